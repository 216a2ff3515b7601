/*
 * Forwards a tap on a row's delete button to the adapter's listener, with the holder's current
 * account and row view, but only when a listener is set.
 */
package net.valdeza.turunjoukkoliikenne.adapters;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	
	final AccountViewHolder holder;
	
	DeleteClickListener(AccountViewHolder holder, ConsumerAccountAdapter adapter) {
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		if (holder.adapter.listener != null) {
			holder.adapter.listener.onAccountDeleted(holder.account, holder.rootView);
		}
	}
}
