/*
 * Fills a RecyclerView with payment account rows. The constructor filters the given accounts,
 * picks the default selection and caches colors, and each bind draws one row from that state.
 * Filtering drops unfinished accounts, and drops bonus accounts when no allowed types are given.
 * isAccountEnabled applies stricter per-type rules, which grey out rows outside selectable mode.
 * Row taps and delete taps reach the listener through the holder's click listeners.
 */
package net.valdeza.turunjoukkoliikenne.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ShopFacade;
import app.model.ConsumerAccount;

import common.DebugUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.valdeza.turunjoukkoliikenne.utils.PaymentResources;
import net.payiq.otksamara.R;

public class ConsumerAccountAdapter extends RecyclerView.Adapter {

	private Context context;
	/**
	 * A filtered copy built by filterAccounts, never the list the caller passed in.
	 */
	private ArrayList accounts;
	/**
	 * When null, filtering hides bonus accounts and isAccountEnabled accepts every other type.
	 */
	private String[] allowedTypes = null;
	private boolean includeBonus;
	private boolean selectable = false;
	/**
	 * Maps an account type to a Number price; a type with no entry shows no price line.
	 */
	private HashMap prices = null;
	private int disabledTextColor;
	private int disabledBackgroundColor;
	private int enabledTextColor;
	private int textColor;
	private int transparentColor;
	private int secondaryTextColor;
	private int enabledBackgroundColor;
	private ConsumerAccount selectedAccount;
	ConsumerAccountListener listener;

	public ConsumerAccountAdapter(Context context, ArrayList accounts,
								  String[] allowedTypes, ConsumerAccount defaultAccount,
								  boolean includeBonus, HashMap prices,
								  ConsumerAccountListener listener) {
		// A null default falls back to ShopFacade's current account, so the matching row still
		// gets the default indicator.
		if (defaultAccount == null) {
			defaultAccount = ShopFacade.getInstance().getConsumerAccount();
		}

		this.listener = listener;
		// Must be set before filterAccounts runs, because filtering reads allowedTypes.
		this.allowedTypes = allowedTypes;
		this.accounts = filterAccounts(accounts);
		this.context = context;
		this.selectedAccount = defaultAccount;
		this.includeBonus = includeBonus;
		this.prices = prices;
		this.disabledTextColor = ContextCompat.getColor(context, R.color.list_account_disabled_color);
		this.disabledBackgroundColor = ContextCompat.getColor(context, R.color.list_account_disabled_background_color);
		this.enabledTextColor = ContextCompat.getColor(context, R.color.list_account_enabled_color);
		this.textColor = ContextCompat.getColor(context, R.color.primaryTextColor);
		this.transparentColor = ContextCompat.getColor(context, R.color.transparent);
		this.secondaryTextColor = ContextCompat.getColor(context, R.color.secondaryTextColor);
		this.enabledBackgroundColor = ContextCompat.getColor(context, R.color.list_account_enabled_background_color);
	}

	/**
	 * Builds a new list in the original order. For example, with allowedTypes null, a list holding
	 * one IQ_BONUS account and one finished card account yields only the card account.
	 */
	private ArrayList filterAccounts(ArrayList accounts) {
		// without allowed types the bonus account is left out
		boolean disableAll = (allowedTypes == null);

		ArrayList filteredAccounts = new ArrayList(accounts.size());

		for (Iterator itr = accounts.iterator(); itr.hasNext(); ) {
			ConsumerAccount ca = (ConsumerAccount) itr.next();
			boolean enabled = true;
			if ("IQ_BONUS".equals(ca.getType()) && disableAll) {
				enabled = false;
			}

			if (ca.isUnfinished()) {
				enabled = false;
			}

			if (enabled) {
				filteredAccounts.add(ca);
			}
		}

		return filteredAccounts;
	}

	/**
	 * Refilters with the current allowedTypes, then redraws every row.
	 */
	public void setAccounts(ArrayList accounts) {
		this.accounts = filterAccounts(accounts);
		notifyDataSetChanged();
	}

	public boolean isSelectable() {
		return selectable;
	}

	public ConsumerAccount getAccount(int index) {
		return (ConsumerAccount)accounts.get(index);
	}

	/**
	 * Without allowedTypes, every non-bonus type passes. With them, an account fails if it is a
	 * bonus account and includeBonus is false, or if it is unfinished. Otherwise its type must
	 * equal one entry. For example, allowedTypes {"IQ_BONUS"} with includeBonus false still
	 * rejects a bonus account.
	 */
	public boolean isAccountEnabled(ConsumerAccount account) {
		if (account == null) {
			return false;
		}

		if (allowedTypes == null) {
			return !"IQ_BONUS".equals(account.getType());
		} else {
			if (account.getType().equals("IQ_BONUS") && !includeBonus) {
				return false;
			}

			if (account.isUnfinished()) {
				return false;
			}

			for (int i=0; i<allowedTypes.length; i++) {
				if (account.getType().equals(allowedTypes[i])) {
					return true;
				}
			}
			return false;
		}
	}

