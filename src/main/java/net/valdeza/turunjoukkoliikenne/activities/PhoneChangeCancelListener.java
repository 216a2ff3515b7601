/*
 * Dialog button handler that closes the phone-change screen without setting a result, whatever
 * button index is passed in.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;

public final class PhoneChangeCancelListener
    implements DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        activity.finish();
    }

    public final PhoneChangeActivity activity;

    public PhoneChangeCancelListener(PhoneChangeActivity phonechangeactivity)
    {
        activity = phonechangeactivity;
    }
}
