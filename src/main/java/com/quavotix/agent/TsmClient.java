/*
 * Runs a provisioning session with a remote TSM server for a secure element, reached through an
 * SkmsLink and an Android agent service. initialize stores the timeouts, listener, link and
 * handset parameters, then starts a CplcFetchTask thread. execute needs initialized to be true; it
 * sends the opening request and loops over each returned TsmAction, running APDU batches on the
 * link, forwarding calls to the agent service and sleeping on idle delays. The loop ends when an
 * action closes the session or a request yields nothing. Every server exchange goes through one of
 * three sendWithRetry loops driven by a RetryPolicy, and release drops the client, listener and
 * link and unbinds the agent service.
 */
package com.quavotix.agent;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.provisioning.client.service.action.ActionParams;
import com.quavotix.agent.transport.HttpTransportFactory;
import com.quavotix.agent.transport.RemoteRequester;
import com.quavotix.agent.transport.ServerException;
import com.quavotix.android.agent.SKMSData;
import com.tsm.remote.protocol.message.model.ActionParam;
import com.tsm.remote.protocol.message.model.ApduCommand;
import com.tsm.remote.protocol.message.model.TsmAction;

import crypto.mac.engine.spec.impl.MacAlgorithm;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import junit.framework.Assert;

public class TsmClient {

	/**
	 * Used by bindAgentService; the connection object is reused across binds until
	 * unbindAgentService clears it.
	 */
	private Intent serviceIntent;
	private ServiceConnection serviceConnection;

	/**
	 * Read and write timeouts passed to RemoteRequester; initialize substitutes defaults for null.
	 */
	private AgentTimeouts settings;

	TsmType tsmType = null;

	/**
	 * Checked by bindAgentService after binding; callAgent only calls it while agentBound is true.
	 */
	com.quavotix.android.agent.a_2 agentService;
	boolean agentBound = false;
	/**
	 * Empty until readCplc stores the agent's reply. invokeService sends it with every forwarded
	 * call, and release sets it to null.
	 */
	String cplcData = "";
	private Context context = null;

	/**
	 * execute throws IllegalStateException while this is false, and release resets it.
	 */
	boolean initialized = false;
	private RemoteRequester protocolClient;
	/**
	 * Built once by initialize and resent with every opening and idle-delay request.
	 */
	Vector handsetParams = null;

	/**
	 * These request fields are saved by execute so that handleRetryDelay can resend the same
	 * opening request after a delay.
	 */
	private String seId = null;
	private String selectAid = null;
	private byte[] requestData = null;
	private String deviceKey = null;
	private String appId = null;
	private String sessionId = null;

	private SkmsLink link;
	AgentListener callbacks;
	/**
	 * Set when an APDU batch starts; handleRetryDelay reports it through setBound when an Idle
	 * action carries no delay.
	 */
	private boolean busy = false;

	/**
	 * Only V3_SKMS is accepted, and only if its agent package is installed. The context must be
	 * set first because isPackageInstalled reads it.
	 */
	public TsmClient(Context context, TsmType tsmType) throws SkmsAgentException {
		this.context = context;
		this.tsmType = tsmType;
		String skmsPackage = "com.quavotix.android.agent";
		if (tsmType == TsmType.V3_SKMS) {
			if (!isPackageInstalled(skmsPackage)) {
				throw new SkmsAgentException(AgentErrorType.SKMS_NOT_INSTALLED);
			}
		} else {
			throw new IllegalArgumentException("Provided TSMClient TYPE is not available");
		}
	}

