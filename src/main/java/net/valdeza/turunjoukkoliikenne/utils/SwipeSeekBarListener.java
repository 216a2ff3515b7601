/*
 * Seek bar listener behind SwipeButton. A user drag past 95 fires the button's listener and snaps
 * the bar back to 0, and letting go early also resets it to 0.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.widget.SeekBar;

class SwipeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SwipeButton swipeButton;

    SwipeSeekBarListener(SwipeButton swipeButton, AnimationListenerStub stub) {
        this.swipeButton = swipeButton;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user moves count, so the setProgress(0) calls cannot trigger it again.
            if (progress > 95) {
                SwipeButton.notifyListener(this.swipeButton);
                this.swipeButton.setProgress(0);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.setProgress(0);
    }
}
