/*
 * Callback for account rows: tapping a row selects its account, and tapping its delete button asks
 * to delete it.
 */
package net.valdeza.turunjoukkoliikenne.adapters;

import android.view.View;

import app.model.ConsumerAccount;

public interface ConsumerAccountListener {

	public void onAccountSelected(ConsumerAccount account, View rootView);
	public void onAccountDeleted(ConsumerAccount account,View rootView);

}
