/*
 * Resolves payment account type codes to display resources: icon drawables, names and
 * descriptions, plus purchase error texts keyed by server strings. One eager instance builds four
 * private lookup tables in its constructor, and nothing here changes them afterwards. Type lookups
 * try an exact key first, then the CREDITCARD or FPS_ prefix, then a default; error keys go
 * straight to a default.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.Context;
import android.widget.TextView;

import java.util.HashMap;

import net.payiq.otksamara.R;

public class PaymentResources {

	/**
	 * Created at class load, so getInstance never returns null.
	 */
	private static PaymentResources instance = new PaymentResources();
	/**
	 * Raw maps from a key string to an Integer resource id; values are cast back to Integer on
	 * read.
	 */
	private HashMap iconResIds;
	private HashMap nameResIds;
	private HashMap descriptionResIds;
	private HashMap errorResIds;

	private PaymentResources() {
		iconResIds = new HashMap();
		nameResIds = new HashMap();
		descriptionResIds = new HashMap();
		errorResIds = new HashMap();

		// CREDITCARD_ACQUIROPAY shares the generic card icon.
		iconResIds.put("CREDITCARD", R.drawable.acount_logo_creditcard);
		iconResIds.put("CREDITCARD_ACQUIROPAY",
				R.drawable.acount_logo_creditcard);
		iconResIds.put("IQ_BILLING", R.drawable.acount_logo_iq_billing);
		iconResIds.put("OPERATOR", R.drawable.acount_logo_sonera);
		iconResIds.put("IQ_BONUS", R.drawable.account_logo_payiq);
		iconResIds.put("MASTERPASS", R.drawable.acount_logo_masterpass);
		iconResIds.put("PH_MOBILEPAY", R.drawable.acount_logo_danske_mobilepay);
		iconResIds.put("PIVO", R.drawable.account_logo_pivo);
		
		iconResIds.put("FPS", R.drawable.account_logo_sbp);
		
		iconResIds.put("CREDITCARD_EDENRED", R.drawable.logo_edenred);

		nameResIds.put("CREDITCARD", R.string.account_name_creditcard);
		nameResIds.put("CREDITCARD_ACQUIROPAY",
				R.string.account_name_acquiropay);
		nameResIds.put("PH_MOBILEPAY", R.string.account_name_danske_bank_mobilepay);
		nameResIds.put("IQ_BILLING", R.string.account_name_iqbilling);
		nameResIds.put("OPERATOR", R.string.account_name_operator);
		nameResIds.put("IQ_BONUS", R.string.account_name_iqbonus);
		nameResIds.put("MASTERPASS", R.string.account_name_masterpass);
		nameResIds.put("PIVO", R.string.account_name_pivo);
		
		nameResIds.put("FPS", R.string.account_name_fps);

		nameResIds.put("CREDITCARD_EDENRED", R.string.account_name_edenred);
		
		descriptionResIds.put("PIVO", R.string.pay_type_choose_pivo);
		descriptionResIds.put("CREDITCARD",
				R.string.pay_type_choose_creditcard_desc);
		descriptionResIds.put("CREDITCARD_ACQUIROPAY",
				R.string.pay_type_choose_acquiropay_desc);
		descriptionResIds.put("OPERATOR",
				R.string.pay_type_choose_mobileoperator_desc);
		descriptionResIds.put("MASTERPASS",
				R.string.pay_type_choose_masterpass_desc);
		descriptionResIds.put("PH_MOBILEPAY",
				R.string.pay_type_choose_danske_bank_mobilepay_desc);
		descriptionResIds.put("CREDITCARD_EDENRED",
				R.string.pay_type_choose_edenred_desc);
		
		descriptionResIds.put("FPS", R.string.pay_type_choose_fps_desc);

		// Several keys share one message, e.g. both email verification states map to
		// common_emailverify_pending.
		errorResIds.put("require_real_user",
				R.string.require_real_user);
		errorResIds.put("require_virtual_user",
				R.string.not_buyable_now);
		errorResIds.put("require_travelcard",
				R.string.product_requires_travelcard);
		errorResIds.put("emailverify_pending",
				R.string.common_emailverify_pending);
		errorResIds.put("emailverify_expired",
				R.string.common_emailverify_pending);
		errorResIds.put("require_address",
				R.string.require_address);
		errorResIds.put("address_recheck", R.string.require_address);
		errorResIds.put("require_app_update", R.string.require_app_update);
		errorResIds.put("not_buyable_now", R.string.not_buyable_now);
		errorResIds.put("too_many_active", R.string.too_many_active);
		errorResIds.put("meta_product",
				R.string.not_buyable_now);
	}

	public static PaymentResources getInstance() {
		return instance;
	}

	public static void setFormattedText(String text, TextView textview) {
		textview.setText(
				android.support.v4.media.session.u.A(text, 0),
				TextView.BufferType.SPANNABLE);
	}

	/**
	 * Unknown keys fall back to the not_buyable_now text rather than failing.
	 */
	public String getErrorText(String key, Context ctx) {
		int resId;
		if (errorResIds.containsKey(key))
			resId = Integer.valueOf(((Integer) errorResIds.get(key)).intValue())
					.intValue();
		else
			resId = R.string.not_buyable_now;
		return ctx.getResources().getString(resId);
	}

    /**
     * Get payment description
     *
     * @param type account type
     * @param context context
     * @return description text, empty if unknown
     */
	public String getPaymentDescription(String type, Context context) {
		// Types with no description, such as IQ_BILLING or IQ_BONUS, give an empty string; an
		// unlisted card variant like CREDITCARD_VISA reuses the generic card description, and FPS_
		// variants reuse the FPS one.
		Object resId;
		if (descriptionResIds.containsKey(type))
			resId = descriptionResIds.get(type);
		else if (type.startsWith("CREDITCARD"))
			resId = descriptionResIds.get("CREDITCARD");
		else if (type.startsWith("FPS_"))
			resId = descriptionResIds.get("FPS");
		else
			return "";
		return context.getString(
				Integer.valueOf(((Integer) resId).intValue()).intValue());
	}

    /**
     * Get payment icon
     *
     * @param type account type
     * @return drawable resource id
     */
	public int getPaymentIcon(String type) {
		Object iconId;
		// Unknown types that match neither prefix show the account_logo_payiq drawable.
		if (iconResIds.containsKey(type))
			iconId = iconResIds.get(type);
		else if (type.startsWith("CREDITCARD"))
			iconId = iconResIds.get("CREDITCARD");
		else if (type.startsWith("FPS_"))
			iconId = iconResIds.get("FPS");
		else
			return R.drawable.account_logo_payiq;

		return ((Integer) iconId).intValue();

	}

    /**
     * Get account name
     *
     * @param type account type
     * @param ctx context
     * @return account name
     */
	public String getAccountName(String type, Context ctx) {
		if (nameResIds.containsKey(type))
			return ctx.getString(
					Integer.valueOf(((Integer) nameResIds.get(type)).intValue())
							.intValue());
		// Card variants not in the table get the generic card name plus the suffix with only its
		// first letter capitalised, so CREDITCARD_VISA becomes "<card name> (Visa)". At least one
		// character must follow the prefix, since substring(0, 1) reads it.
		if (type.startsWith("CREDITCARD")) {
			String extra = type.replace("CREDITCARD_", "").toLowerCase();
			extra = (new StringBuilder())
					.append(extra.substring(0, 1).toUpperCase())
					.append(extra.substring(1)).toString();
			return (new StringBuilder())
					.append(ctx.getString(Integer.valueOf(
							((Integer) nameResIds.get("CREDITCARD"))
									.intValue()).intValue()))
					.append(" (").append(extra).append(")").toString();
		}

		// FPS_ variants return the plain FPS name, without the suffix.
		if (type.startsWith("FPS_")) {
			String extra = type.replace("FPS_", "").toLowerCase();
			extra = (new StringBuilder())
					.append(extra.substring(0, 1).toUpperCase())
					.append(extra.substring(1)).toString();
			
			type = ctx.getString(Integer.valueOf(((Integer) nameResIds.get("FPS")).intValue()).intValue());
		}

		// A type matching no rule is returned as the raw code.
		return type;
	}
}
