/*
 * Holds a final reference to a phone-change activity and has no behaviour of its own.
 */
package net.valdeza.turunjoukkoliikenne.activities;

public final class PhoneChangeHolder
{

    public PhoneChangeHolder(PhoneChangeActivity phonechangeactivity)
    {
        activity = phonechangeactivity;
    }

    public final PhoneChangeActivity activity;
}
