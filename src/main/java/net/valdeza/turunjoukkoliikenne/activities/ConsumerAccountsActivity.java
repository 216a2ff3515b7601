/*
 * Shows the consumer's payment accounts so one can be chosen, limited to types the caller allows
 * and the merchant supports, and optionally including a bonus account. onCreate works out
 * allowedAccounts and bonusEnabled from the intent extras. onStart builds the adapter through
 * filterAccounts, or goes to AddConsumerAccountActivity when no usable account exists. onResume
 * and the response callbacks refresh the adapter. Choosing an account returns it as
 * "SELECTED_ACCOUNT" with RESULT_OK, except an unsigned billing account, which brings up a signing
 * prompt. A connectivity receiver lives from onCreate to onDestroy.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ShopFacade;
import app.callbacks.JobFilter;
import app.model.Consumer;
import app.model.ConsumerAccount;
import app.model.Merchant;
import app.model.Response;

import java.util.ArrayList;
import java.util.HashMap;

import net.valdeza.turunjoukkoliikenne.adapters.ConsumerAccountAdapter;
import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.payiq.otksamara.R;

import org.json.JSONObject;

public class ConsumerAccountsActivity extends AppCompatActivity implements JobFilter {
	public static final int NO_SELECTION = 0;
    ConsumerAccountAdapter accountsAdapter;
    Button addButton;
    TextView titleView;

    private androidx.fragment.app.DialogFragment loadingDialog;
    ImageView deleteIcon;
    CharSequence signTitle;
    CharSequence deleteTitle;
    boolean addingAccount;
    boolean dontChangeDefault = false;
	private boolean bonusEnabled = false;
	/**
	 * Stays at -1 unless an allow list is passed. In that case it comes from the "BONUSPRICE"
	 * extra, which also defaults to -1.
	 */
	private double bonusPrice = -1;
	private String[] allowedAccounts = null;
    /**
     * The account returned on back. removeAccountAndRefresh clears it when that same instance is
     * removed.
     */
    ConsumerAccount selectedAccount = null;
    private BroadcastReceiver connectivityReceiver = null;
    private HashMap paymentPrices = null;


	/**
	 * Returns the bonus-type account only if three things hold: one exists, some other non-null
	 * entry exists in a list of more than one, and its limit is at least the price. Example:
	 * [bonus with limit 5, card] gives the bonus account for price 3 and null for price 6. A list
	 * holding only [bonus] gives null. Any exception is logged and also gives null.
	 */
	private ConsumerAccount findBonusAccount(double price) {
		try {

			ArrayList<ConsumerAccount> accountList;
			accountList = ShopFacade.getInstance().getSettings().getItemList();
			boolean hasAdditionalAccount = false;
			ConsumerAccount bonusAccount = null;

			for (ConsumerAccount acc : accountList) {
				if (acc == null) {
					continue;
				}
				if ("IQ_BONUS".equals(acc.getType())) {
					bonusAccount = acc;
					continue;
				}
				// This line is reached only for non-null, non-bonus entries. A size above one then
				// means at least one other account exists alongside them.
				if (accountList.size() > 1) {
					hasAdditionalAccount = true;
				}
			}

			bonusAccount = bonusAccount != null && hasAdditionalAccount && bonusAccount.getLimit() >= price ? bonusAccount : null;
			return bonusAccount;
		} catch (Exception e) {
			Log.e("AccountsActivity", "Exception on getBonusAccount!", e);
			return null;
		}
	}

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		paymentPrices = (HashMap) this.getIntent().getSerializableExtra("PAYMENT_METHODS_WITH_PRICES");

        dontChangeDefault = this.getIntent().getBooleanExtra("DONT_CHANGE_DEFAULT", dontChangeDefault);
        String[] allow = this.getIntent().getStringArrayExtra("ALLOWED_ACCOUNTS");

        // Starts as an empty array, so an absent merchant yields no allowed types. The null check
        // at the inner loop covers getAccountTypes returning null.
        String[] merchantAccounts = new String[0];
		Merchant merchant = ShopFacade.getInstance().getMerchant();
		if (merchant != null) {
			merchantAccounts = merchant.getAccountTypes();
		}

		// Keeps the caller's order and drops types the merchant lacks. Bonus is enabled only if
		// the caller listed it. Example: an allow list of [bonus, A, B] and merchant types [A,
		// bonus] give [bonus, A] with bonusEnabled true.
		if (allow != null) {
			String[] mined = allow;
            allowedAccounts = mined;
			this.bonusEnabled = false;
			this.bonusPrice = this.getIntent().getDoubleExtra("BONUSPRICE", -1);
			ArrayList<String> intersection = new ArrayList<String>();
			for (String pm : mined) {

				if (pm.equals("IQ_BONUS")) {
					this.bonusEnabled = true;
				}

				if (merchantAccounts != null) {
					for (String name : merchantAccounts) {
						if (pm.equals(name)) {
							intersection.add(pm);
							break;
						}
					}
				}
			}

			allowedAccounts = intersection.toArray(new String[intersection.size()]);
		}else {
            // Without an allow list the merchant's types are used and bonus stays disabled.
            allowedAccounts = merchantAccounts;
        }

		// Bonus is turned off when no account meets the limit check for bonusPrice, so
		// filterAccounts will strip bonus accounts.
		if (this.bonusEnabled && this.findBonusAccount(this.bonusPrice) == null) {
			this.bonusEnabled = false;
		}


        setContentView(R.layout.activity_consumer_accounts);

        titleView = (TextView) findViewById(R.id.payment_method_title);

        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);

        deleteTitle = getResources().getString(R.string.delete_payment_account_title);
        signTitle = getResources().getString(R.string.pay_accounts_list_title);


        addButton = (Button)findViewById(R.id.btnAdd);
        addButton.setOnClickListener(new ConsumerAccountsToggleListener(this));

        deleteIcon = (ImageView) findViewById(R.id.accounts_delete_icon);
        Drawable d1 = ContextCompat.getDrawable(this, R.drawable.ic_done);
        Drawable d2 = ContextCompat.getDrawable(this, R.drawable.ic_delete);
        deleteIcon.setImageDrawable(d2);
        // The tag records which icon is showing. The toggle listener receives both the delete and
        // done drawables.
        deleteIcon.setTag(R.drawable.ic_delete);
        if (deleteIcon != null) {
            deleteIcon.setOnClickListener(new ConsumerAccountsEditToggleListener(this, d2, d1));
        }


        // Registered for CONNECTIVITY_ACTION here and unregistered in onDestroy.
        connectivityReceiver = new ConsumerAccountsFinishReceiver(this);

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);

	}



	/**
	 * Forwards the computed allowedAccounts to the add screen and uses request code 273, which
	 * onActivityResult matches to reset addingAccount.
	 */
	public void openAddAccount() {
        addingAccount = true;
        Intent intent = new Intent(this, AddConsumerAccountActivity.class);
        intent.putExtra("ALLOWED_ACCOUNTS", allowedAccounts);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 273);
    }

    @Override
    protected void onStart() {
		super.onStart();
		ArrayList<ConsumerAccount> consumerAccounts = ShopFacade.getInstance().getSettings().getItemList();


		ConsumerAccount targetAcc = ShopFacade.getInstance().getConsumerAccount();
	// With bonus enabled, the bonus account becomes the preselected one. If it no longer
	// qualifies, bonus is switched off and the facade's default account is used.
	if(bonusEnabled) {
		//recalculate the default account based on price
		targetAcc = findBonusAccount(bonusPrice);
		if(targetAcc==null){ //If there is no bonus/not enough bonus, use default
			bonusEnabled = false;
			targetAcc = ShopFacade.getInstance().getConsumerAccount();
		}
	}
		selectedAccount = targetAcc;

        try{
            int bonusAccCount = 0;
            for (ConsumerAccount acc : consumerAccounts) {
                if (acc.getType().equals("IQ_BONUS")) {
                    bonusAccCount++;
                }
            }
            //No accounts or only a bonus account: go straight to adding an account
            try {
                // An empty list, or a list holding only one bonus account, opens the add screen
                // and finishes. Example: [bonus] gives a size of 1 and a bonus count of 1.
                // Execution still continues and builds the adapter below.
                if (consumerAccounts.size() == 0 || (consumerAccounts.size() == 1 && bonusAccCount == 1)) {
                    openAddAccount();
                    finish();
                }
            } catch (Exception ex) {
                ex.getMessage();
                finish();
            }

	        // Any exception while counting or filtering, such as an account with a null type, is
	        // caught and logged, and accountsAdapter is left unset.
	        accountsAdapter = new ConsumerAccountAdapter(this,
			        filterAccounts(consumerAccounts),
			        allowedAccounts,
			        targetAcc,
			        this.bonusEnabled,
					paymentPrices,
			        new ConsumerAccountItemListener(this));

	    }catch (Exception ex) {
	        Log.e("AccountsActivity", "Exception in filtering the list!", ex);
        }

        try{
            if (accountsAdapter != null) {
                RecyclerView listView = (RecyclerView)findViewById(R.id.list);
                if (listView != null)
		            listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                listView.setAdapter(accountsAdapter);
                accountsAdapter.notifyDataSetChanged();
            }
        }catch (Exception ex) {
            Log.e("AccountsActivity", "Exception when settings the adapter!", ex);
        }

    }

	@Override
	protected void onResume() {
        super.onResume();
        ArrayList<ConsumerAccount> consumerAccounts = ShopFacade.getInstance().getSettings().getItemList();

        // On resume, the selection comes from the facade's default account rather than the bonus
        // target chosen in onStart.
        if (accountsAdapter != null) {
            accountsAdapter.setAccounts(filterAccounts(consumerAccounts));
            ConsumerAccount selected = ShopFacade.getInstance().getConsumerAccount();
            accountsAdapter.setSelectedAccount(selected);
	        accountsAdapter.notifyDataSetChanged();
        }
	}

    /**
     * Works on a copy, so the caller's list is not changed. With bonus enabled, the list is
     * returned as is if it already has a bonus account, otherwise findBonusAccount's result is
     * appended. With bonus disabled, every bonus-type account is removed. Example: [card, bonus]
     * with bonus off gives [card].
     */
    final ArrayList filterAccounts(ArrayList<ConsumerAccount> consumerAccounts) {
       ArrayList<ConsumerAccount> filtered = new ArrayList<ConsumerAccount>(consumerAccounts);
       if (bonusEnabled) {
        	//If bonus is required add it if it's missing
        	for (ConsumerAccount account : filtered) {
	            if (account.getType().equals("IQ_BONUS")) {
		            return filtered;
	            }
	        }
	        ConsumerAccount bonusAccount = findBonusAccount(bonusPrice);
	        filtered.add(bonusAccount);

        } else {
	       //If bonus is not enabled, remove bonus accounts
	        ArrayList<ConsumerAccount> accountsToRemove = new ArrayList<ConsumerAccount>();
	        for (ConsumerAccount account : filtered) {
		        if (account.getType().equals("IQ_BONUS")) {
			        accountsToRemove.add(account);
		        }
	        }
	        filtered.removeAll(accountsToRemove);
        }


        return filtered;
    }

    /**
     * Always dismisses the loading dialog first. On success, the response JSON is applied to the
     * settings and the adapter is refilled from the returned consumer's accounts. A failure goes
     * to the shared error handler, whose result is returned.
     */
    @Override
    public boolean accept(Response response) {
        dismissLoading();
        if (response.isSuccess()) {
            Consumer consumer = (Consumer) response.getData();

            JSONObject result = response.getJson();
            ShopFacade.getInstance().getSettings().applyConsumerData(result);

            accountsAdapter.setAccounts(filterAccounts(consumer.getAccounts()));
            ConsumerAccount selected = ShopFacade.getInstance().getConsumerAccount();
            accountsAdapter.setSelectedAccount(selected);
        } else {
	        return PurchaseHelper.handleErrorSafely(getSupportFragmentManager(), this, response);
        }


        return true;
    }


    @Override
    public boolean reject(Response response) {
	    return PurchaseHelper.handleErrorSafely(getSupportFragmentManager(), this, response);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from any request is passed upward, and this list closes with it.
        if (requestCode == 273) {
            this.addingAccount = false;
        }
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }


    /**
     * Back always reports RESULT_OK, carrying selectedAccount or, if that is null, the facade's
     * default account.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        ConsumerAccount account = selectedAccount;
	    intent.putExtra("SELECTED_ACCOUNT", account == null ? ShopFacade.getInstance().getConsumerAccount() : account);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.show(getSupportFragmentManager());
        }
    }

    /**
     * Static helper. An unsigned account of type "IQ_BILLING" refreshes the list and shows the
     * signing prompt with a listener that holds the account. Any other account is returned
     * immediately as the result.
     */
    static void selectAccount(ConsumerAccountsActivity activity, final ConsumerAccount account) {
        if ("IQ_BILLING".equals(account.getType()) && !account.isSigned()) {
            ArrayList<ConsumerAccount> consumerAccounts = ShopFacade.getInstance().getSettings().getItemList();
            activity.accountsAdapter.setAccounts(activity.filterAccounts(consumerAccounts));
            activity.accountsAdapter.notifyDataSetChanged();
            MessageDialogFragment.showResIds(activity.getSupportFragmentManager(), R.string.dlg_iqbilling_sign_need_title, R.string.dlg_iqbilling_sign_need_message, new ConsumerAccountDialogListener(activity, account));
        } else {
            Intent data = new Intent();
            data.putExtra("SELECTED_ACCOUNT", account);
            activity.setResult(RESULT_OK, data);
            activity.finish();
        }


    }

    /**
     * Remove asks for confirmation with a listener that holds the account. Sign shows the loading
     * dialog and calls submitPayment with a ConsumerAccountsCallback for that account.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int position;
        final ConsumerAccount ca;
        switch (item.getItemId()) {
            case R.id.action_remove:

                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
                position = info.position;
                ca = (ConsumerAccount) this.accountsAdapter.getAccount(position);
                MessageDialogFragment.showMessageWithListener(this.getSupportFragmentManager(),
                        R.string.pay_accounts_list_dlg_remowe_message, new ConsumerAccountRemoveListener(this, ca));

                return true;
            case R.id.action_sign:

                AdapterView.AdapterContextMenuInfo info2 = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
                position = info2.position;
                ca = (ConsumerAccount) this.accountsAdapter.getAccount(position);
                showLoading();
                JobFilter filter = new ConsumerAccountsCallback(this);
                ShopFacade.getInstance().submitPayment(filter, ca, null);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Inflates the base menu, and adds the sign menu only for accounts that are not yet signed.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getMenuInflater().inflate(R.menu.consumer_accounts, menu);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        ConsumerAccount ca = (ConsumerAccount) this.accountsAdapter.getAccount(position);
        if (!ca.isSigned()) {
            getMenuInflater().inflate(R.menu.sign_account, menu);
        }
    }

    /**
     * The selection is compared by reference, so only the same instance is cleared. The request's
     * reply goes to ConsumerAccountDeleteCallback while the loading dialog is shown.
     */
    static void removeAccountAndRefresh(ConsumerAccountsActivity activity, ConsumerAccount ca) {
        if (ca == activity.selectedAccount) {
            activity.selectedAccount = null;
        }

        activity.showLoading();
        ShopFacade.getInstance().moveAccountDown(new ConsumerAccountDeleteCallback(activity), ca, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
    }

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(LocaleHelper.wrapContext(base));
	}
}
