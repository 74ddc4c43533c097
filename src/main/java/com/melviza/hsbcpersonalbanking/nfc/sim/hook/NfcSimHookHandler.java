/*
 * Carries proxy requests from the NFC SIM fragment's page to background tasks and routes their
 * results back. The proxy methods check the network, decode and normalise the URL and HTTP method,
 * then create a task tagged with a return code. They register it with the fragment, or with the
 * activity, and start it. When the task finishes, handleCallback unregisters it and picks the
 * result handler by that code. Offline requests get an error URL with status P004 through
 * sendStringMsg, and an exception in these paths ends in executeHookAPIFailCallJs.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.hook;

import android.os.Handler;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.task.GspProxyResult;
import com.melviza.hsbcpersonalbanking.data.task.GspProxyTask;
import com.melviza.hsbcpersonalbanking.data.task.JsonProxyTask;
import com.melviza.hsbcpersonalbanking.data.task.MultipleGspProxyTask;
import com.melviza.hsbcpersonalbanking.data.task.MultipleProxyResult;
import com.melviza.hsbcpersonalbanking.data.task.MultipleProxyTask;
import com.melviza.hsbcpersonalbanking.data.task.PlainProxyTask;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.hook.ProxyType;
import com.melviza.hsbcpersonalbanking.nfc.sim.activities.NfcSimFragment;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.net.URLDecoder;

public class NfcSimHookHandler extends Hook {
	protected NfcSimFragment fragment;

	public NfcSimHookHandler(NfcSimFragment fragment, Handler handler) {
		super(fragment.getActivity(), handler);
		this.fragment = fragment;
		// The handler is stored in the inherited field here as well as passed to super; the
		// fragment is kept so that tasks can be registered as its observers.
		this.handler = handler;
	}

	// Return codes: 3 plain, 4 json, 5 multiple, 6 gsp, 7 multiple gsp proxy task.
	@Override
	public void handleCallback(CallbackTask task, int taskReturnCode) {
		try {
			// The task is unregistered before dispatch, so it is removed even if the handler below
			// throws; a code outside 3 to 7 does nothing more.
			fragment.removeObserver(task);

			// The code must match the task's class because each branch casts; a mismatch throws
			// ClassCastException, which is caught below.
			if (3 == taskReturnCode) {
				handleProxyTask((PlainProxyTask) task);
			} else if (4 == taskReturnCode) {
				handleJsonProxyTask((JsonProxyTask) task);
			} else if (5 == taskReturnCode) {
				MultipleProxyTask proxyTask = ((MultipleProxyTask) task);
				handleMultipleProxyTask(proxyTask.getTaskList(), proxyTask.getResultCode(), (MultipleProxyResult) proxyTask.getResult());
			} else if (6 == taskReturnCode) {
				handleGspProxyTask((GspProxyTask) task);
			} else if (7 == taskReturnCode) {
				MultipleGspProxyTask proxyTask = ((MultipleGspProxyTask) task);
				handleMultipleGSPProxyTask(proxyTask.getTaskList(), proxyTask.getResultCode(), (GspProxyResult) proxyTask.getResult());
			}
		} catch (Exception e) {
			LOG.error("handle callback in hook error.", e);
			executeHookAPIFailCallJs(webview);
		}
	}

	@Override
	public void proxyAPI(final String taskKey, final String urlEncoded, final String paramStr, final String httpMethod,
			final String errorURL, final ProxyType proxyType) {
		try {
			// When offline, no task is created: the error URL gets status P004 and is sent as a
			// message instead.
			if (!EntityLoader.isNetworkAvailable(context)) {
				String errorRedirectURL = BaseHook.buildErrorUrl(errorURL, BaseHook.buildStatus("P004"));
				LOG.debug("device network unvailable:" + errorRedirectURL);
				sendStringMsg(errorRedirectURL);
			} else if (!StringUtils.isEmpty(urlEncoded) && !StringUtils.isEmpty(errorURL)) {
				// URLDecoder turns %XX and + into characters, so spaces are re-encoded as %20:
				// a%20b+c becomes a b c, then a%20b%20c.
				String url = URLDecoder.decode(urlEncoded);
				if (url.indexOf(" ") != -1) {
					url = url.replaceAll(" ", "%20");
				}

				String method;
				if (httpMethod == null) {
					method = "GET";
				} else {
					method = httpMethod.toUpperCase();
				}
				// Only POST and GET pass through; for example put becomes PUT and then GET.
				if (!method.equals("POST") && !method.equals("GET")) {
					method = "GET";
				}

				// Adds fixed platform and device-type parameters after the caller's: with paramStr
				// x=1 and no back interception, the query is x=1&platform=A&devtype=M.
				String queryStr = String.format("%s=%s&%s=%s", "platform", "A",
						"devtype", fragment.isInterceptingBack() ? "T" : "M");
				if (!StringUtils.isEmpty(paramStr)) {
					queryStr = paramStr + "&" + queryStr;
				}
				// Each task gets the return code handleCallback expects for it: 4 JSON, 3 plain, 5
				// multiple. A null proxyType throws NullPointerException, which is caught below,
				// and any other value starts nothing.
				switch (proxyType) {
				case JSON:
					JsonProxyTask jsonTask = new JsonProxyTask(context, this, 4);
					fragment.addObserver(jsonTask);
					jsonTask.execute(url, queryStr, method, errorURL);
					break;
				case PLAIN:
					PlainProxyTask task = new PlainProxyTask(context, this, 3);
					fragment.addObserver(task);
					task.execute(url, queryStr, method, errorURL);
					break;
				case MULTIPLE:
					CallbackTask<String, Void, MultipleProxyResult> multiTask = new MultipleProxyTask(taskKey, context, this, 5);
					fragment.addObserver(multiTask);
					multiTask.execute(url, queryStr, method, errorURL);
					break;
				}
			}
		} catch (Exception e) {
			LOG.error("proxyAPI error", e);
			executeHookAPIFailCallJs();
		}
	}

	@Override
	public void proxyGspAPI(final String urlEncoded, final String content, final String paramStr, final String agent,
			final String httpMethod, final String errorURL) {
		try {
			if (!EntityLoader.isNetworkAvailable(context)) {
				String errorRedirectURL = BaseHook.buildErrorUrl(errorURL, BaseHook.buildStatus("P004"));
				LOG.debug("device network unvailable:" + errorRedirectURL);
				sendStringMsg(errorRedirectURL);
			} else if (!StringUtils.isEmpty(urlEncoded) && !StringUtils.isEmpty(errorURL)) {
				String url = URLDecoder.decode(urlEncoded);
				if (url.indexOf(" ") != -1) {
					url = url.replaceAll(" ", "%20");
				}

				String method;
				if (httpMethod == null) {
					method = "GET";
				} else {
					method = httpMethod.toUpperCase();
				}
				// Unlike proxyAPI, the method is not limited to GET or POST and no platform
				// parameters are added; content and paramStr go to the task unchanged.
				GspProxyTask task = new GspProxyTask(context, this, 6);
				fragment.addObserver(task);
				task.execute(url, content, paramStr, method, errorURL);
			}
		} catch (Exception e) {
			LOG.error("GSP proxyAPI error", e);
			executeHookAPIFailCallJs();
		}
	}
	
	@Override
	public void proxyGspAPI(String taskKey, String urlEncoded, String content,
			String paramStr, String agent, String httpMethod, String errorURL) {
		try {
			if (!EntityLoader.isNetworkAvailable(context)) {
				String errorRedirectURL = BaseHook.buildErrorUrl(errorURL,
						BaseHook.buildStatus("P004"));
				LOG.debug("device network unvailable:" + errorRedirectURL);
				sendStringMsg(errorRedirectURL);
			} else if (!StringUtils.isEmpty(urlEncoded)
					&& !StringUtils.isEmpty(errorURL)) {
				String url = URLDecoder.decode(urlEncoded);
				if (url.indexOf(" ") != -1) {
					url = url.replaceAll(" ", "%20");
				}

				String method;
				if (httpMethod == null) {
					method = "GET";
				} else {
					method = httpMethod.toUpperCase();
				}

				// Without a taskKey, a single GSP task is registered with the activity rather than
				// the fragment, which requires context to be an HSBCActivity. With a taskKey, a
				// multiple GSP task with code 7 is tracked by the fragment.
				if (taskKey == null) {
					GspProxyTask task = new GspProxyTask(context, this, 6);
					((HSBCActivity) context).addTask(task);
					task.execute(url, content, paramStr, method, errorURL);
				} else {
					CallbackTask<String, Void, GspProxyResult> multiTask = new MultipleGspProxyTask(taskKey, context, this,
							7);
					fragment.addObserver(multiTask);
					multiTask.execute(url, content, paramStr, method, errorURL);
				}
			}
		} catch (Exception e) {
			LOG.error("GSP proxyAPI error", e);
			executeHookAPIFailCallJs();
		}
	}
}