	/**
	 * 
	 * @param url
	 *            URL of the remote TSM.
	 * @param listener
	 *            a listener for updates and commands
	 * @param skmsLink
	 *            the link used to exchange APDUs
	 * @param handsetPlatform
	 *            sent as handset_uuid if not empty
	 * @param handsetModele
	 *            sent as handset_model if not empty
	 * @param app
	 *            sent as handset_application if not empty
	 * @param timeout
	 *            the read and write timeouts or null for the defaults
	 */
	public void initialize(String url, AgentListener listener, SkmsLink skmsLink,
			String handsetPlatform, String handsetModele, String app, AgentTimeouts timeout) {

		// Null timeouts fall back to AgentTimeouts defaults and a null listener to NoOpListener,
		// so later code calls callbacks without null checks.
		this.settings = timeout;
		if (settings == null) {
			settings = new AgentTimeouts();
		}

		this.callbacks = listener;
		if (this.callbacks == null) {
			this.callbacks = new NoOpListener(this);
		}

		this.link = skmsLink;
		protocolClient = new RemoteRequester(new HttpTransportFactory(), url, settings.getReadTimeout(),
				settings.getWriteTimeout());

		// Parameters are added in the order model, uuid, library version, application. Null or
		// blank values are skipped; the version constant is always added.
		handsetParams = new Vector();
		if (handsetModele != null && !"".equals(handsetModele.trim())) {
			ActionParam handsetModelParam = new ActionParam();
			handsetModelParam.setName("handset_model");
			handsetModelParam.setValue(handsetModele.getBytes());
			handsetParams.add(handsetModelParam);
		}
		if (handsetPlatform != null && !"".equals(handsetPlatform.trim())) {
			ActionParam handsetUUIDParam = new ActionParam();
			handsetUUIDParam.setName("handset_uuid");
			handsetUUIDParam.setValue(handsetPlatform.getBytes());
			handsetParams.add(handsetUUIDParam);
		}

		String version = "1.2.0";

		if (version != null && !"".equals(version.trim())) {
			ActionParam version_param = new ActionParam();
			version_param.setName("handset_tsm_library_version");
			version_param.setValue(version.getBytes());
			handsetParams.add(version_param);
		}

		if (app != null && !"".equals(app.trim())) {
			ActionParam handsetModelParam = new ActionParam();
			handsetModelParam.setName("handset_application");
			handsetModelParam.setValue(app.getBytes());
			handsetParams.add(handsetModelParam);
		}
		// The thread runs alongside the caller; initialize returns without waiting for it.
		new Thread(new CplcFetchTask(this)).start();

	}

	/**
	 * @param seId
	 *            the SE identifier
	 * @param selectAid
	 *            the application AID or null, which is sent as an empty
	 *            string
	 * @param requestData
	 *            the TSM request data or null if none
	 * @param deviceKey
	 *            the device key
	 * @param appId
	 *            application id or null if none
	 * @param sessionId
	 *            session id or null if none
	 */
	public void execute(String seId, String selectAid, byte[] requestData, String deviceKey, String appId,
			String sessionId) {
		if (!initialized)
			throw new IllegalStateException("Agent not initialized");

		this.seId = seId;
		// A null AID is stored as an empty string, so idle resends send the same value.
		this.selectAid = selectAid != null ? selectAid : "";
		this.requestData = requestData;
		this.deviceKey = deviceKey;
		this.appId = appId;
		this.sessionId = sessionId;

		this.callbacks.notifyStatus("AGENT MSG: START");

		// With LimitedRetryPolicy this makes up to four attempts, 3 s apart. A null result skips
		// the loop and ends execute without any callback.
		TsmAction action = sendWithRetry(this.seId, this.selectAid, this.requestData, this.handsetParams,
				this.deviceKey, this.appId, this.sessionId, new LimitedRetryPolicy(this));

		// Each branch either replaces action with the server's next action or sets it to null,
		// which ends the session.
		while (action != null) {
			switch (action.getType()) {
			case 3: // end
				// The keywords are tested in order, so a text containing both Internal and
				// Protocol only triggers release. A text with none of them goes to notifyProgress.
				String errMessage = action.getDescription();

				if (errMessage.contains("Internal")) {
					this.callbacks.release();
				}

				else if (errMessage.contains("Authentication")) {
					this.callbacks.disconnect();
				}

				else if (errMessage.contains("Protocol")) {
					this.callbacks.reset();
				}
				else if (errMessage.contains("Invalid")){
					this.callbacks.finish();
				}
				else {
					this.callbacks.notifyProgress(errMessage);
				}
				action = null;
				break;
			case 1: // idle
				action = handleRetryDelay(action);
				break;

			case 2: // APDU batch
			case 9: // formatted APDU batch
				action = runApduBatch(action);
				break;
			case 8: // forward to the SKMS agent

				// The readiness result is not used.
				link.isReady();

				Vector forwardParam = action.getParams();
				String fcId = ActionParams.getSeiAgentFcId(forwardParam);
				String serviceId = ActionParams.getSeiAgentServId(forwardParam);

				String reponsedata = null;
				// Missing ids end the session with only a status message; nothing is sent back to
				// the server.
				if (fcId == null || serviceId == null) {
					this.callbacks.notifyStatus("Server FORWARD MESSAGE ERROR: functionCallId OR serviceID null");
					action = null;
					break;
				} else {
					this.callbacks.notifyStatus("FunctioncallId: " + fcId);
					this.callbacks.notifyStatus("ServiceId: " + serviceId);
					reponsedata = invokeService(serviceId, fcId);
				}

				// The agent reply goes back as the sei_agent_result parameter, with an empty
				// command list, through sendCommands.
				if (reponsedata != null) {
					Vector collectParams = new Vector();
					ActionParam resultParam = new ActionParam();
					resultParam.setName("sei_agent_result");
					resultParam.setValue(reponsedata.getBytes());
					collectParams.add(resultParam);

					this.callbacks.notifyStatus("sei_agent_result: " + reponsedata);

					// send collect with batch here
					action = sendWithRetry(new Vector(), collectParams, new LimitedRetryPolicy(this));
				} else {
					// On failure the message is passed as the first argument of the
					// sendRequestWithCommands overload, with null command and response lists.
					action = sendWithRetry("SEI Call failed", null, null, new LimitedRetryPolicy(this));
					this.callbacks.notifyStatus("SEI Call failed");
				}
				break;
			// Any other action type is shown through notifyProgress and ends the loop.
			default:
				this.callbacks.notifyProgress(action.getDescription());
				action = null;
				break;
			}
		}
	}

