/*
 * Runs API requests one at a time in the background and reports each as a Response to a JobFilter
 * through accept or reject. The constructor registers the task in runningTasks unless shutdown is
 * set, in which case it cancels itself. doInBackground takes the shared requestLock, then
 * processRequest serves a fresh cached response or posts the request through sendRequest. It then
 * parses the reply, handles the OTP and refresh token, stores the response and updates server
 * time. onPostExecute or onCancelled unregisters the task, delivers the result and releases
 * requestLock so the next queued task can proceed. Along the way, network success or failure
 * switches ConnectionMonitor between online and offline mode.
 */
package app.cache;

import android.os.AsyncTask;
import android.util.Log;


import app.ShopFacade;
import app.callbacks.Condition;
import app.callbacks.JobFilter;
import app.error.ResponseParser;
import app.exceptions.RequestException;
import app.model.Response;
import app.order.ApiRequest;
import app.user.VirtualConsumerManager;
import app.util.EndpointPolicies;
import app.util.ServerTime;
import app.util.SimpleHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.json.JSONObject;

public class HttpRequestTask extends AsyncTask {
	/**
	 * A fair single permit taken in doInBackground and given back in onPostExecute or onCancelled,
	 * so requests run strictly one after another in arrival order.
	 */
	private static final Semaphore requestLock = new Semaphore(1, true);
	/**
	 * When true, newly built tasks cancel themselves and are never registered.
	 */
	static boolean shutdown = false;
	static List runningTasks = new ArrayList();
	private static String baseUrl;
	private static final Semaphore tasksLock = new Semaphore(1, true);
	static final Semaphore creationLock = new Semaphore(1, true);
	
	private int errorCode = 0;
	/**
	 * Volatile because it is set on the worker thread and read in onCancelled on the main thread.
	 */
	private volatile boolean requestLockHeld = false;
	private final String url;
	private JobFilter listener;
	private String action = "";
	private SimpleHttpClient client = new SimpleHttpClient(new CancelCheckAdapter(this));

	/**
	 * errorCode, when non-zero, decides the failure code. Otherwise the JSON field
	 * internalresponsestatus decides, and a missing field counts as "fail", so any response not
	 * marked "ok" becomes an error with code 1. Exceptions here are only logged.
	 */
	private void deliverError(Response result) {
		try {
			if (result == null)
				result = new Response(this.action, errorCode, "");

		    if (errorCode != 0) {
		        result.setStatus("error");
		        result.setInternalErrorCode(errorCode);
            } else {
		    	String status = result.getJson().optString("internalresponsestatus", "fail");
		    	if (! status.equals("ok")) {
		    	    // server says this is fail
			        result.setInternalErrorCode(1);
			        result.setStatus("error");
		    	}
            }
			
			if (listener != null) {
				listener.reject(result);
			}
		} catch (Exception e) {
			Log.e("HttpApiAsync", "Exception in performOnError ", e);
		}
	}

