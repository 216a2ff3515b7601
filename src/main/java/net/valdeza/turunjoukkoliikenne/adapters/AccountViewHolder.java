/*
 * Holds the child views of one inflated account row, each looked up once by id, plus the account
 * last bound to it. The row and its delete button each get their own click listener. Both
 * listeners read this holder's adapter and account only when tapped, so after a recycled row is
 * rebound, later clicks report the new account.
 */
package net.valdeza.turunjoukkoliikenne.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ConsumerAccount;

import net.payiq.otksamara.R;

public class AccountViewHolder extends RecyclerView.ViewHolder {
	
	final ConsumerAccountAdapter adapter;
	final View rootView;
	final TextView nameText;
	final View defaultIndicator;
	final View unsignedIndicator;
	final ImageView paymentIcon;
	   
	final TextView priceText;
    final TextView descriptionText;
    final Button deleteButton;	
    /**
     * Reassigned by the adapter on each bind; it is null until the first bind.
     */
    ConsumerAccount account;

	public AccountViewHolder(ConsumerAccountAdapter adapter, View rootView) {
		super(rootView);
		this.adapter = adapter;
		this.rootView = rootView;
		nameText = (TextView) rootView.findViewById(R.id.txtName);         
        defaultIndicator = rootView.findViewById(R.id.defaultIndicator);
        unsignedIndicator = rootView.findViewById(R.id.txtNoSigned);
        paymentIcon = (ImageView) rootView.findViewById(R.id.paymentMethodIcon);
        priceText = (TextView) rootView.findViewById(R.id.priceText);
        descriptionText = (TextView) rootView.findViewById(R.id.description);  
        deleteButton = (Button) rootView.findViewById(R.id.deleteButton);

		rootView.setOnClickListener(new AccountItemClickListener(this, adapter));
		deleteButton.setOnClickListener(new DeleteClickListener(this, adapter));	
	}
}
