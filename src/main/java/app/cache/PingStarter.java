/*
 * Posted by the monitor's handler, it starts one ping through ConnectionMonitor.startPing.
 */
package app.cache;

class PingStarter implements Runnable {
    final ConnectionMonitor monitor;

    PingStarter(ConnectionMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        ConnectionMonitor.startPing(monitor);
    }
}