	/**
	 * A task built during shutdown returns before registration, so it never appears in
	 * runningTasks.
	 */
	public HttpRequestTask(String url, JobFilter delegate) {
		super();

		this.url = url;
        this.listener = delegate;

		boolean lockAcquired = false;
		boolean creationLockAcquired = false;
		
		if (shutdown) {
			this.cancel(false);
			return;
		}

		try {
			// lock before creation (fast)
			creationLock.acquire();
			creationLockAcquired = true;
			// tasks lock before creation (fast)
			tasksLock.acquire();
			lockAcquired = true;
			// keep track now...
			runningTasks.add(this);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Each semaphore is released only if it was acquired, so an interrupt during registration
		// leaves the permit counts balanced.
		if (creationLockAcquired)
			creationLock.release();

		if (lockAcquired)
			tasksLock.release();
	}

	/**
	 * Arrays.copyOf converts the Object[] into ApiRequest[]; only the first request is processed.
	 * A task already cancelled returns error code 6 without touching requestLock.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		ApiRequest[] params1 = java.util.Arrays.copyOf(params, params.length, ApiRequest[].class);
		Response result = null;

		if (isAborted()) {
			result = new Response();
			result.setInternalErrorCode(6);
			errorCode = 6;
		} else {
			try {
				result = null;
				// block while request in progress !!
				requestLock.acquire();
				requestLockHeld = true;
				result = processRequest(params1[0]);				
				if (result == null) {
					Log.e("HttpApiAsync", "doInBackground - message null");
					result = new Response();
					result.setInternalErrorCode(1);
					errorCode = 1;
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * ResponseCache.getCachedFor is tried first; a hit returns immediately with errorCode still 0,
	 * and the network is used only on a miss.
	 */
	Response processRequest(ApiRequest params1) {

		if (params1 != null)
			this.action = params1.getCommandName();
			
		Response result = ResponseCache.getCachedFor(params1);
		
		if (result == null) {
			ApiRequest request = new ApiRequest[] { params1 } [0];

			String data = null;
			
			request.getCommandName();
			
			List statusList = null;
            
			try {

				if (request.getCommandName().equals("consumertransaction")) {
					request.getCacheMode().equals("force_skip_cache");
					ShopFacade.getInstance().getSessionManager().addMessage("request_transactions", "forced request");
                }

                // For a payment, the cached consumer transaction of the current consumer is
                // deleted before sending, provided a consumer id exists.
                if (request.getCommandName().equals("consumerpayment")) {
					String conId = ShopFacade.getInstance().getConsumerId();
					if (conId != null && ! conId.isEmpty())
						WebServiceCache.getInstance().deleteConsumerTransaction(conId);
                }
				
				statusList = sendRequest(request);
				statusList.size();

				if (statusList.get(0).equals("ok")) {
					data = (String)statusList.get(1);
				}

			} catch (Exception ex1) {
				Log.e("HttpApiAsync", "[" + request.getCommandName() + "] failed " + ex1.getMessage());
				data = null;
			}

			if (data != null) {
				try {
					// request.execute turns the payload text into a Response.
					result = request.execute(data);

					result.toString();

					String otp = result.getOtp();
				
					// An error reply with an empty OTP whose parsed code is 30 sets errorCode 30
					// and remember-session to true. The thrown exception lands in the generic
					// catch below, so the parsed error response is returned without being cached.
					if (otp.isEmpty() && result.isError()) {
						int s = ResponseParser.parse(result).getCode();
						if (s == 30) {
							// wrong otp !!!
							errorCode = 30;
							ShopFacade.getInstance().getSettings().setRememberSession(true);
							throw new Exception("wrong otp");
						}
					}
					
					// On the normal path the OTP becomes the refresh token and remember-session is
					// cleared, before the reply is stored under the request's command.
					ShopFacade.getInstance().setRefreshToken(otp);
					ShopFacade.getInstance().getSettings().setRememberSession(false);

					result.setInternalResponseStatus(
							(String) statusList.get(0));
					
					// save for next time
					String cmdName = request.getCommand();
					
					saveConsumerEmail(data, result, request);
					WebServiceCache.getInstance().storeResponse(cmdName, result);
					
					ServerTime.getInstance().updateFromJson(result.getJson());
					
				} catch (RequestException ex2) {
					// RequestException maps to internal error code 4.
					Log.e("HttpApiAsync", "WrongHashException in HTTP", ex2);
					errorCode = 4;
				} catch (Exception ex2) {
					Log.e("HttpApiAsync", "Exception in HTTP", ex2);
				}
			} else {
				//
				// Set offline mode if no message got back from server
				//
				
				try {
					// No payload means error code 1 and offline mode; the status word ("fail" or
					// "cancel") is kept on the response when a status list exists.
					errorCode = 1;
					result = new Response(request.getCommandName(), errorCode, "");
					result.attachSession(request);
					ConnectionMonitor.getInstance().setMode("offline_mode");
					if (statusList != null) {
						result.setInternalResponseStatus((String)statusList.get(0));
					}

					Log.e("HttpApiAsync", "[" + request.getCommandName() + "] null response or cancelled.");
				} catch (Exception err) {
					Log.e("HttpApiAsync", "Exception in message error handling", err);
				}
			}
			// end of else
			
			if (errorCode == 1 || result == null) {
				errorCode = 1;
			}
		}
		
		return result;
	}
	
	
	/**
	 * The permit is released only when this task holds it, because a task cancelled before
	 * doInBackground never took one.
	 */
	@Override
	protected void onCancelled(Object result) {
		Response resp = (Response)result;
		try {
			tasksLock.acquire();
			runningTasks.remove(this);
			tasksLock.release();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		deliverError(resp);
		
		if (requestLockHeld) {
			requestLockHeld = false;
			requestLock.release();
		}
	}

	/**
	 * A null or status-less result is replaced by an error response with code 1. Clearing listener
	 * after delivery drops the reference once the result is handed over.
	 */
	@Override
	protected void onPostExecute(Object result) {
		Response res = (Response) result;
        try {
    		tasksLock.acquire();
    		runningTasks.remove(this);
    		tasksLock.release();
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }

		if (res == null || res.getStatus() == null) {
			Log.e("HttpApiAsync", "onPostExecute - result null!");
			res = new Response(this.action, 1, "");
			res.setStatus("error");
		}

		if (! res.isError()) {
	        if (listener != null) {
				listener.accept(res);
			}
		} else {
			deliverError(res);
		}

		listener = null;
		
		requestLock.release();
	}

	/**
	 * Starts a plain thread that runs AsyncTaskDrainer with the given condition.
	 */
	public static void runAsync(final Condition c) {
		new Thread(new AsyncTaskDrainer(c)).start();
	}

	// Cancel status stuff
	final boolean isAborted() {
		// Returns true exactly when the task has been cancelled, logging each positive check.
		if (isCancelled()) {
			Log.e("HttpApiAsync", "task cancelled.. exit.");
			return true;
		}
		
		return false;
	}

	/*
	 * Send Request
	 */
	private List sendRequest(ApiRequest request) {
		// Always returns a list: ["cancel"] when already cancelled, ["fail"] when posting throws
		// or returns null, otherwise the client's status list. Without network, retries are set to
		// zero. Timeout and short-timeout mode come from EndpointPolicies per command name.
		List result = null;

		try {
			
			if (isAborted()) {
				Log.e("HttpApiAsync", " sendRequest cancelled " 
							+ isCancelled() + " isAborted : " + "false"
							+ "DO NOTHING...");
				
				result = new ArrayList();				
				result.add("cancel");
				return result;
			}
			
			// no retries without network
			if (! ShopFacade.getInstance().isNetworkAvailable()) {
				client.setMaxRetries(0);
			}
			
			client.setUserAgent(baseUrl);
			// set timeout based on endpoint policy
			String command = request.getCommandName();
			int timeout = EndpointPolicies.getInstance().getLimit(command);
			client.setBaseTimeout(timeout);
			// set other smaller timeouts
			boolean smallTimeouts = EndpointPolicies.getInstance().isEnabled(command);
			client.setShortTimeouts(smallTimeouts);			

			String requestBody = request.buildQuery();
			
			result = client.postJson(this.url, requestBody);
			ConnectionMonitor.getInstance().setMode("online_mode");
						
		} catch (Exception ex) {
            errorCode = 1;
			ConnectionMonitor.getInstance().setMode("offline_mode");
		}

		if (result == null) {
			result = new ArrayList();
			result.add("fail");
		} 

		return result;
	}

	public static void setBaseUrl(String url) {
		HttpRequestTask.baseUrl = url;
	}
	
	/**
	 * Only accepted or pending replies update the stored login. A register request with command
	 * "consumerset" reads "consumer_str_email" from its own query JSON; a login request with
	 * "consumerget" reads "login_identity". An unparsable query or missing key leaves login empty
	 * and returns with nothing changed. The login is stored as login id, then as phone number for
	 * a virtual registration, otherwise as email.
	 */
	private synchronized void saveConsumerEmail(String data, Response result, ApiRequest request) {
		if (! result.isAccepted() && ! result.isPending())
			return;

		{
			String login = "";

			if (request.getStatus().equals("register")) {
				if (request.getCommandName().equals("consumerset")) {
					String source = request.buildQuery();
					try {
						JSONObject json = new JSONObject(source);
						login = json.getString("consumer_str_email");
						
					} catch (Exception ex) {
						ex.getMessage();
					}

					if (login.isEmpty())
						return;

					ShopFacade.getInstance().setLoginId(login);

					if (VirtualConsumerManager.getInstance().isVirtualRegistered())
						ShopFacade.getInstance().setPhoneNumber(login);
					else
						ShopFacade.getInstance().setEmail(login);
				}
			}
		}

		if (request.getStatus().equals("login")) {
			if (request.getCommandName().equals("consumerget")) {
				String source = request.buildQuery();
				String login = "";
				try {
					JSONObject json = new JSONObject(source);
					login = json.getString("login_identity");

				} catch (Exception ex) {
					ex.getMessage();
				}

				if (login.isEmpty())
					return;
				
				ShopFacade.getInstance().setLoginId(login);
				
				if (VirtualConsumerManager.getInstance().isVirtualRegistered())
					ShopFacade.getInstance().setPhoneNumber(login);
				else
					ShopFacade.getInstance().setEmail(login);
			}
		}
	}
}
