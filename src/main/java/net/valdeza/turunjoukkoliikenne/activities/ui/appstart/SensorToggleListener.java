/*
 * Shared listener for the biometric re-login switch: checked writes setLimit(1) to ShopFacade and
 * unchecked writes setLimit(0). The single static instance serves every switch it is attached to.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.widget.CompoundButton;

import app.ShopFacade;

public final class SensorToggleListener implements CompoundButton.OnCheckedChangeListener
{
    public static final SensorToggleListener instance= new SensorToggleListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        int timeout=isChecked
                ?1
                :0;
        ShopFacade.getInstance().setLimit(timeout);
    }

    private SensorToggleListener() {}
}
