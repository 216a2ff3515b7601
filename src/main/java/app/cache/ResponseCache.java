/*
 * Looks up responses that WebServiceCache stores under command names and decides whether they are
 * still fresh. getCachedFor first checks whether the request allows caching. Under the
 * "cache_rules" mode it accepts an entry only while server time is below its timestamp plus the
 * per-command limit from TimeoutConfig; any other mode returns the entry unaged. getCached applies
 * the same age test to a bare command name. Lookup failures are logged, and null means "not
 * usable".
 */
package app.cache;

import android.util.Log;

import app.api.parse.BaseResponseParser;
import app.model.Catalog;
import app.model.Response;
import app.model.Transaction;
import app.order.ApiRequest;
import app.util.ServerTime;
import app.util.TimeoutConfig;

public class ResponseCache {
	/**
	 * A cached consumer transaction is marked verified before it is returned.
	 */
	public synchronized static Response getConsumerTransaction() {
		Response c = null;

		try {
			c = (Response) WebServiceCache.getInstance().getObject(
					"consumertransaction");
			if (c != null)
				c.setVerified(true);

		} catch (Exception ex) {
			Log.e("ResponseCache",
					"Exception from getConsumerTransaction", ex);
		}
		return c;
	}

	private static Response getCachedResponse(String command) {
		Response c = null;

		if (command != null) {
			try {
				c = (Response) WebServiceCache.getInstance().getObject(
						command);

			} catch (Exception e) {
				Log.e("ResponseCache", "Exception ");
				e.printStackTrace();
			}
		}
		return c;
	}

	// the stored response of a command, however old
	public static Response getResponse(String command) {
		return getCachedResponse(command);
	}

	public synchronized static Catalog getServerInfo() {
		Response rx = (Response) WebServiceCache.getInstance().getObject(
				"serverinfo");

		if (rx != null)
			return (Catalog) rx.getResult();

		return null;
	}
	
	public synchronized static Transaction getShopInfo() {
		Response rx = (Response) WebServiceCache.getInstance().getObject(
				"shopinfo");

		if (rx != null)
			return (Transaction) rx.getResult();

		return null;
	}
	

	/**
	 * False for a null command or when the lookup throws.
	 */
	private static boolean hasCache(String command) {
		boolean has = false;

		if (command != null) {
			try {
				
				has = WebServiceCache.getInstance().isCached(command);
				
			} catch (Exception ex) {
				Log.e("ResponseCache", "Exception ", ex);
			}
		}

		return has;
	}

	/**
	 * Example: with timestamp 1000, timeout 300 and server time 1200, 1200 < 1300, so the entry is
	 * returned. At server time 1300 or later it counts as expired and null is returned.
	 */
	public static Response getCached(String command) {
		Response cached = null;
		Response result = null;
		
		try {
			if (hasCache(command)) {
				cached = ResponseCache.getCachedResponse(command);

				// determine timestamp
				long timestamp = cached.getLongTimestamp();
				long timeout = TimeoutConfig.getInstance().getTimeout(command);
				long checknow = ServerTime.getInstance().now();
				
				// skip lag-check using system clock
				if (ServerTime.getInstance().isUsingSystemTime()) {
					// A zero time fails the checknow > 0 test, so while the system clock is in use
					// every entry counts as expired.
					checknow = 0L;
				}
				
				{
					BaseResponseParser.formatDate(checknow);
					BaseResponseParser.formatDate(timestamp);
				}
				
				if (checknow > 0 && checknow < timestamp + timeout) {
					if ( (timeout / 1000L / 60L) > 0) {
						long step = (timeout / 1000L / 60L);
					} else {
						long step = (timeout / 1000L);
					}
					
					result = cached;
				} else {
					{
						BaseResponseParser.formatDate(checknow - timestamp);
					}
					// expired
					cached = null;
				}
			} 
		} catch (Exception exi) {
			Log.e("ResponseCache", "Exception getting " + command + " from cache", exi);
		}

		if (cached != null)
			result = cached;
		
		return result;
	}

	public static Response getCachedFor(ApiRequest params1) {
		Response cached = null;
		Response result = null;

		try {
			// A request that disallows caching gets null here and goes to the network.
			if (params1.isCacheAllowed()) {
				if (hasCache(params1.getCommand())) {
					cached = ResponseCache.getCachedResponse(params1.getCommand());
	
					String cacheMode = params1.getCacheMode();
					
					if (! cacheMode.equals("cache_rules")) {
						// any other policy uses the cached response as it is
						cacheMode.equals("force_cache");
					} else {
						// determine timestamp
						long timestamp = cached.getLongTimestamp();
						String cmd = params1.getCommand();
						long timelimit = TimeoutConfig.getInstance().getTimeout(cmd);
						long checknow = ServerTime.getInstance().now();
						
						// skip lag-check using system clock
						if (ServerTime.getInstance().isUsingSystemTime()) {
							checknow = 0L;
						}
						
						{
							BaseResponseParser.formatDate(checknow);
							BaseResponseParser.formatDate(timestamp);
						}

						// Same freshness test as getCached: server time must be positive and
						// strictly below timestamp plus limit.
						if (checknow > 0 && checknow < timestamp + timelimit ) {
							if ( (timelimit / 1000L / 60L) > 0) {
								long step = (timelimit / 1000L / 60L);
							} else {
								long step = (timelimit / 1000L);
	                     	}
	
							result = cached;
						} else {
							{
								BaseResponseParser.formatDate(checknow - timestamp);
							}
							// expired
							cached = null;
						}
					}
					
				} 
			} 
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Only an entry that survived the checks gets the request's session attached; an expired
		// entry was set to null above.
		if (cached != null) {
			cached.attachSession(params1);
			result = cached;
		}
		
		return result;
	}

}