	/**
	 * Runs the APDUs of a type 2 or 9 action in order on the link, sends their responses back, and
	 * returns the server's next action. Any other type fails the JUnit assertion with
	 * AssertionFailedError.
	 */
	private TsmAction runApduBatch(TsmAction action) {
		Assert.assertTrue(action.getType() == 2
				|| (action.getType() == 9));

		boolean formattedBatch = false;
		if (action.getType() == 2) {
			formattedBatch = false;
		} else if (action.getType() == 9) {
			formattedBatch = true;
		}

		busy = true;

		Vector apdus = action.getApdus();
		String errMessage = null;
		boolean retry = false;

		Vector apduResponses;

		/* Run the commands */
		apduResponses = new Vector();

		Vector actionParams = action.getParams();

		String actionId = ActionParams.getActionId(actionParams);
		String serviceId = ActionParams.getServiceId(actionParams);
		String locale = ActionParams.getSubscriptionId(actionParams);

		// The listener is asked about access only when the action has an id and its batch is empty
		// or starts with a SELECT.
		boolean checkAccess = false;
		if (actionId != null) {
			if (apdus == null || apdus.size() == 0) {
				checkAccess = true;
			} else if (apdus.size() > 0) {
				byte[] firstApdu = ((ApduCommand) apdus.get(0)).getData();

				if (isSelectResponse(firstApdu)) {
					checkAccess = true;
				}
			}

			if (checkAccess) {
				boolean accessOk = this.callbacks.checkAccess(actionId, serviceId, locale);
			}
		}

		// A null APDU list sends nothing back and returns null, which ends execute.
		if (apdus != null) {
			int toRun = apdus.size();
			boolean success = true;

			// The loop stops at the first failure, so later APDUs are not sent.
			for (int i = 0; success && i < toRun; i++) {

				ApduCommand apdu = (ApduCommand) apdus.get(i);
				byte[] apduData = apdu.getData();
				Vector apduRules = apdu.getRules();

				byte[] response = null;

				// A SELECT is sent as just its AID through exchangeHex. For 00 A4 04 00 03 11 22
				// 33 the link receives "112233"; a null reply or IOException fails the batch with
				// "Failed to open channel on 112233".
				if (isSelectResponse(apduData)) {
					try {
						link.isReady();
					} catch (Exception e) {
					}
					String selectData = toHex(extractPayload(apduData));
					try {
						response = link.exchangeHex(selectData);
					} catch (IOException ioe) {
						response = null;
					}

					if (response == null) {
						success = false;
						errMessage = "Failed to open channel on " + selectData;
					}
					if (response != null) {
						int apduRulesize = apduRules.size();
						apduResponses.add(response);
					}
				} else {
					Integer result = null;
					try {
						// sendBytes returns the status word, which matchesStatus checks against
						// the APDU's rules.
						result = link.sendBytes(apduData);
					} catch (IOException e) {
						result = null;
						errMessage = "IOException executing apdu " + toHex(apduData);
					}
					if (result == null) {
						success = false;
					} else {
						int apduRulesize = apduRules.size();
						boolean found = matchesStatus(apdu, result);
						// A mismatch before the last APDU stops the batch and flags a retry
						// report; a mismatch on the last APDU only stops it.
						if (!found) {
							if (i + 1 < toRun) {
								success = false;
								retry = true;
							} else if (i + 1 == toRun) {
								success = false;
							}
						}
						// The response is read even after a mismatch, so the server receives the
						// failing reply.
						byte[] apduResponse = link.readResponse();

						apduResponses.add(apduResponse);
					}
				}
			}
			if (!success) {
				// Exceptions from the readiness call are ignored so that the responses are still
				// sent.
				try {
					link.isReady();
				} catch (Exception e) {
				}
			}

			// A status mismatch in mid-batch is reported through sendRequestWithCommands with
			// errMessage first. Every other outcome, including I/O failures, sends the collected
			// responses through sendCommands.
			if (retry) {
				action = sendWithRetry(errMessage, apduResponses, null, new LimitedRetryPolicy(this));
			} else {
				action = sendWithRetry(apduResponses, null, new LimitedRetryPolicy(this));
			}
		} else {
			action = null;
		}

		return action;
	}

