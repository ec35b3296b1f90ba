/*
 * Runs HTTP GET and POST requests on an AsyncTask background thread through HttpRequestUtil, then
 * turns the JSON reply into an HttpResponseObject that is handed to the request's listener on the
 * UI thread. Each sender first checks the shared HttpRequestUtil.requests collection and starts no
 * task when the URL is already in it. When a request throws, its URL is removed from that
 * collection so a later call for it is not blocked. The locked variants also show a progress
 * dialog on the given activity while the request runs. The two setOnHandleHttpResponListener
 * overloads then route a response by status: 0 goes to a success callback, and anything else shows
 * a toast.
 */
package com.brabedex.doufu.net.httputils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.brabedex.doufu.app.WeMediaApplication;
import com.brabedex.doufu.constant.Constant;
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity;
import com.brabedex.doufu.ui.fragment.DiaobaoBaseFragment;
import com.brabedex.doufu.util.DiaobaoUtil;
import com.brabedex.doufu.util.HttpRequestUtil;
import com.brabedex.doufu.util.TTLog;
import com.brabedex.doufu.util.UIUtil;
import com.brabedex.doufu.weex.TFHttpCacheUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

	public static void sendGetRequest(final HttpRequestObject request) {
		// The home/index URL is removed before the duplicate check, so that URL is never blocked
		// by it here; other URLs still return early when already present.
		if (HttpRequestUtil.requests
				.contains("https://api.app.example/index.php/home/index")) {
			HttpRequestUtil.requests.remove("https://api.app.example/index.php/home/index");
		}
		if (HttpRequestUtil.requests.contains(request.getUrl())){
			return;
		}
		new AsyncTask<Void, Void, JSONObject>() {
			long sendTim = System.currentTimeMillis();

			@Override
			protected JSONObject doInBackground(Void... params) {
				JSONObject result = null;
				try {
					TTLog.s("requestURL::::::" + request.getUrl());
					// The request's sexType is copied into the application-wide field before the
					// fetch, but only for "3" or "1"; null or any other value leaves the field as
					// it was.
					if (request.getSexType()!=null && request.getSexType().equals("3")){
						((WeMediaApplication)WeMediaApplication.applicationContext).sexType = "3";
					}else if (request.getSexType()!=null && request.getSexType().equals("1")){
						((WeMediaApplication)WeMediaApplication.applicationContext).sexType = "1";
					}

					result = HttpRequestUtil.getJsonObjectFromServer(request
							.getUrl());

				} catch (Exception e) {

					HttpRequestUtil.requests.remove(request.getUrl());
					e.printStackTrace();
				}
				// On failure result stays null, and onPostExecute turns that into status -500.
				return result;
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				try {

					HttpResponseObject response = new HttpResponseObject();
					response.setPageIndex(request.getPageIndex());
					response.setHandleType(request.getHandleType());
					response.setReqURL(request.getUrl());
					if (result == null) {
						response.setStatus(-500);
						request.getListener().handleResponse(
								response.getHandleType(), response);
						return;
					}

					TTLog.s("http_response::::::" + request.getUrl());
					TTLog.s("responseData:::::::" + result.toString(0));
					System.currentTimeMillis();

					response.setRequestData(request.getRequestData());
					// Each envelope field is copied only when its key is present. A key whose
					// value has the wrong type, such as a non-integer status, makes getInt throw
					// JSONException; the handler at the end catches it, and the listener is then
					// not called.
					if (result.has(data)){
						response.setData(result.get(data));
					}
					if (result.has(fail_code)) {
						response.setFail_code(result.getInt(fail_code));
					}
					if (result.has(status)){
						response.setStatus(result.getInt(status));
					}
					response.getStatus();
					if (result.has(time_begin)){
						response.setTime_begin(result.getString(time_begin));
					}
					if (result.has(time_cost)){
						response.setTime_cost(result
								.getString(time_cost));
					}
					response.setUser_msg(DiaobaoUtil
							.getStringFromJSONObject(result, user_msg));

					if (result.has(meta)){
						response.setMeta(result.getString(meta));
					}

					// Activity listeners and other listeners get the same handleResponse call.
					// After delivery, the raw JSON reply is also appended to the base activity's
					// or base fragment's result cache.
					if (request.getListener() != null) {

						if (request.getListener() instanceof Activity) {
							request.getListener().handleResponse(
									response.getHandleType(), response);
						} else {
							request.getListener().handleResponse(
									response.getHandleType(), response);
						}
						if (request.getListener() instanceof DiaobaoBaseActivity){
							((DiaobaoBaseActivity)request.getListener()).reqestResCache.add(result);
						}
						else if (request.getListener() instanceof DiaobaoBaseFragment){
							((DiaobaoBaseFragment)request.getListener()).requestsResCache.add(result);
						}

						// Passes the raw reply to the weex HTTP cache helper, but only when a
						// listener was present.
						TFHttpCacheUtil.cacheInNeed(result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

		}.execute();
	}

	/**
	 * The activity must not be null, because the dialog is shown on it without a check. The
	 * duplicate check here has no home/index exception, unlike sendGetRequest.
	 */
	public static void sendLockedGetRequest(final HttpRequestObject request,
			final Activity activity) {
		if (HttpRequestUtil.requests.contains(request.getUrl()))
			return;
		new AsyncTask<Void, Void, JSONObject>() {
			long sendTim = System.currentTimeMillis();

			@Override
			protected JSONObject doInBackground(Void... params) {
				JSONObject result = null;
				// doInBackground runs off the UI thread, so the progress dialog has to be posted
				// with runOnUiThread.
				if (!HttpRequestUtil.requests.contains(request.getUrl()))
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UIUtil.showProgressDialog(activity);
						}
					});
				try {
					result = HttpRequestUtil.getJsonObjectFromServer(request
							.getUrl());
				} catch (Exception e) {

					HttpRequestUtil.requests.remove(request.getUrl());
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				try {
					// The dialog is dismissed before the null check, so it closes even when the
					// request failed and -500 is delivered.
					UIUtil.dismissDialog();
					final HttpResponseObject response = new HttpResponseObject();
					response.setHandleType(request.getHandleType());
					response.setPageIndex(request.getPageIndex());
					response.setReqURL(request.getUrl());
					if (result == null) {
						response.setStatus(-500);
						request.getListener().handleResponse(
								response.getHandleType(), response);
						return;
					}

					TTLog.s("http_response::::::" + request.getUrl());

					response.setRequestData(request.getRequestData());
					// These literal keys are the same strings as the constants at the end of the
					// class.
					if (result.has("data"))
						response.setData(result.get("data"));
					if (result.has("fail_code")) {
						response.setFail_code(result.getInt("fail_code"));
					}
					if (result.has("status"))
						response.setStatus(result.getInt("status"));
					response.getStatus();

					if (result.has("time_begin"))
						response.setTime_begin(result.getString("time_begin"));
					if (result.has("time_cost"))
						response.setTime_cost(result.getString("time_cost"));
					response.setUser_msg(DiaobaoUtil.getStringFromJSONObject(
							result, "user_msg"));

					if (result.has("meta"))
						response.setMeta(result.getString("meta"));

					// Any non-JSON exception raised while building or delivering the response is
					// caught by the empty handler below and dropped without a log.
					if (request.getListener() != null) {
						request.getListener().handleResponse(
								response.getHandleType(), response);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
			}

		}.execute();
	}

	/**
	 * Sends request.getData() as the POST body and shows no dialog. The page index is not copied
	 * into the response, unlike in the GET senders.
	 */
	public static void sendPostRequest(final HttpRequestObject request) {
		if (HttpRequestUtil.requests.contains(request.getUrl())){
			return;
		}
		new AsyncTask<Void, Void, JSONObject>() {
			long sendTim = System.currentTimeMillis();

			@Override
			protected JSONObject doInBackground(Void... params) {
				JSONObject result = null;
				try {
					TTLog.s("requestURL::::::" + request.getUrl());
					result = HttpRequestUtil.postToServer(request.getUrl(),
							request.getData());
				} catch (Exception e) {

					HttpRequestUtil.requests.remove(request.getUrl());
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				try {
					HttpResponseObject response = new HttpResponseObject();
					response.setReqURL(request.getUrl());
					response.setHandleType(request.getHandleType());
					// The -500 path checks for a null listener here, so a failed POST with no
					// listener returns quietly.
					if (result == null) {
						response.setStatus(-500);
						if (request.getListener() != null)
							request.getListener().handleResponse(
									response.getHandleType(), response);
						return;
					}
					TTLog.s("http_response::::::" + request.getUrl());

					response.setRequestData(request.getRequestData());
					// "data" is read without a has() check. A reply without it throws
					// JSONException, which is caught below, and the listener is not notified.
					response.setData(result.get("data"));
					if (result.has("fail_code")) {
						response.setFail_code(result.getInt("fail_code"));
					}
					if (result.has("status"))
						response.setStatus(result.getInt("status"));

					response.getStatus();
					if (result.has("time_begin"))
						response.setTime_begin(result.getString("time_begin"));
					if (result.has("time_cost"))
						response.setTime_cost(result.getString("time_cost"));
					response.setUser_msg(DiaobaoUtil.getStringFromJSONObject(
							result, "user_msg"));

					if (result.has("meta"))
						response.setMeta(result.getString("meta"));

					if (request.getListener() != null)
						request.getListener().handleResponse(
								response.getHandleType(), response);

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {

				}
			}

		}.execute();
	}

	public static void sendLockedPostRequest(final HttpRequestObject request,
			final Activity activity) {
		if (HttpRequestUtil.requests.contains(request.getUrl()))
			return;
		new AsyncTask<Void, Void, JSONObject>() {
			long sendTim = System.currentTimeMillis();

			@Override
			protected JSONObject doInBackground(Void... params) {
				JSONObject result = null;
				// A null activity is allowed here: the dialog is simply skipped, and the request
				// still runs.
				if (!HttpRequestUtil.requests.contains(request.getUrl()) && activity != null)
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UIUtil.showProgressDialog(activity);
						}
					});
				try {
					TTLog.s("requestURL::::::" + request.getUrl());
					result = HttpRequestUtil.postToServer(request.getUrl(),
							request.getData());
				} catch (Exception e) {

					HttpRequestUtil.requests.remove(request.getUrl());
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				try {
					HttpResponseObject response = new HttpResponseObject();
					response.setReqURL(request.getUrl());
					response.setHandleType(request.getHandleType());
					// Dismissed after the response object is created but before the null check, so
					// the dialog also closes on the -500 path.
					UIUtil.dismissDialog();
					if (result == null) {
						response.setStatus(-500);
						request.getListener().handleResponse(
								response.getHandleType(), response);
						return;
					}
					TTLog.s("http_response::::::" + request.getUrl());

					response.setRequestData(request.getRequestData());
					response.setData(result.get("data"));
					// fail_code, status, time_begin and time_cost are all read without has()
					// checks. If any one is missing, JSONException skips the listener call,
					// although the dialog has already been dismissed.
					response.setFail_code(result.getInt("fail_code"));
					response.setStatus(result.getInt("status"));

					response.setTime_begin(result.getString("time_begin"));
					response.setTime_cost(result.getString("time_cost"));
					response.setUser_msg(DiaobaoUtil.getStringFromJSONObject(
							result, "user_msg"));

					if (result.has("meta"))
						response.setMeta(result.getString("meta"));

					if (request.getListener() != null)
						request.getListener().handleResponse(
								response.getHandleType(), response);

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {

				}
			}

		}.execute();
	}

	/**
	 * 处理http请求结果
	 */
	public static void setOnHandleHttpResponListener(Context context,
			int handType, HttpResponseObject response,
			HandleHttpResponListener listener) {
		// A null response only shows the loading-fail toast. Status 0 means success: the data is
		// cast to JSONObject and passed on. For example, if data is a JSONArray, the
		// ClassCastException is printed and the listener is not called. Any other status, for
		// example 1 with a user_msg, shows that message as a toast; with no user_msg,
		// Constant.loadingFail is shown.
		if (response == null) {
			UIUtil.toastMessage(context, Constant.loadingFail);
			return;
		}
		int status = response.getStatus();
		if (status == 0) {
			try {
				listener.handleRespon(handType, (JSONObject) response.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (response.getUser_msg() != null) {
				UIUtil.toastMessage(context, response.getUser_msg());
			} else {
				UIUtil.toastMessage(context, Constant.loadingFail);
			}
		}

	}

	public static void setOnHandleHttpResponListener(Context context,
			int handType, HttpResponseObject response,
			HandleHttpResponListener listener,
			ErrorHttpResponListener errorresListener) {
		// A null response returns before either listener is used, so errorresListener is not told
		// about it.
		if (response == null) {
			UIUtil.toastMessage(context, Constant.loadingFail);
			return;
		}
		int status = response.getStatus();
		if (status == 0) {
			try {
				listener.handleRespon(handType, (JSONObject) response.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (response.getUser_msg() != null) {
				UIUtil.toastMessage(context, response.getUser_msg());
			} else {
				UIUtil.toastMessage(context, Constant.loadingFail);
			}
			// The error callback runs after the toast, once for every non-zero status, and gets
			// the raw user_msg, which may be null.
			errorresListener.handleRespon(handType, response.getUser_msg());
		}

	}

	/**
	 * Success callback: it receives the handle type and the reply's data object when the status is
	 * 0.
	 */
	public interface HandleHttpResponListener {
		void handleRespon(int handleType, JSONObject data);
	}

	/**
	 * Failure callback: it receives the handle type and the server's user_msg when the status is
	 * non-zero.
	 */
	public interface ErrorHttpResponListener {
		void handleRespon(int handleType, String user_msg);
	}

	/**
	 * Key names of the reply envelope. sendGetRequest reads the reply through these constants, and
	 * the other senders use the same strings as literals.
	 */
	public static final String status = "status";
	public static final String data = "data";
	public static final String meta = "meta";
	public static final String time_begin = "time_begin";
	public static final String time_cost = "time_cost";
	public static final String user_msg = "user_msg";
	public static final String fail_code = "fail_code";
	public static final String handleType = "handleType";
}
