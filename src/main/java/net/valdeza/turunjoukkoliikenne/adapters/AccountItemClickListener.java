/*
 * Forwards a tap on an account row to the adapter's listener, with the holder's current account
 * and row view, but only when a listener is set.
 */
package net.valdeza.turunjoukkoliikenne.adapters;

import android.view.View;

class AccountItemClickListener implements View.OnClickListener {
	
	final AccountViewHolder holder;
	
	AccountItemClickListener(AccountViewHolder holder, ConsumerAccountAdapter adapter) {
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		if (holder.adapter.listener != null) {
			holder.adapter.listener.onAccountSelected(holder.account, holder.rootView);
		}
	}
}
