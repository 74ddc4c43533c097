/*
 * Connects page JavaScript in a WebView to native proxy requests and hook actions. The proxy entry
 * points normalise the URL, method and parameters, register an asynchronous task with the
 * HSBCActivity, and start it. Each task gets this object and a reference code, and handleCallback
 * receives both back, unregisters the task and dispatches on the code. The chosen handler builds a
 * JavaScript callback string and loads it into the webview. GSP requests may carry headers with an
 * extra MAC entry computed from a JSON config. Failures either load a generic failure script
 * directly or post it to the handler as a message.
 */
package com.melviza.hsbcpersonalbanking.hook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.task.GspProxyResult;
import com.melviza.hsbcpersonalbanking.data.task.GspProxyTask;
import com.melviza.hsbcpersonalbanking.data.task.JsonProxyTask;
import com.melviza.hsbcpersonalbanking.data.task.MultipleGspProxyTask;
import com.melviza.hsbcpersonalbanking.data.task.MultipleProxyResult;
import com.melviza.hsbcpersonalbanking.data.task.MultipleProxyTask;
import com.melviza.hsbcpersonalbanking.data.task.PlainProxyTask;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.SslPinningBroadcaster;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.ActivityResultListener;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookApiFactory;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.slf4j.Logger;

/**
 * Implements ActivityCallback so the proxy tasks created here can report back to handleCallback.
 * The proxy and callback paths need context to be an HSBCActivity and throw RuntimeException
 * otherwise.
 */
public class Hook implements ActivityCallback {
	/**
	 * This is the target for every JavaScript callback and is assigned only through setWebview.
	 * While it is null the loadUrl calls throw, and handleCallback then just logs the error.
	 */
	protected WebView webview;
	/**
	 * Receives the messages built by sendStringMsg, sendMsg and sendMsgObj; when it is null those
	 * methods log an error and the message is dropped.
	 */
	protected Handler handler;
	protected final Activity context;
	protected final static Logger LOG = new ClassLogger(Hook.class);
	private Map<String, String> map;
	public String tokenType = "";
	public String logOffFlag = "";
	public String logOffFUrl = "";
	/**
	 * Holds the last data argument given to the base setHookData. It is stored before the config
	 * is parsed, so it is kept even when the hook call fails.
	 */
	private String dataValue;

	/**
	 * proxyAPI adds these query parameters to every FWK proxy request, for example
	 * platform=A&devtype=M, or devtype=T when the activity reports orientation changes as
	 * supported.
	 */
	protected static final String DEVICE_TYPE_KEY = "devtype";
	protected static final String DEVICE_TYPE_TABLET = "T";
	protected static final String DEVICE_TYPE_MOBILE = "M";
	protected static final String PLATFORM_KEY = "platform";
	protected static final String PLATFORM = "A";

	/**
	 * Each proxy task's constructor receives one of these reference codes, and handleCallback
	 * compares it with its message argument to pick the result handler, so the values must stay
	 * distinct.
	 */
	protected static final int PROXY_TASK_REF = 3;
	protected static final int PROXY_JSON_TASK_REF = 4;
	protected static final int MULTIPLE_PROXY_TASK_REF = 5;
	protected static final int GSP_PROXY_JSON_TASK_REF = 6;
	protected static final int MULTIPLE_GSP_PROXY_TASK_REF = 7;

