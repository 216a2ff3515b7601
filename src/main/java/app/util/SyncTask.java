package app.util;

/**
 * Delayed flush of the remote log.
 */
class SyncTask implements Runnable {
    final RemoteLogger logger;

    SyncTask(RemoteLogger logger) {
        this.logger = logger;
    }

    @Override
    public void run() {
        logger.flushIfNeeded();
    }
}
