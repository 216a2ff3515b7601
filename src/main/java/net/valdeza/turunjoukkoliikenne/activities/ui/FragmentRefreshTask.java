/*
 * Runnable that runs MainViewModel.reloadFromCache on its view model, so a cache reload can be
 * posted or scheduled.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

class FragmentRefreshTask implements Runnable {
    final MainViewModel fragment;

    FragmentRefreshTask(MainViewModel fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        MainViewModel.reloadFromCache(this.fragment);
    }
}