	/**
	 * Stores only the context and handler; webview stays null until setWebview is called.
	 */
	public Hook(Activity context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Returns headers, a JSON object string, with one extra entry named by mac_name whose value is
	 * the hex MAC of mac_plaintext under mac_key and mac_algorithm. A missing mac_plaintext, or a
	 * config or headers string that is not JSON, throws inside the try, and the original headers
	 * are returned untouched. An empty mac_name only logs an error, and the headers come back
	 * re-serialised without the entry.
	 */
	private String appendOauths(String headers, String strMacConfig) {
		try {
			JSONObject macConfig = new JSONObject(strMacConfig);
			String strPlaintext = macConfig.getString("mac_plaintext");
			String strMacKey = macConfig.optString("mac_key");
			String strAlgorithm = macConfig.optString("mac_algorithm");
			String strMac = generateMac(strMacKey, strPlaintext, strAlgorithm);
			String macName = macConfig.optString("mac_name");
			JSONObject macHeaders = new JSONObject(headers);
			if (macName != null && !macName.isEmpty()) {
				macHeaders.put(macName, strMac);
			} else {
				LOG.error("mac_header_name is null");
			}

			headers = macHeaders.toString();
		} catch (Exception e) {
			LOG.error(e.toString());
			return headers;
		}

		return headers;
	}

	/**
	 * This method generates a hash-based auth mac.
	 * 
	 * @param strKey
	 *            The key used to generate the mac.
	 * @param strData
	 *            The body data to generate the mac.
	 * @param strAlgorithm
	 *            The algorithm for generating the mac.
	 * 
	 * @return if the mac generated is failed, return null.
	 * 
	 * **/
	private String generateMac(String strKey, String strData, String strAlgorithm) {
		String strResult = null;

		Mac mac = null;

		// Both the key and the data are converted to bytes as US-ASCII before use.
		Charset charset = Charset.forName("US-ASCII");
		try {
			// If the provider does not offer the requested algorithm, the method returns null.
			mac = Mac.getInstance(strAlgorithm);
		} catch (NoSuchAlgorithmException e) {
			LOG.error("generateMac(), get mac instance error! " + e);
			return strResult;
		}

		// Mac: Message Authentication Code

		// Use the specified name to create a new SecretKeySpec, which encodes
		// the key data and the algorithm name.
		SecretKeySpec secretKeySpec = new SecretKeySpec(charset.encode(strKey)
				.array(), strAlgorithm);

		try {
			// Initializes this Mac object with the given key.
			mac.init(secretKeySpec);
		} catch (InvalidKeyException e) {
			LOG.error("generateMac(), init secret error! " + e);
			return strResult;
		}

		// Finishes the Mac operation. A call to this Mac method completes the
		// processing of plain text or remaining text. After this call, this
		// object is reset to the init state and can be reused for another
		// message.
		byte[] data = mac.doFinal(charset.encode(strData).array());
		if (data == null) {
			LOG.error("mac.doFinal() error, return null");
			return strResult;
		}

		String stmp;

		strResult = "";
		// Each byte becomes exactly two lowercase hex digits. Adding 0x100 forces a three-digit
		// string, and substring(1) drops the leading 1. For example, 0x0A gives 266, then "10a",
		// then "0a"; byte -1 gives 511, then "1ff", then "ff".
		for (int n = 0; n < data.length; n++) {
			stmp = java.lang.Integer.toString((data[n] & 0xFF) + 0x100, 16)
					.substring(1);
			strResult += stmp;
		}

		return strResult;
	}

	/**
	 * Call callback method & return data to webview.
	 * */
	private void handleGspProxyTask(int status, GspProxyResult gspResult) {
		// Status 0 with a non-empty response passes the response and task id to the GSP callback.
		// A null or empty response goes through triggerGspCallbackFunction, where P002 is used
		// only if the task id is empty. Status 1 loads the generic failure script when no callback
		// name is set, and otherwise calls back with P001 as the task-id fallback. Any other
		// status loads nothing.
		String proxyResult;
		String callback = gspResult.getCallback();
		proxyResult = gspResult.getResponse();
		String taskId = String.valueOf(gspResult.getTaskId()); /*
														 * call back method
														 * parameter
														 */
		switch (status) {
		case 0: // executed successfully
			if (proxyResult != null) {
				try {
					if (!StringUtils.isEmpty(proxyResult)) {
						if (LOG.isDebugEnabled()) {
							int n = proxyResult.length();
							int bufsize = 3000;
							// Splits the response into 3000-character pieces so each debug line
							// stays bounded. For 7000 characters, ui = ceil(2.33) = 3, giving
							// pieces 0-3000, 3000-6000 and 6000-7000, with the last piece cut at
							// n.
							int ui = (int) Math.ceil(n / ((double) bufsize));
							for (int i = 0; i < ui; i++) {
								if (i == (ui - 1)) {
									LOG.debug("GSP proxy response" + i + ":{}",
											proxyResult.substring(bufsize * i,
													n));
								} else {
									LOG.debug("GSP proxy response" + i + ":{}",
											proxyResult.substring(bufsize * i,
													bufsize * (i + 1)));
								}
							}
						}

						String jsCode = BaseHook.buildGspCallbackJs(callback, proxyResult, taskId);
						LOG.debug("excute callback:" + jsCode);
						webview.loadUrl(jsCode);
					} else {
						triggerGspCallbackFunction(taskId, proxyResult, callback,
								"P002");
					}
				} catch (IllegalStateException e) {
					LOG.error("GspProxyTask error", e);
				}
			} else {
				triggerGspCallbackFunction(taskId, "", callback,
						"P002");
			}
			break;
		case 1: // execution failed
			/* async queue task failed callback method */
			if (StringUtils.isEmpty(callback)) {
				String jsCode = BaseHook.buildFailCallbackJs();
				webview.loadUrl(jsCode);
			} else {
				triggerGspCallbackFunction(taskId, "", callback,
						"P001");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Call callback method & return data to webview.
	 * */
	private void handleProxyTask(int status, MultipleProxyResult result) {
		// Handles both plain and JSON proxy results. Status 0 passes the buffered response text to
		// the named callback, or a P002 status built by buildStatus when the buffer is null.
		// Status 1 passes P001, or loads the generic failure script when no callback name is set.
		String callback = result.getCallback();
		switch (status) {
		case 0: // executed successfully
			StringBuffer sb = result.getResponse();
			String proxyResult;
			if (sb != null) {
				proxyResult = sb.toString();
				// An empty buffer gives ui = 0, so nothing is logged, and the empty text still
				// goes to the callback.
				if (LOG.isDebugEnabled()) {
					int n = proxyResult.length();
					int bufsize = 3000;
					int ui = (int) Math.ceil(n / ((double) bufsize));
					for (int i = 0; i < ui; i++) {
						if (i == (ui - 1)) {
							LOG.debug("proxy response" + i + ":{}",
									proxyResult.substring(bufsize * i, n));
						} else {
							LOG.debug("proxy response" + i + ":{}",
									proxyResult.substring(bufsize * i, bufsize
											* (i + 1)));
						}
					}
				}
				String jsCode = BaseHook.buildCallbackJs(callback, proxyResult);
				LOG.debug("excute callback:" + jsCode);
				webview.loadUrl(jsCode);
			} else {
				String jsCode = BaseHook.buildCallbackJs(callback,
						BaseHook.buildStatus("P002"));
				LOG.debug("excute callback:" + jsCode);
				webview.loadUrl(jsCode);
			}
			break;
		case 1: // execution failed
			/* async queue task failed callback method */
			if (StringUtils.isEmpty(callback)) {
				String jsCode = BaseHook.buildFailCallbackJs();
				webview.loadUrl(jsCode);
			} else {
				String jsCode = BaseHook.buildCallbackJs(callback,
						BaseHook.buildStatus("P001"));
				LOG.debug("excute callback:" + jsCode);
				webview.loadUrl(jsCode);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shortcut that posts the string without the setHeader flag.
	 */
	public static void sendStringMsg(Handler handler, String result) {
		sendStringMsg(handler, result, false);
	}

	/**
	 * Posts result under the data key in a message with what set to 17, adding setHeader=true only
	 * when requested. A null handler or an empty result is dropped; both cases log the same
	 * null-handler error.
	 */
	public static void sendStringMsg(Handler handler, String result,
			boolean setHeader) {
		if (handler != null && !StringUtils.isEmpty(result)) {
			Message msg = Message.obtain();
			msg.what = 17;
			Bundle b = new Bundle();
			b.putString("data", result);
			if (setHeader) {
				b.putBoolean("setHeader", true);
			}
			msg.setData(b);
			handler.sendMessage(msg); /*
									 * send data to Activity do not use the
									 * webview to load result
									 */
		} else {
			LOG.error("handler should not be null!");
		}
	}

	/**
	 * Builds the single GSP callback and puts errCode in the task-id slot only when taskId is
	 * empty, so a present task id hides the P001 or P002 code.
	 */
	private void triggerGspCallbackFunction(String taskId, String proxyResult,
			String callback, String errCode) {
		String jsCode = BaseHook
				.buildGspCallbackJs(callback, proxyResult,
						StringUtils.isEmpty(taskId) ? errCode : taskId);
		LOG.debug("excute callback:" + jsCode);
		webview.loadUrl(jsCode);
	}

	/**
	 * Same as triggerGspCallbackFunction, but it also passes taskList and uses
	 * buildMultipleGspCallbackJs.
	 */
	private void triggerGspCallbackFunctionWithTaskId(String taskList,
			String taskId, String proxyResult, String callback, String errCode) {

		String jsCode = BaseHook.buildMultipleGspCallbackJs(taskList, callback, proxyResult,
				StringUtils.isEmpty(taskId) ? errCode : taskId);
		LOG.debug("excute callback:" + jsCode);
		webview.loadUrl(jsCode);
	}

	/**
	 * Posts the generic failure script through the handler instead of loading it directly, so
	 * nothing happens when the handler is null.
	 */
	public void executeHookAPIFailCallJs() {
		sendStringMsg(BaseHook.buildFailCallbackJs());
	}

	/**
	 * Loads the failure script straight into the given webview; a null webview is ignored without
	 * logging.
	 */
	public void executeHookAPIFailCallJs(WebView webView) {
		if (webView != null) {
			webView.loadUrl(BaseHook.buildFailCallbackJs());
		}
	}

	public String getAppInfo() {
		return null;
	}

	public String getDataValue() {
		return dataValue;
	}

	/**
	 * Get the saved locale.
	 * */
	public String getLocale() {
		return EntityLoader.getSavedLocale(context);
	}

	public String getLogOffFUrl() {
		return logOffFUrl;
	}

	public String getLogOffFlag() {
		return logOffFlag;
	}

	public Map<String, String> getMap() {
		return map;
	}

	public String getTokenType() {
		return tokenType;
	}

	public WebView getWebview() {
		return webview;
	}

	/**
	 * Unregisters the task from the activity first, so the activity stops tracking it even if the
	 * handling below fails. Result code 3 goes to the SSL pinning broadcast and sends no
	 * JavaScript callback. Otherwise message selects the handler, and a failed cast or any other
	 * exception is logged and the failure script is loaded into webview. A message that matches no
	 * reference code does nothing.
	 */
	@Override
	public void handleCallback(CallbackTask task, int message) {
		if (!(context instanceof HSBCActivity)) {
			throw new RuntimeException("context is not instance of HSBCActivity");
		}
		try {
			((HSBCActivity) context).removeTask(task);
			if (task.getResultCode() == 3) { // SSL pinning failure
				// The catch block compares against this exception message, so the two strings must
				// stay identical.
				throw new Exception("SSL pining Exception");
			}
			if (PROXY_TASK_REF == message) {// api callback
				PlainProxyTask plainTask = (PlainProxyTask) task;
				handleProxyTask(plainTask);
			} else if (PROXY_JSON_TASK_REF == message) {
				JsonProxyTask jsonTask = (JsonProxyTask) task;
				handleJsonProxyTask(jsonTask);
			} else if (MULTIPLE_PROXY_TASK_REF == message) {
				MultipleProxyTask multipleTask = (MultipleProxyTask) task;
				// The multiple variants pass the task's own taskList and result code separately
				// from its result.
				handleMultipleProxyTask(multipleTask.getTaskList(), multipleTask
						.getResultCode(), (MultipleProxyResult) multipleTask
						.getResult());
			} else if (GSP_PROXY_JSON_TASK_REF == message) {// GSP proxy api
															// callback
				GspProxyTask gspTask = (GspProxyTask) task;
				handleGspProxyTask(gspTask);
			} else if (MULTIPLE_GSP_PROXY_TASK_REF == message) {// GSP proxy api
																// callback
				MultipleGspProxyTask gspMultipleTask = (MultipleGspProxyTask) task;
				handleMultipleGSPProxyTask(gspMultipleTask.getTaskList(), gspMultipleTask
						.getResultCode(), (GspProxyResult) gspMultipleTask
						.getResult());
			}
		} catch (Exception e) {
			if ("SSL pining Exception".equals(e.getMessage())) {
				SslPinningBroadcaster.broadcastSslException(context);
			} else {
				LOG.error("handle callback in hook error.", e);
				this.executeHookAPIFailCallJs(webview);
			}
		}
	}

	/** callback from proxy GSP api */
	protected void handleGspProxyTask(GspProxyTask task) {
		// Subclasses can override this; the default unwraps the task's result code and result into
		// the private status-based handler.
		handleGspProxyTask(task.getResultCode(), (GspProxyResult) task.getResult());
	}

	/** callback from proxy json api */
	protected void handleJsonProxyTask(JsonProxyTask task) {
		handleProxyTask(task.getResultCode(), (MultipleProxyResult) task.getResult());
	}

	/** callback from multiple proxy GSP api */
	protected void handleMultipleGSPProxyTask(String taskList, int status,
			GspProxyResult gspResult) {
		// Follows the same decision tree as the single GSP handler, but every callback also
		// carries taskList and is built with buildMultipleGspCallbackJs.
		String callback = gspResult.getCallback();
		String proxyResult = gspResult.getResponse();
		String taskId = String.valueOf(gspResult.getTaskId()); /*
														 * call back method
														 * parameter
														 */
		switch (status) {
		case 0: // executed successfully
			if (proxyResult != null) {
				try {
					if (!StringUtils.isEmpty(proxyResult)) {
						if (LOG.isDebugEnabled()) {
							int n = proxyResult.length();
							int bufsize = 3000;
							// Uses the same 3000-character debug chunking as the single GSP
							// handler.
							int ui = (int) Math.ceil(n / ((double) bufsize));
							for (int i = 0; i < ui; i++) {
								if (i == (ui - 1)) {
									LOG.debug("GSP proxy response" + i + ":{}",
											proxyResult.substring(bufsize * i,
													n));
								} else {
									LOG.debug("GSP proxy response" + i + ":{}",
											proxyResult.substring(bufsize * i,
													bufsize * (i + 1)));
								}
							}
						}

						String jsCode = BaseHook.buildMultipleGspCallbackJs(taskList, callback,
								proxyResult, taskId);
						LOG.debug("excute callback:" + jsCode);
						webview.loadUrl(jsCode);
					} else {
						triggerGspCallbackFunctionWithTaskId(taskList, taskId,
								proxyResult, callback, "P002");
					}
				} catch (IllegalStateException e) {
					LOG.error("GspProxyTask error", e);
				}
			} else {
				triggerGspCallbackFunctionWithTaskId(taskList, taskId, "",
						callback, "P002");
			}
			break;
		case 1: // execution failed
			/* async queue task failed callback method */
			if (StringUtils.isEmpty(callback)) {
				String jsCode = BaseHook.buildFailCallbackJs();
				webview.loadUrl(jsCode);
			} else {
				triggerGspCallbackFunctionWithTaskId(taskList, taskId, "",
						callback, "P001");
			}
			break;
		default:
			break;
		}

	}

	protected void handleMultipleProxyTask(String taskList, int status,
			MultipleProxyResult result) {
		// Mirrors handleProxyTask, with taskList added to every callback through
		// buildMultipleCallbackJs. A null buffer sends a P002 status, and status 1 sends P001
		// unless the callback name is empty, in which case the generic failure script is loaded.
		String callback = result.getCallback();
		switch (status) {
		case 0: // executed successfully
			StringBuffer sb = result.getResponse();
			String proxyResult;
			if (sb != null) {
				proxyResult = sb.toString();
				if (LOG.isDebugEnabled()) {
					int n = proxyResult.length();
					int bufsize = 3000;
					int ui = (int) Math.ceil(n / ((double) bufsize));
					for (int i = 0; i < ui; i++) {
						if (i == (ui - 1)) {
							LOG.debug("proxy response" + i + ":{}",
									proxyResult.substring(bufsize * i, n));
						} else {
							LOG.debug("proxy response" + i + ":{}",
									proxyResult.substring(bufsize * i, bufsize
											* (i + 1)));
						}
					}
				}
				String jsCode = BaseHook.buildMultipleCallbackJs(taskList, callback, proxyResult);
				LOG.debug("excute callback:" + jsCode);
				webview.loadUrl(jsCode);
			} else {
				String jsCode = BaseHook.buildMultipleCallbackJs(taskList, callback,
						BaseHook.buildStatus("P002"));
				LOG.debug("excute callback:" + jsCode);
				webview.loadUrl(jsCode);
			}
			break;
		case 1: // execution failed
			/* async queue task failed callback method */
			if (StringUtils.isEmpty(callback)) {
				String jsCode = BaseHook.buildFailCallbackJs();
				webview.loadUrl(jsCode);
			} else {
				String jsCode = BaseHook.buildMultipleCallbackJs(taskList, callback,
						BaseHook.buildStatus("P001"));
				LOG.debug("excute callback:" + jsCode);
				webview.loadUrl(jsCode);
			}
			break;
		default:
			break;
		}
	}

	/** callback from proxy plain text api */
	protected void handleProxyTask(PlainProxyTask task) {
		// Plain and JSON tasks both hand their result to the same private handler as a
		// MultipleProxyResult.
		handleProxyTask(task.getResultCode(), (MultipleProxyResult) task
				.getResult());
	}

	/**
	 * Load url in current webview.
	 * 
	 * @param addHeader
	 *            whether the url is loaded with headers
	 */
	public void loadUrlInCurrentWebview(String urlData, boolean addHeader) {
		// Does not use the webview field; it posts urlData to the handler and sets the setHeader
		// flag when addHeader is true.
		sendStringMsg(handler, urlData, addHeader);
	}

	/**
	 * proxy FWK api
	 * 
	 * @param proxyType
	 *            plain text/json/multiple
	 * */
	public void proxyAPI(String fwkApi, String fwkParams, String httpMethod,
			String callback, ProxyType proxyType) {
		// A null taskList serves the single-result types; it is read only when a MULTIPLE task is
		// built.
		proxyAPI(null, fwkApi, fwkParams, httpMethod, callback, proxyType);
	}

	public void proxyAPI(String taskList, String fwkApi, String fwkParams,
			String httpMethod, String callback, ProxyType proxyType) {
		// This check runs before the try, so a wrong context type surfaces as an exception rather
		// than as the failure script.
		if (!(context instanceof HSBCActivity)) {
			throw new RuntimeException("context is not instance of HSBCActivity");
		}
		try {
			// With no network, the named callback gets a P004 status posted through the handler,
			// and no task is started.
			if (EntityLoader.isNetworkAvailable(context)) {
				// A missing API or callback returns without starting a task and without any
				// callback to JavaScript.
				if (StringUtils.isEmpty(fwkApi)
						|| StringUtils.isEmpty(callback)) {
					/* parameter missing, abandon */
					return;
				}
				// Decoding and then re-encoding spaces turns both %20 and + into %20; for example,
				// a+b becomes "a b" and then a%20b. Any other escapes stay decoded.
				fwkApi = URLDecoder.decode(fwkApi);
				if (fwkApi.indexOf(" ") != -1) {
					/* for HTTPUrlConnection cannot handle space */
					fwkApi = fwkApi.replaceAll(" ", "%20");
				}
				String httpMethodNew;
				// A null method, or any method other than POST or GET after upper-casing, becomes
				// GET; for example, post becomes POST and put becomes GET.
				if (httpMethod == null) {
					httpMethodNew = "GET";
				} else {
					httpMethodNew = httpMethod.toUpperCase();
				}
				if (!httpMethodNew.equals("POST")
						&& !httpMethodNew.equals("GET")) {
					httpMethodNew = "GET";
				}
				// For example, fwkParams a=1 on an activity that does not support orientation
				// changes becomes a=1&platform=A&devtype=M. Empty or null params become just the
				// extra pairs.
				String extraParams = String.format("%s=%s&%s=%s", PLATFORM_KEY,
						PLATFORM, DEVICE_TYPE_KEY,
						((HSBCActivity) context).isOrientationChangeSupported() ? DEVICE_TYPE_TABLET
								: DEVICE_TYPE_MOBILE);
				if (!StringUtils.isEmpty(fwkParams)) {
					fwkParams += "&" + extraParams;
				} else {
					fwkParams = extraParams;
				}
				// Each task is registered with the activity before execute, matching the
				// removeTask call in handleCallback. A null proxyType throws from the switch and
				// ends in the failure script.
				switch (proxyType) {
				case JSON:
					JsonProxyTask jsonTask;
					jsonTask = new JsonProxyTask(context, this,
							PROXY_JSON_TASK_REF);
					((HSBCActivity) context).addTask(jsonTask);
					jsonTask.execute(fwkApi, fwkParams, httpMethodNew, callback);
					break;
				case PLAIN:
					PlainProxyTask plainTask;
					plainTask = new PlainProxyTask(context, this,
							PROXY_TASK_REF);
					((HSBCActivity) context).addTask(plainTask);
					plainTask
							.execute(fwkApi, fwkParams, httpMethodNew, callback);
					break;
				case MULTIPLE:
					MultipleProxyTask multipleTask;
					multipleTask = new MultipleProxyTask(taskList, context,
							this, MULTIPLE_PROXY_TASK_REF);
					((HSBCActivity) context).addTask(multipleTask);
					multipleTask
							.execute(fwkApi, fwkParams, httpMethodNew, callback);
					break;
				default:
					break;
				}
			} else {
				String _result = BaseHook.buildCallbackJs(callback, BaseHook
						.buildStatus("P004"));
				LOG.debug("device network unvailable:" + _result);
				sendStringMsg(_result);
			}
		} catch (Exception e) {
			// Failures post the failure script through the handler, not the webview.
			LOG.error("proxyAPI error", e);
			this.executeHookAPIFailCallJs();
		}
	}

	/** to proxy GSP api */
	public void proxyGspAPI(String api, String params, String headers,
			String strMacConfig, String httpMethod, String callback) {
		proxyGspAPI(null, api, params, headers, strMacConfig, httpMethod,
				callback);
	}

	public void proxyGspAPI(String taskList, String api, String params,
			String headers, String strMacConfig, String httpMethod,
			String callback) {
		// Like proxyAPI, this throws outside the try when the context is not an HSBCActivity.
		if (!(context instanceof HSBCActivity)) {
			throw new RuntimeException("context is not instance of HSBCActivity");
		}
		try {
			if (EntityLoader.isNetworkAvailable(context)) {
				if (StringUtils.isEmpty(api) || StringUtils.isEmpty(callback)) {
					/* parameter missing, abandon */
					return;
				}

				api = URLDecoder.decode(api);
				if (api.indexOf(" ") != -1) {
					/* for HTTPUrlConnection cannot handle space */
					api = api.replaceAll(" ", "%20");
				}
				// Unlike proxyAPI, the method is only upper-cased, not limited to GET and POST,
				// and no platform or device parameters are added.
				String httpMethodNew;
				if (httpMethod == null) {
					httpMethodNew = "GET";
				} else {
					httpMethodNew = httpMethod.toUpperCase();
				}

				// The MAC entry is added only when a config is given; if building the MAC fails,
				// the headers stay as passed in.
				if (StringUtils.isNotEmpty(strMacConfig)) {
					headers = appendOauths(headers, strMacConfig);
				}
				LOG.debug("headers prepared");
				// taskList decides the task type: null starts a single GspProxyTask, and any other
				// value starts a MultipleGspProxyTask that carries it.
				if (taskList == null) {
					GspProxyTask gspTask;
					gspTask = new GspProxyTask(context, this,
							GSP_PROXY_JSON_TASK_REF);
					((HSBCActivity) context).addTask(gspTask);
					gspTask.execute(api, params, headers, httpMethodNew,
							callback);
				} else {
					// Multiple proxy GSP task execution.
					MultipleGspProxyTask multipleGspTask;
					multipleGspTask = new MultipleGspProxyTask(taskList,
							context, this, MULTIPLE_GSP_PROXY_TASK_REF);
					((HSBCActivity) context).addTask(multipleGspTask);
					multipleGspTask.execute(api, params, headers, httpMethodNew,
							callback);
				}
			} else {
				String _result = BaseHook.buildCallbackJs(callback, BaseHook
						.buildStatus("P004"));
				LOG.debug("device network unvailable:" + _result);
				sendStringMsg(_result);
			}
		} catch (Exception e) {
			LOG.error("GSP proxyAPI error", e);
			this.executeHookAPIFailCallJs();
		}
	}

	/**
	 * Lets page JavaScript post an empty message with a what code of its choosing to the handler.
	 */
	@JavascriptInterface
	public void sendMsg(int message) {
		if (handler != null) {
			handler.sendEmptyMessage(message);
		} else {
			LOG.error("handler should not be null");
		}
	}

	public void sendMsgObj(Message msg) {
		/*
		 * sendMessage not sendEmptyMessage
		 */
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			LOG.error("handler should not be null!");
		}
	}

	/**
	 * Send message to the handler so that it loads the url in the webview.
	 * */
	public void sendStringMsg(String result) {
		sendStringMsg(handler, result, false);
	}

	/**
	 * proxy GSP web api
	 * */
	@JavascriptInterface
	public void setGspMultipleProxyData(String taskList, String fwkApi,
			String fwkParams, String headers, String httpMethod,
			String callback) {
		proxyGspAPI(taskList, fwkApi, fwkParams, headers, null, httpMethod,
				callback);
	}

	/**
	 * proxy GSP web api
	 * */
	@JavascriptInterface
	public void setGspProxyData(String fwkApi, String fwkParams, String headers,
			String strMacConfig, String httpMethod, String callback) {
		proxyGspAPI(fwkApi, fwkParams, headers, strMacConfig, httpMethod,
				callback);
	}

	/**
	 * Looks up the action by the config's function field. A config that is not JSON, lacks
	 * function, or names no known action is logged together with the data, and the failure script
	 * is posted to the handler.
	 */
	@JavascriptInterface
	public void setHookData(String data, String config) {
		this.dataValue = data;
		try {
			JSONObject configJson = new JSONObject(config);
			ActivityResultListener listener = HookApiFactory
					.getHookApi(configJson.getString("function"));
			if (listener == null) {
				throw new Exception("Hook API not support!");
			}
			listener.execute(context, webview, handler, data, configJson, this);
		} catch (Exception e) {
			LOG.error("Hook API parameter error for:{}/{}", data, config);
			LOG.error("Set hook data error", e);
			this.executeHookAPIFailCallJs();
		}
	}

	public void setLogOffFUrl(String logOffFUrl) {
		this.logOffFUrl = logOffFUrl;
	}

	public void setLogOffFlag(String logOffFlag) {
		this.logOffFlag = logOffFlag;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}

	/**
	 * proxy FWK web api return all result back to js(with taskList parameter)
	 * */
	@JavascriptInterface
	public void setMultipleProxyData(String taskList, String fwkApi,
			String fwkParams, String httpMethod, String callback) {
		proxyAPI(taskList, fwkApi, fwkParams, httpMethod, callback,
				ProxyType.MULTIPLE);
	}

	/**
	 * proxy FWK web api return all result back to js
	 * */
	@JavascriptInterface
	public void setProxyData(String fwkApi, String fwkParams, String httpMethod,
			String callback) {
		proxyAPI(fwkApi, fwkParams, httpMethod, callback, ProxyType.PLAIN);
	}

	/**
	 * proxy FWK web api return all result back to js
	 * */
	@JavascriptInterface
	public void setProxyDataJson(String fwkApi, String fwkParams,
			String httpMethod, String callback) {
		proxyAPI(fwkApi, fwkParams, httpMethod, callback, ProxyType.JSON);
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	/**
	 * This must be called before any proxy result arrives; hook actions receive whichever webview
	 * is set at the time of the call.
	 */
	public void setWebview(WebView webview) {
		this.webview = webview;
	}
}