	/**
	 * An empty rule list accepts any status; otherwise the status must equal one rule, so rules
	 * 0x9000 and 0x6310 accept 0x9000 and reject 0x6A82. Each rule is unboxed from Integer, so a
	 * rule of another type throws ClassCastException.
	 */
	private boolean matchesStatus(ApduCommand apdu, int result) {
		int apduRulesize = apdu.getRules().size();

		boolean found = true;

		if (apduRulesize == 0) {
			return found;
		}
		found = false;
		for (int b = 0; b < apduRulesize; b++) {
			if (result == (Integer) apdu.getRules().get(b)) {
				found = true;
			}
		}
		return found;
	}

	/**
	 * True only for at least 6 bytes that start with the SELECT-by-name header 00 A4 04 00. A
	 * 5-byte header with no data gives false.
	 */
	private boolean isSelectResponse(byte[] apduData) {
		boolean result = true;

		if (apduData == null || apduData.length < 5) {
			result = false;
		} else {
			byte[] selectHeader = new byte[4];
			System.arraycopy(apduData, 0, selectHeader, 0, 4);

			if (apduData != null && apduData.length > 5) {
				byte[] selectFrame = new byte[4];
				// -92 is 0xA4 as a signed byte; elements 0 and 3 stay zero.
				selectFrame[1] = -92;
				selectFrame[2] = 4;

				if (!Arrays.equals(selectHeader, selectFrame)) {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Throws FEATURE_NOT_AVAILABLE whatever feature name is given.
	 */
	public void unsupportedFeature(String feature) throws SkmsAgentException {
		throw new SkmsAgentException(AgentErrorType.FEATURE_NOT_AVAILABLE);
	}

	/**
	 * Byte 4 is read as Lc, and that many bytes are copied from offset 5. Because the byte is
	 * signed, an Lc of 0x80 or more is negative and throws NegativeArraySizeException; an APDU
	 * shorter than its Lc throws IndexOutOfBoundsException.
	 */
	private byte[] extractPayload(byte[] aids) {
		// Extract length
		byte[] lengthB = new byte[1];
		System.arraycopy(aids, 4, lengthB, 0, 1);
		byte payloadLength = lengthB[0];
		byte[] payload = new byte[payloadLength];
		System.arraycopy(aids, 5, payload, 0, payloadLength);

		return payload;
	}

	public static byte[] hmacSha1(String key, String dataToMac) {
		byte[] result = null;
		result = ActionParams.deriveKey(key, dataToMac, new MacAlgorithm("HmacSHA1"));
		return result;
	}

	/**
	 * Returns the next action after an idle wait, or null to end execute.
	 */
	private TsmAction handleRetryDelay(TsmAction action) {
		/*
		 * Check for a retry delay. A non-Idle action without one is retried
		 * at once.
		 */
		TsmAction newAction = null;

		String delh = ActionParams.getDelay(action.getParams());
		String actionType = action.getDescription();
		// An Idle action with no delay ends the session after reporting busy through setBound.
		if (delh == null && !actionType.equalsIgnoreCase("Idle")) {
			delh = "0";
		}

		if (delh == null) {
			callbacks.setBound(busy);
		} else {

			// Long.decode accepts decimal, 0x hex and leading-zero octal, so "3000" waits 3000 ms
			// but "010" waits 8 ms. A malformed value throws NumberFormatException, and a negative
			// one makes Thread.sleep throw IllegalArgumentException.
			Long retryDelay = Long.decode(delh);

			callbacks.notifyStatus("END CMD with retry delay: " + retryDelay);
			try {
				Thread.sleep(retryDelay);
			} catch (InterruptedException e) {
				// The interrupt flag is restored, and returning null ends execute without a
				// resend.
				Thread.currentThread().interrupt();
				return null;
			}
			// Resends the opening request that execute stored.
			newAction = sendWithRetry(seId, selectAid, requestData, handsetParams, deviceKey, appId, sessionId,
					new LimitedRetryPolicy(this));
		}
		return newAction;
	}

	/**
	 * Fetch CPLC data
	 * 
	 * @return CPLC data from the SKMS agent
	 * @throws SkmsAgentException
	 *             if CPLC is null, empty or an error code
	 */
	final String readCplc() throws SkmsAgentException {

		SKMSData data = new SKMSData();
		data.a = 103;
		// callAgent returns either the agent's reply or an 8-digit code followed by its
		// getErrorMessage text.
		String cplc = callAgent(data);
		cplcData = cplc;
		if ((this.cplcData == null) || (this.cplcData.trim().equals(""))) {
			throw new SkmsAgentException(AgentErrorType.CPLC_IS_NULL_OR_EMPTY);
		} else if (cplcData.trim().length() == 8 || (cplcData.length() > 8
				&& cplcData.substring(8).equals(getErrorMessage(cplcData.substring(0, 8))))) {
			throw new SkmsAgentException(AgentErrorType.CPLC_ERROR_MESSAGE, cplcData);
		}
		return cplcData;
	}

	/**
	 * Returns the agent's reply or a coded error string from callAgent; execute treats only null
	 * as a failure.
	 */
	private String invokeService(String serviceId, String seiAgentFcId) {
		SKMSData data = new SKMSData();
		data.a = 101;
		data.e = serviceId;
		data.c = seiAgentFcId;
		data.b = cplcData;
		return callAgent(data);
	}

	/**
	 * Writes two lowercase hex digits per byte, zero padded, so {0x0A, (byte) 0xF0} gives "0af0".
	 * Null gives "".
	 */
	private final String toHex(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		if (bytes != null) {
			for (int i = 0; i < bytes.length; i++) {
				sb.append(Integer.toHexString((bytes[i] & 0xf0) >> 4));
				sb.append(Integer.toHexString(bytes[i] & 0x0f));
			}
		}
		return sb.toString();
	}

	/**
	 * A NameNotFoundException from the GET_META_DATA lookup means the package is not installed.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			pm.getApplicationInfo(packagename, PackageManager.GET_META_DATA);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			installed = false;
		}
		return installed;
	}

	/**
	 * Binds with BIND_AUTO_CREATE, then waits on lock for up to 10 s for agentService to be set.
	 * The wait ends early only if another thread notifies lock, and a service that is still null
	 * turns the result false.
	 */
	final boolean bindAgentService() {
		boolean success = false;
		serviceIntent = new Intent("com.quavotix.android.agent.SKMSAgentService");
		if (serviceConnection == null) {
			serviceConnection = new AgentServiceConnection(this);
		}

		success = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

		if (success) {
			synchronized (lock) {
				try {
					if (agentService == null) {
						lock.wait(10000);
					}
					if (agentService == null) {
						success = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		return success;
	}

	private void unbindAgentService() {
		context.unbindService(serviceConnection);
		// Clearing it makes the next bind create a new AgentServiceConnection.
		serviceConnection = null;
	}

	/**
	 * Monitor that bindAgentService waits on until the service arrives.
	 */
	final Object lock = new Object();

	private TsmAction sendWithRetry(String seId, String envelope, byte[] response, Vector handsetParams, String deviceKey,
			String appId, String sessionId, RetryPolicy retryPolicy) {
		// A null policy means a single attempt.
		if (retryPolicy == null)
			retryPolicy = new NoRetryPolicy(this);
		TsmAction result = null;
		while (true) {
			try {
				result = protocolClient.sendRequest(seId, envelope, response, handsetParams, deviceKey, appId,
						sessionId);
			} catch (ServerException e) {
				// Only NETWORK_ERROR is reported to the listener and other codes are silent;
				// either way, the policy decides whether to try again.
				switch (e.getErrorCode()) {
				case NETWORK_ERROR:
					this.callbacks.notifyError(e.getMessage());
					break;
				}
			}
			if (result != null) {
				break;
			}
			// With LimitedRetryPolicy the attempts start at 0, 3, 6 and 9 s, and null is returned
			// after the fourth failure.
			Long timeout = retryPolicy.nextDelay();
			if (timeout == null) {
				break;
			}
			try {
				Thread.sleep(timeout);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and stops retrying, returning null.
				Thread.currentThread().interrupt();
				break;
			}
		}

		return result;
	}

	/**
	 * Same retry loop, sending a string plus command and response lists through
	 * sendRequestWithCommands.
	 */
	private TsmAction sendWithRetry(String seId, Vector commandsList, Vector responses, RetryPolicy retry) {
		if (retry == null)
			retry = new NoRetryPolicy(this);
		TsmAction result = null;
		while (true) {
			try {
				result = protocolClient.sendRequestWithCommands(seId, commandsList, responses);
			} catch (ServerException e) {
				switch (e.getErrorCode()) {
				case NETWORK_ERROR:
					this.callbacks.notifyError(e.getMessage());
					break;
				}
			}
			if (result != null) {
				break;
			}
			Long timeout = retry.nextDelay();
			if (timeout == null) {
				break;
			}
			try {
				Thread.sleep(timeout);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}

		return result;
	}

	/**
	 * Same retry loop for sendCommands, which returns APDU responses and agent results to the
	 * server.
	 */
	private TsmAction sendWithRetry(Vector commandsList, Vector responses, RetryPolicy retry) {
		if (retry == null)
			retry = new NoRetryPolicy(this);
		TsmAction result = null;
		while (true) {
			try {
				result = protocolClient.sendCommands(commandsList, responses);
			} catch (ServerException e) {
				switch (e.getErrorCode()) {
				case NETWORK_ERROR:
					this.callbacks.notifyError(e.getMessage());
					break;
				}
			}
			if (result != null) {
				break;
			}
			Long timeout = retry.nextDelay();
			if (timeout == null) {
				break;
			}
			try {
				Thread.sleep(timeout);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}

		return result;
	}

	public void release() {

		// With the client, listener and link dropped, initialize must run again before another
		// execute.
		this.protocolClient = null;
		this.callbacks = null;
		if (this.link != null) {
			this.link.isReady();
			this.link = null;
		}

		this.initialized = false;
		this.cplcData = null;

		if (tsmType == TsmType.V3_SKMS) {
			unbindAgentService();
			agentBound = false;
		}
	}

	/**
	 * Never throws: each failure comes back as an 8-digit code joined to its message.
	 */
	private String callAgent(SKMSData data) {
		String cplc = "";
		if (data == null) {
			cplc = new StringBuilder(String.valueOf("10300000"))
					.append(getErrorMessage("10300000")).toString();
		} else if (agentBound) {
			try {
				cplc = agentService.a(data);
			} catch (RemoteException re) {
				// A RemoteException becomes code 10300002.
				re.printStackTrace();
				cplc = new StringBuilder(String.valueOf("10300002"))
						.append(getErrorMessage("10300002")).toString();
			}
		} else {
			cplc = new StringBuilder(String.valueOf("10300003"))
					.append(getErrorMessage("10300003")).toString();
		}

		return cplc;
	}

	/**
	 * returns error description from error code
	 * 
	 * @param errorCode
	 *            the error code
	 * @return the error description
	 */
	public static String getErrorMessage(String errorCode) {

		String errormessage = "";

		if (errorCode.equals("10100000")) {
			errormessage = "_Network is not available.";
		} else if (errorCode.equals("10300000")) {
			errormessage = "_SKMSData is null.";
		} else if (errorCode.equals("10300001")) {
			errormessage = "_SKMS Agent is not installed.";
		} else if (errorCode.equals("10300002")) {
			errormessage = "_An error may occur during the execution of a remote method call.";
		} else if (errorCode.equals("10300003")) {
			errormessage = "_SKMSAgentService is not bound.";
		}
		return errormessage;
	}

}