	public void setSelectedAccount(ConsumerAccount account) {
		this.selectedAccount = account;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	@Override
	public int getItemCount() {
		if (accounts != null) {
			return accounts.size();
		} else {
			return 0;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Every row uses the same layout, and its resource id doubles as the view type, so
		// onCreateViewHolder inflates it directly.
		return R.layout.list_item_consumer_account;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int resId) {
		View v = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
		v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

		return new AccountViewHolder(this, v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AccountViewHolder accountViewHolder = (AccountViewHolder)holder;
		// Stored on the holder so its click listeners report the account shown now, not the one
		// first bound.
		ConsumerAccount account = (ConsumerAccount)accounts.get(position);
		accountViewHolder.account = account;

		if (account != null) {
			accountViewHolder.nameText.setText(FormatUtils.getAccountName(context, account.getType()));
			accountViewHolder.nameText.setTextColor(textColor);

			String balance = FormatUtils.formatAccountBalance(context, account);
			// An empty balance hides the description line instead of leaving a blank gap.
			if (accountViewHolder.descriptionText != null && balance.length() > 0) {
				accountViewHolder.descriptionText.setText(balance);
				accountViewHolder.descriptionText.setTextColor(secondaryTextColor);
				accountViewHolder.descriptionText.setVisibility(View.VISIBLE);
			} else {
				accountViewHolder.descriptionText.setText("");
				accountViewHolder.descriptionText.setVisibility(View.GONE);
			}
		}

		if (selectedAccount != null && selectedAccount.equals(account)) {
			accountViewHolder.defaultIndicator.setVisibility(View.VISIBLE);
		} else {
			accountViewHolder.defaultIndicator.setVisibility(View.INVISIBLE);
		}

		if(account.isSigned()){
			accountViewHolder.unsignedIndicator.setVisibility(View.GONE);
		}else{
			accountViewHolder.unsignedIndicator.setVisibility(View.VISIBLE);
		}

		// Disabled rows are greyed and lose the default indicator; enabled rows keep the text
		// color set above.
		if (!selectable) {
			if (!isAccountEnabled(account)) {
				accountViewHolder.rootView.setEnabled(false);
				accountViewHolder.defaultIndicator.setVisibility(View.INVISIBLE);
				accountViewHolder.nameText.setTextColor(disabledTextColor);
				accountViewHolder.rootView.setBackgroundColor(disabledBackgroundColor);
				accountViewHolder.paymentIcon.setAlpha(0.5f);
			} else {
				accountViewHolder.rootView.setEnabled(true);
				accountViewHolder.paymentIcon.setAlpha(1.0f);
			}
		} else {
			// Selectable mode ignores isAccountEnabled: every row is clickable, uses enabled
			// colors and hides the default indicator.
			accountViewHolder.rootView.setEnabled(true);
			accountViewHolder.defaultIndicator.setVisibility(View.GONE);
			accountViewHolder.nameText.setTextColor(enabledTextColor);
			accountViewHolder.rootView.setBackgroundColor(enabledBackgroundColor);
			accountViewHolder.paymentIcon.setAlpha(1.0f);
			accountViewHolder.descriptionText.setTextColor(enabledTextColor);
		}

		// Hidden first, so a recycled row never keeps a price from its previous account.
		accountViewHolder.priceText.setVisibility(View.GONE);
		if (prices != null) {
			Number price = (Number)prices.get(account.getType());
			if (price != null) {
				// Two decimals in the app locale; for example, 2.5 becomes 2.50, or 2,50 where the
				// locale uses a decimal comma.
				String priceString = String.format(FormatUtils.getLocale(context), "%.2f", price.doubleValue());
				priceString = DebugUtils.concat(context.getString(R.string.price), " : ", priceString);
				accountViewHolder.priceText.setText(priceString);
				accountViewHolder.priceText.setVisibility(View.VISIBLE);
			}
		}
		accountViewHolder.paymentIcon.setImageResource(PaymentResources.getInstance().getPaymentIcon(account.getType()));

		if (selectable) {
			accountViewHolder.deleteButton.setVisibility(View.VISIBLE);
		}
		else {
			// Replaces any disabled background set above, so outside selectable mode every row
			// background ends transparent.
			accountViewHolder.rootView.setBackgroundColor(transparentColor);
			accountViewHolder.deleteButton.setVisibility(View.GONE);
		}
	}
}
