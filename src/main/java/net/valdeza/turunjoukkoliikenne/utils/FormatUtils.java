/*
 * Turns raw values (millisecond durations, prices with currency codes, timestamps, byte arrays,
 * server error codes, account and travel-card codes) into display strings, mostly through the
 * context's string resources and locale. Every member is static. The only shared state is the
 * travel-card table and the number and time formatters built at class load. getLocale feeds the
 * locale-aware price and date methods, and account names come from the PaymentResources singleton.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.core.graphics.drawable.DrawableCompat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.error.ResponseParser;
import app.model.ConsumerAccount;
import app.model.Response;
import net.payiq.otksamara.R;

public class FormatUtils {

	/**
	 * Maps a travel-card code to the string resource for its display name; it is filled once in
	 * the static block below and read only by getTravelCardName.
	 */
	private static HashMap<String, Integer> travelCardNames = new HashMap<String, Integer>();

	static {
		travelCardNames.put("TURKUTC",
				R.string.travelcard_name_turku);
		travelCardNames.put("TROIKA",
				R.string.travelcard_name_troika);
		travelCardNames.put("TESTSUITE",
				R.string.travelcard_name_testsuite);
		travelCardNames.put("PODOROZHNIK",
				R.string.travelcard_name_podorozhnik);
		travelCardNames.put("VARELY",
				R.string.travelcard_name_seutuplus);
		travelCardNames.put("UDOBNIY",
				R.string.travelcard_name_udobniy);
	}

	/**
	 * At least one integer digit and exactly two decimals, so 5 becomes "5.00";
	 * formatAccountBalance uses it for the account limit.
	 */
	public final static DecimalFormat priceFormat = new DecimalFormat("#0.00");
	/**
	 * Pads to at least two digits, so 7 becomes "07"; formatTimeDiff uses it for the hour, minute
	 * and second fields.
	 */
	public final static DecimalFormat zeroPadFormat = new DecimalFormat("#00");

	/**
	 * Shared 24-hour clock formatter with seconds and English digits; formatDateTimeFull formats
	 * with it, and formatDateTimeLocal and formatDateTimeShort reset its zone to the device
	 * default.
	 */
	private final static SimpleDateFormat timeFormat = new SimpleDateFormat(
			"HH:mm:ss", Locale.ENGLISH);

	static {
		// Pins the zone to the device default as read at class load.
		timeFormat.setTimeZone(SimpleTimeZone.getDefault());
	}

	/**
	 * Formats milliseconds as H:MM:SS, hours wrapping at 24; not localised
	 * 
	 * @param ms
	 * @return formatted string
	 */
	public static String formatDuration(long ms) {
		// Only whole seconds count, so the part below one second is dropped. Example: 90061000 ms
		// gives t = 90061, so 1 s, 1 min and 25 h wrapped to 1, printed as "1:01:01".
		long t = ms / 1000;
		long seconds = t % 60;
		long minutes = (t / 60) % 60;
		long hours = (t / 3600) % 24;
		long days = (t / 3600) / 24;
		return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes,
				seconds);
	}

	/*
	 * Format price with two decimals in the context locale, followed by the currency symbol if given
	 */
	public static String formatPrice(Context ctx, double val, String currency) {
		// BigDecimal.valueOf works from the double's decimal string form, so 2.345 rounds HALF_UP
		// to 2.35 before the %.2f formatting below.
		Double value = BigDecimal.valueOf(val).setScale(2, RoundingMode.HALF_UP)
				.doubleValue();
		// A null or empty currency gives just the number in the context locale, with no trailing
		// space.
		if (currency == null || currency.length() == 0)
			return String.format(getLocale(ctx), "%.2f", value);
		String curSymbol = "";
		if (!currency.isEmpty()) {
			// Currency.getInstance throws IllegalArgumentException for a code that is not ISO
			// 4217; getSymbol uses the default locale and returns the code itself when that locale
			// has no symbol for it.
			curSymbol = Currency.getInstance(currency).getSymbol();
			// A symbol equal to the code means no locale symbol was found, so five codes get a
			// hard-coded sign and any other code is shown as the code itself.
			if (curSymbol.equals(currency)) {
				if (currency.equals("UAH")) // To support hryvna sign
					curSymbol = "₴";
				else if (currency.equals("RUB"))
					curSymbol = "₽"; // To support ruble sign
				else if (currency.equals("EUR"))
					curSymbol = "€";
				else if (currency.equals("USD"))
					curSymbol = "$";
				else if (currency.equals("KWD"))
					curSymbol = "KD";
			}
		}
		// The number follows the context locale, so a Finnish locale yields "2,35 €" for 2.345
		// with EUR.
		String res = String.format(getLocale(ctx), "%.2f", value);
		return res + " " + curSymbol;
	}

	/**
	 * Format currency
	 * 
	 * @param value price
	 * @param currencyCode currency code
	 * @return formatted string, empty if the price is not positive or the currency is missing
	 */
	public static String formatCurrencyValue(String value, String currencyCode) {
		// The value string is returned as given, not reformatted; the numeric parse only screens
		// out zero and negative prices, so "0" or "-3" give an empty string.
		if (!value.isEmpty()) {
			try {
				Double val = Double.valueOf(value);
				if (val <= 0) {
					return "";
				}
			} catch (Exception ex) {
				// A value that is not a number is only logged and formatting continues, so "abc"
				// with EUR gives "abc €".
				Log.e("FormatUtils", "Error checking price");
			}
			if (currencyCode == null || currencyCode.isEmpty()) {
				return "";
			}
			String currency = "";
			if (!currencyCode.isEmpty()) {
				// Same symbol lookup and fallback as formatPrice, with the same exception for
				// unknown codes.
				currency = Currency.getInstance(currencyCode).getSymbol();
				if (currency.equals(currencyCode)) {
					if (currencyCode.equals("UAH")) //To support hryvna sign
						currency = "₴";
					else 
					if (currencyCode.equals("RUB"))
						currency = "₽"; //To support ruble sign
					else
					if (currencyCode.equals("EUR"))
						currency = "€";
					else 
					if (currencyCode.equals("USD"))
						currency = "$";
					else
					if (currencyCode.equals("KWD"))
						currency = "KD";

				}
			}
			// Joined with a single space, e.g. "2.50" and EUR give "2.50 €".
			return value + " " + currency;
		} else {
			return "";
		}
	}

	/**
	 * Returns the first of the configured locales on API 24 and up, and the single configuration
	 * locale on older releases.
	 */
	public static Locale getLocale(Context ctx) {
		Locale locale;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			locale = ctx.getResources().getConfiguration().getLocales().get(0);
		} else {
			locale = ctx.getResources().getConfiguration().locale;			
		}
		return locale;
	}

	/**
	 * Get remaining time between two timestamps
	 * 
	 * @param dformat  format
	 * @param diff difference in miliseconds
	 * @return formatted string
	 */
	public static String formatTimeDiff(Context ctx, String dformat, long diff) {

		String result = "";
		// The literal token "{timediff}" selects the countdown layout; any other string is used as
		// a SimpleDateFormat pattern.
		if (dformat.equals("{timediff}")) {

			int seconds = (int) (diff / 1000);
			int minutes = (int) ((diff / (1000 * 60)) % 60);
			int hours = (int) ((diff / (1000 * 60 * 60)) % 24);

			// Whole days left after removing the hour, minute and second parts. Example: 93784000
			// ms gives 93784 s, 3 min and 2 h, so days is (93784 - 7200 - 180 - 4) / 86400 = 1 and
			// the result is "1d 02:03:04" with a null context.
			int days = (int) ((((diff / 1000) - hours * 3600 - minutes * 60 - ((long) seconds % 60)) / (3600 * 24)));

			StringBuilder timeLeft = new StringBuilder();
			if (days > 0) {
				timeLeft.append(days);
				// A null context is allowed in this branch and falls back to a plain 'd' suffix
				// instead of the resource text.
				if(ctx != null) {
					String dayText = (ctx.getResources()
							.getString(R.string.capt_days_abr_short));
					timeLeft.append(dayText);
				}
				else {
					timeLeft.append('d');
				}
				timeLeft.append(' ');
			}
			timeLeft.append(zeroPadFormat.format(hours));
			timeLeft.append(':');
			timeLeft.append(zeroPadFormat.format(minutes));
			timeLeft.append(':');
			// seconds holds the whole duration, so only the remainder within the minute is shown.
			timeLeft.append(zeroPadFormat.format(seconds % 60));
			return timeLeft.toString();
		}
		else {
			//Regular date
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(dformat,
						getLocale(ctx));
				// UTC keeps a duration formatted as a date from being shifted by the device zone,
				// so the pattern "HH:mm" with 5400000 ms gives "01:30".
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				return sdf.format(new Date(diff));
			} catch (Exception e) {
				// A bad pattern or any other failure is logged and the empty result is returned.
				Log.e("FormatUtils", "formatTimeDiff e:" + e);
			}
			return result;
		}

	}

	/**
	 * Format balance
	 * 
	 * @param ctx context
	 * @param account account
	 * @return formatted string
	 */
	public static String formatAccountBalance(Context ctx, ConsumerAccount account) {
		StringBuilder name = new StringBuilder();
		// A non-empty display name wins and the limit is not shown; otherwise only limited
		// accounts get text, so an unlimited account without a name yields an empty string.
		if (!account.getDisplayName().equals(""))
			name.append(account.getDisplayName());
		else if (account.isLimited()) {
			String hasLeft = ctx.getResources()
					.getString(R.string.account_left);
			double balance = account.getLimit();
			// Fills the [left] placeholder with the limit in priceFormat, e.g. 12.5 becomes
			// "12.50", and the text is then wrapped in parentheses.
			hasLeft = hasLeft.replace("[left]", priceFormat.format(balance));
			name.append(name.length() > 0 ? " (" : "(");
			name.append(hasLeft);
			name.append(")");
		}
		return name.toString();
	}

	/**
	 * Format error message
	 * 
	 * @param response network input
	 * @param ctx context
	 * @return formatted string
	 */
	public static String getErrorMessage(Response response, Context ctx) {

		// Listed codes map to fixed string resources; any code not listed falls to ResponseParser.
		int errorCode = response.getErrorCode();
		String message = "";

		switch (errorCode) {
		case 1:
			message = ctx.getResources().getString(
					R.string.dlg_bad_connection_title);
			break;
		case 10:
			message = ctx.getResources().getString(
					R.string.dlg_pin_invalid_message);
			break;
		case 18:
			message = ctx.getResources().getString(
					R.string.dlg_need_verify_email_message);
			break;
		case 5:
		case 8193:
			message = ctx.getResources().getString(
					R.string.dlg_login_failed_message);
			break;
		case 4:
			message = ctx.getResources().getString(
					R.string.dlg_message_security_error_message);
			break;
		// Code 30 yields an empty message.
		case 30:
			break;
		case 27:
			// Code 27 uses the server-supplied message when it is non-empty, and an empty string
			// otherwise.
			if (response.getMessage() != null && !"".equals(response.getMessage())) {
				message = response.getMessage();
			} else {
				break;
			}
			break;

		default:
			// Every other code takes the getJson() text of what ResponseParser.parse returns for
			// this response.
			message = ResponseParser.parse(response).getJson();
			break;
		}

		return message;
	}


	/**
	 * Convert bytes to an upper-case hex string
	 * 
	 * @param bytes value
	 * @return string
	 */
	public static String toHex(byte[] bytes) {
		char[] hexArray = "0123456789ABCDEF".toCharArray();
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			// Masking with 0xFF stops sign extension, so byte -1 becomes 255 and prints "FF", high
			// nibble first; an empty array gives an empty string.
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	/**
	 * Get byte array with hex val
	 * 
	 * @param hex value
	 * @return byte array
	 */
	public static byte[] fromHex(String hex) {
		int len = hex.length();
		// Odd-length input is logged and returns null rather than an array, so callers must check
		// for null.
		if (len % 2 == 1) {
			Log.e("FormatUtils", "Hex string must have even number of characters");
			return null;
		}
		byte[] data = new byte[len / 2];
		// Each pair of characters forms one byte, e.g. "0A1F" gives {0x0A, 0x1F}.
		for (int i = 0; i < len; i += 2) {
			// Convert each character into a integer (base-16);
			// Then shift the first character to be most significant
			data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character
					.digit(hex.charAt(i + 1), 16));
		}
		return data;
	}



	/**
	 * Update image color
	 * @param d drawable
	 * @param c color
	 */
	@SuppressWarnings("deprecation")
	public static void tintDrawable(Drawable d, int c) {
		if (d != null) {
			// Sets both a compat tint and a SRC_IN colour filter, so the colour replaces the
			// drawable's own colours inside its alpha shape; a null drawable is ignored.
			DrawableCompat.setTint(d, c);
			d.setColorFilter(new PorterDuffColorFilter(c, PorterDuff.Mode.SRC_IN));
		}
	}

	/**
	 * Update image color
	 * @param d drawable
	 * @param c color
	 */
	@SuppressWarnings("deprecation")
	public static void tintDrawables(Drawable[] d, int c) {
		// The array itself must be non-null; null entries are skipped and each other entry gets
		// the same tint and filter as in tintDrawable.
		for (Drawable td : d) {
			if (td != null) {
				DrawableCompat.setTint(td, c);
				td.setColorFilter(new PorterDuffColorFilter(c,
						PorterDuff.Mode.SRC_IN));
			}
		}
	}


	@SuppressWarnings("unused")
	public static String formatDateTimeFull(Context ctx, long dt) {
		StringBuilder dateTime = new StringBuilder();
		// Numeric date with the year from the system, then the shared 24-hour timeFormat with
		// seconds.
		int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
				| DateUtils.FORMAT_NUMERIC_DATE;
		String dts = DateUtils.formatDateTime(ctx, dt, flags);
		dateTime.append(dts);
		dateTime.append(' ');

		String ts = timeFormat.format(new Date(dt));
		dateTime.append(ts);

		return dateTime.toString();
	}

	public static String formatDateTimeLocal(Context ctx, long dt) {

		StringBuilder dateTime = new StringBuilder();

		timeFormat.setTimeZone(SimpleTimeZone.getDefault());
		// The time part follows the user's 12- or 24-hour setting for this context.
		DateFormat df = android.text.format.DateFormat.getTimeFormat(ctx);

		int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
				| DateUtils.FORMAT_NUMERIC_DATE;

		dateTime.append(DateUtils.formatDateTime(ctx, dt, flags));
		dateTime.append(' ');
		dateTime.append(df.format(new Date(dt)));

		return dateTime.toString();

	}

	/**
	 * Format date time using the short format
	 * 
	 * @param dt date time
	 * @return string
	 */
	public static String formatDateTimeShort(Context ctx, long dt) {

		timeFormat.setTimeZone(SimpleTimeZone.getDefault());

		StringBuilder dateTime = new StringBuilder();
		DateFormat df = android.text.format.DateFormat.getTimeFormat(ctx);

		// Date without the year, then the user's time format.
		int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
		dateTime.append(DateUtils.formatDateTime(ctx, dt, flags));
		dateTime.append(' ');
		dateTime.append(df.format(new Date(dt)));

		return dateTime.toString();
	}

	public static String formatTimeLeft(Context ctx, long seconds) {

		String minText = (new StringBuilder().append(" ").append(
				ctx.getResources().getString(R.string.capt_minuts_abr_short))
				.toString());
		String hoursText = (new StringBuilder().append(" ").append(
				ctx.getResources().getString(R.string.capt_hours_abr))
				.toString());
		String daysText = (new StringBuilder().append(" ").append(
				ctx.getResources().getString(R.string.capt_days_abr_short))
				.toString());

		// Splits the seconds into whole days, hours and minutes; leftover seconds are dropped.
		long days = TimeUnit.SECONDS.toDays(seconds);
		seconds -= TimeUnit.DAYS.toSeconds(days);
		long hours = TimeUnit.SECONDS.toHours(seconds);
		seconds -= TimeUnit.HOURS.toSeconds(hours);
		long minutes = TimeUnit.SECONDS.toMinutes(seconds);

		// More than three days shows days only; one to three days adds hours when they are
		// non-zero. Example: 97200 s is 1 day and 3 hours, giving "1 <days> 3 <hours>" with the
		// resource suffixes.
		if (days > 3)
			return new StringBuilder().append(days).append(daysText)
					.toString();
		else if (days > 0 && days <= 3) {
			if (hours > 0)
				return new StringBuilder().append(days).append(daysText)
						.append(" ").append(hours).append(hoursText).toString();
			else
				return new StringBuilder().append(days).append(daysText)
						.toString();
		} else if (hours > 0) {
			// With hours but no minutes only the hours show; under one hour with no whole minute,
			// so anything below 60 seconds, the method returns an empty string.
			if (minutes <= 0)
				return new StringBuilder().append(hours).append(hoursText)
						.toString();
			else
				return new StringBuilder().append(hours).append(hoursText)
						.append(" ").append(minutes).append(minText).toString();
		} else if (minutes <= 0)
			return "";
		else
			return new StringBuilder().append(minutes).append(minText)
					.toString();
	}

	public static String formatDateTime(long dt) {
		// Uses the default locale and device zone, not a context, in MEDIUM date and time styles.
		return SimpleDateFormat.getDateTimeInstance(
				SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM).format(
				new Date(dt));
	}

	public static String getAccountName(Context ctx, String type) {
		// Delegates to the PaymentResources singleton; see its prefix rules for unknown types.
		String name = net.valdeza.turunjoukkoliikenne.utils.PaymentResources.getInstance()
				.getAccountName(type, ctx);
		return name;
	}

	/**
	 * Get friendly travelcard text
	 * 
	 * @param ctx context
	 * @return id
	 */
	public static String getTravelCardName(String code, Context ctx) {
		String result = "";
		// Unknown codes, or a resource lookup that throws, give an empty string.
		if (travelCardNames.containsKey(code)) {
			int r = travelCardNames.get(code);
			try {
				result = ctx.getResources().getString(r);
			} catch (Exception ex) {
				Log.e("FormatUtils", "No resource found!");
			}
		}

		return result;
	}


}
