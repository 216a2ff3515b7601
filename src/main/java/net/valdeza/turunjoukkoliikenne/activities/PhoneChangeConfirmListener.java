package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;

public final class PhoneChangeConfirmListener
    implements DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        PhoneChangeActivity phonechangeactivity = activity;
        phonechangeactivity.setResult(-1);
        phonechangeactivity.finish();
    }

    public final PhoneChangeActivity activity;

    public PhoneChangeConfirmListener(PhoneChangeActivity phonechangeactivity)
    {
        activity = phonechangeactivity;
    }
}
