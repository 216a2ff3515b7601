/*
 * Dialog button handler that confirms the phone change. It sets RESULT_OK before calling finish,
 * because a result set after finish would no longer reach the calling activity.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.content.DialogInterface;

public final class PhoneChangeConfirmListener
    implements DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        PhoneChangeActivity phonechangeactivity = activity;
        phonechangeactivity.setResult(Activity.RESULT_OK);
        phonechangeactivity.finish();
    }

    public final PhoneChangeActivity activity;

    public PhoneChangeConfirmListener(PhoneChangeActivity phonechangeactivity)
    {
        activity = phonechangeactivity;
    }
}
