/*
 * Runnable that relays eventType to the owner's callback: 3 goes to onPositionSelected, and any
 * other value goes to onPositionChanged. The callback is read when the task runs, so if it is null
 * at that point the event is dropped.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

class ProgressNotifyTask implements Runnable {

    final int eventType;

    final WebPageFragment owner;

    ProgressNotifyTask(WebPageFragment outerClass, int evenType) {
        this.owner = outerClass;
        this.eventType = evenType;
    }

    @Override
    public void run() {
        if(eventType==3) {
            if( owner.callback!=null) {
                owner.callback.onPositionSelected(eventType);
            }
        }
        else {
            if( owner.callback!=null) {
                owner.callback.onPositionChanged(eventType);
            }
        }
    }
}
