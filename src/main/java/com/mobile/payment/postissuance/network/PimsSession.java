/*
 * Runs one post-issuance update between a payment applet on the secure element and a server over
 * HTTP. It switches the active payment applet to the request's AID, fetches an unpredictable
 * number, has the card build chip data, posts an authorization request, feeds the server's
 * authentication data back to the card and, when flagged, runs issuer scripts before sending an
 * authorization advice. execute drives this sequence and reports progress and outcome to the
 * MessageListener as numeric status codes; several helpers store a failure status in resultCode
 * before throwing so execute can report it. Each HTTP exchange builds a fresh transport in
 * initHttpConnection, adds common and per-message headers, sends through connectWithRetries and is
 * closed by cleanHttpConnection. cancel only sets a flag that execute checks between steps, and
 * advice that cannot be sent mid-session is postponed until the secure element is released and the
 * previous applet restored.
 */
package com.mobile.payment.postissuance.network;

import android.content.Context;
import android.text.TextUtils;

import org.slf4j.Logger;
import com.platform.core.android.logging.Logs;
import com.d.a.b.a.e.PaymentModule;
import com.d.a.b.a.e.PaymentModuleFactory;
import com.d.a.b.a.e.PaymentSettings;
import com.d.a.d.error.ApduException;
import com.d.a.d.error.TransactionException;
import com.d.a.d.listener.MessageListener;
import com.d.a.d.apdu.CardTransaction;
import com.d.a.d.util.CardUtils;
import com.d.a.d.session.ConnectionConfig;
import com.d.a.postissuance.message.ApduRequest;
import com.d.a.postissuance.message.ConnectionCredentials;
import com.d.a.postissuance.message.ParsedResponse;
import com.d.a.postissuance.message.PimsRequest;
import com.d.a.c.b.HexUtil;
import com.d.a.d.session.CardKeys;
import com.garvira.element.api.channel.ChannelManager;
import com.garvira.element.api.channel.ChannelState;
import com.garvira.element.api.channel.SecureConnection;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;

public class PimsSession implements SessionTask{
	private final Logger log = Logs.getLogger(PimsSession.class);
	/**
	 * Set by cancel and read by checkInterrupted and notifyWithAdvice; execute clears it in its
	 * finally block.
	 */
	private boolean interrupted = false;
	
    //Context
    private Context context = null;
    private SecureConnection seConnection = null;
    private PaymentModule paymentApplet = null;
    private PimsRequest request = null;
    private ConnectionConfig sessionParams;
    private HttpTransport httpConnection = null;
    private CardTransaction chipSession = null;
    private PaymentSettings savedApplet = null;
    /**
     * cancel clears this, and execute writes back the value it saw at start once the run ends.
     */
    private Date pendingCancel = null;
    private CardKeys cardKeys = null;

    //Card-related
    private String applicationId;
    private String requestReasonCode;
    private byte instructionByte = 0;
    /**
     * Body lines of the last HTTP response in name=value form, read by getResponseValue; they must
     * be loaded before any lookup.
     */
    private Vector responseLines = null;
    /**
     * Decoded ResponseStatusCode header: index 0 is the info byte tested throughout execute, index
     * 1 the instruction byte used by sendHttpAdvice.
     */
    private byte[] responseBytes;

    //State
    private MessageListener listener;
    /**
     * Attempts still allowed for the current request; initHttpConnection reloads it from
     * retryConfig and connectWithRetries counts it down.
     */
    private int retriesLeft;
    /**
     * False from the moment the authorization response arrives until execute sets it back after
     * the card has processed it; cancel reports 16404 in that window.
     */
    private boolean cancellable = true;
    /**
     * -1 means no failure status recorded; helpers store a listener status here before throwing so
     * execute can report it.
     */
    private int resultCode = -1;
    private int errorCode  = -1;
    private Date cancelledAt = null;
    private String serverMessageId;
    private String phoneId = null;
    private TransportConfig retryConfig;
    /**
     * Advice saved when an interruption stops the session, sent by execute after the secure
     * element is released; -1 means none.
     */
    private int postponedAdviceCode = -1;
    private Vector issuerScripts;
    /**
     * Name of the running step, used as the message of the TransactionException thrown by
     * notifyWithAdvice.
     */
    private String currentStep = "";
	/**
	 * Creates a post-issuance session for the given request.
	 */
	public PimsSession(Context ctx, ConnectionConfig params, PimsRequest pimsRequest) throws TransactionException{
		log.trace("**************** Creating New PIMSSession ****************");
		context = ctx;
		sessionParams = params;
		// A non-zero retry count is only logged; the transport protocol is set to 0 below either
		// way.
		if(sessionParams.getRetries() != 0){
			log.debug("Non-HTTP connection type not supported. Using type HTTP instead.");
		}
		if (TextUtils.isEmpty(pimsRequest.getRequestData())) {
			throw new TransactionException("(Error) Request URL is empty.");
		}
		retryConfig = new TransportConfig();
		retryConfig.setProtocol(0);
		// Credentials carried by the request take precedence over the connection config's policy;
		// when neither exists only the config timeout set next applies.
		ConnectionCredentials retryPolicy = pimsRequest.getSession() != null ? pimsRequest.getSession() : sessionParams.getRetryPolicy();
		retryConfig.setTimeout(sessionParams.getTimeoutMillis());
		if (retryPolicy != null){
			retryConfig.setTimeout(retryPolicy.getTimeout());
			retryConfig.setBufferSize(retryPolicy.getBufferSize());
			retryConfig.setRetries(retryPolicy.getRetries());
		}
		
		log.trace("** Getting SE Instance");
		try {
		    
			// The channel opens with a null state; a null result or any failure becomes a
			// TransactionException, so no session is built without a secure element connection.
			seConnection = ChannelManager.openChannel((ChannelState) null);
				
			if(seConnection != null)
					log.debug("** mSeConnection!= null");
			else
				throw new Exception("(Error) SE Connection instance is null.");
		}catch (Exception e) {
			throw new TransactionException("(Error) SE instance is null. " + e.toString());
		}		
		request = pimsRequest;
		cardKeys = sessionParams.getTransactionData();
		
		try{
			if (!TextUtils.isEmpty(request.getAid())) {	
				applicationId = request.getAid();
				// Rewrites the AID as //aid/, its first 10 characters, a slash and the rest; an
				// AID shorter than 10 characters makes substring throw, reported as a
				// TransactionException. Example: ABCDEFGHIJKLMN becomes //aid/ABCDEFGHIJ/KLMN.
				applicationId = "//aid/"+request.getAid().substring(0, 10)+"/"+request.getAid().substring(10);
			}
		}catch(Exception e){
			throw new TransactionException("(ERROR) Retrieving message AID. " + e.toString());
		}
		
		// Request reason flags set the high bytes of the reason code and the bits of the authorization request code
		int requestReason = 0;
		int authRequestCode = 0x40;
		// Each test needs every bit of its mask, so bit 0x10 alone matches nothing. Example:
		// config 0x1E passes the 0x14, 0x12 and 0x18 tests but not 0x11, giving requestReason
		// 0x1C00 and authRequestCode 0x60.
		if ((request.getConfig() & 0x14) == 0x14)
			requestReason |= 0x400;
		if ((request.getConfig() & 0x11) == 0x11)
			requestReason |= 0x8000;
		if ((request.getConfig() & 0x12) == 0x12) {
			requestReason |= 0x800; 
			authRequestCode |= 0x20;
		}
		if ((request.getConfig() & 0x18) == 0x18) {
			requestReason |= 0x1000;
			authRequestCode |= 0x20;
		}
		
		// The value is the hex reason, a 00 byte and the hex authorization code; it is sent as a
		// header and must come back unchanged in the authorization response.
		String requestReasonValue = HexUtil.toHex(requestReason) + "00" + HexUtil.toHexTruncated(authRequestCode, 4);
		
		// A config with no complete flag combination, such as 0x10 alone, leaves requestReason at
		// 0 and aborts construction.
		if(requestReason == 0){
			throw new TransactionException("Invalid request reason code: 0x00000000!");
		}else{
			requestReasonCode = requestReasonValue;
		}
		log.debug("**************** Created PIMSSession ****************");
		
	}
	/**
	 * Switches the payment applet to the AID of the given message.
	 * @return the previous applet settings, or null if the AID was already selected
	 */
	private PaymentSettings switchApplet(ApduRequest message) throws Exception {	
		// If the current module already uses the message AID nothing changes and null is returned,
		// so execute later has nothing to restore.
		paymentApplet = PaymentModuleFactory.getCurrentModule();
		PaymentSettings parameters = null;
		if(paymentApplet != null) {
			if(message.getAid().compareTo(paymentApplet.getSettings().getLabel()) ==0){
				log.debug("** Aid received same with the existing one");
				return null;
			}
			parameters = paymentApplet.getSettings();
			// The old settings are taken before the current module is deactivated so restoreApplet
			// can bring it back.
			paymentApplet.setActive(false);
		}
		
		try {
			log.debug("** Switching payment applet aid to : " + message.getAid());
			PaymentSettings mySettings = new PaymentSettings();
			mySettings.setLabel(message.getAid());
			// Protocols 0 and 1 load matching position tables and type, and protocol 0 also sets
			// retries to 1; any other value is rejected.
			if(message.getProtocol() == 0) {
				mySettings.loadPositions(0);
				mySettings.setType(0);	
				mySettings.setRetries(1);
			} else if (message.getProtocol() == 1) {
				mySettings.loadPositions(1);
				mySettings.setType(1);
			} else 
				throw new TransactionException("Session : Invalid request protocol.");
			paymentApplet = PaymentModuleFactory.getModule(mySettings);
			paymentApplet.release();
			log.debug("** Switched payment applet aid to : " + message.getAid());	
		} catch (Exception e)
		{
			// On failure the previous applet is restored before rethrowing, leaving the card as it
			// was.
			restoreApplet(parameters);
			throw e;
		}
		
		return parameters;
	}
	
	/**
	 * Validates the authorization response headers, decodes the status header into responseBytes,
	 * and either returns the issuer authentication data or stores a status in resultCode and
	 * returns null.
	 */
	private String handleAuthorizationResponse(String requestReasonCode) throws TransactionException {
		String out = null;
		String headerValue;
		
		try{
			//header validation 
			checkHeader("X-PostIssuance-MessageType", "PIMS-Authorization-Response");
			checkHeader("X-PostIssuance-RequestReasonCode", requestReasonCode);
			checkHeader("Content-Type", "application/vnd.gemalto.post-issuance.authorization-response;version=1.0");
			headerValue = httpConnection.getHeader("X-PostIssuance-ServerMessageID");
			// The ServerMessageID must equal the one received with the unpredictable number, tying
			// both responses to one server exchange.
			if(TextUtils.isEmpty(headerValue) || !headerValue.equals(serverMessageId)){
				throw new TransactionException("Invalid or empty ServerMessageID in HttpResponse.");
			}
			headerValue = httpConnection.getHeader("X-PostIssuance-ResponseStatusCode");
			if (TextUtils.isEmpty(headerValue)) {
				throw new TransactionException("ResponseStatusCode not set in HttpResponse.");
			}
			log.debug("ResponseStatusCode: " + headerValue);
			
			// A status value shorter than two bytes makes the indexing below throw, which is
			// reported with resultCode 16401.
			responseBytes = HexUtil.fromHex(headerValue);
			byte infoValue = responseBytes[0];
			instructionByte = responseBytes[1];
			log.debug("infoByte=" + HexUtil.toHexSeparated(new byte[] { infoValue }, ""));
			log.debug("instructionByte=" + HexUtil.toHexSeparated(new byte[] { instructionByte }, ""));
			
			//Interpretation of infoByte
			if ((infoValue & 0x80) == 0x80) {
				responseLines = httpConnection.getResultLines();
				// Authentication data is read only when the card awaits a second cryptogram;
				// otherwise out stays null.
				if (chipSession.isCryptogramType80()) {
					out = getResponseValue("IssuerAuthenticationData", true);
				}else{
					log.info("Already in script state. Ignoring authentication data.");
				}
			} else if ((infoValue & 0x40) == 0x40) {
				resultCode = 33024;
			} else if ((infoValue & 0x20) == 0x20) {
				resultCode = 16407;
			} else {
				resultCode = 16401;
			}
		}catch(Exception e){
			// Any failure while parsing, including header mismatches from checkHeader, leaves
			// 16401 as the status for execute.
			resultCode = 16401;
			if(e instanceof TransactionException)
				throw (TransactionException)e;
			else
				throw new TransactionException(e.toString());		}
		return out;

	}
	
	/**
	 * Scans responseLines for the first line whose key contains name and returns its value; a
	 * blank value throws, a missing mandatory one throws, and a missing optional one gives an
	 * empty string.
	 */
	private String getResponseValue(String name, boolean isMandatory) throws TransactionException {
		String out = "";
		String value = "";
		try {
			for (int i = 0; i < responseLines.size(); i++) {
				String s = (String) responseLines.elementAt(i);
				// Splitting on every equals sign means a value containing one yields more than two
				// parts and counts as empty. Example: IssuerScript=AB12 returns AB12, while
				// IssuerScript= throws as empty.
				String parts[] = s.split("=");
				if(TextUtils.indexOf(parts[0], name) != -1){
					value = (parts.length == 2 && !TextUtils.isEmpty(parts[1]) 
							&& (parts[1].trim().length() > 0)) ? parts[1] : "";
					if (TextUtils.isEmpty(value)) {
						throw new TransactionException("(Error) " + name + " is empty");
					}
					out = value;
					break;
				}
			}
		}catch(TransactionException e) {
			throw e;
		}
		catch(Exception e){
			// Other failures, such as responseLines not yet loaded, become a TransactionException
			// naming the field.
			throw new TransactionException("(Error) Retrieving response content: " + name);
		}
		if (isMandatory && TextUtils.isEmpty(out)) {
			throw new TransactionException("(Error) " + name + " is missing");
		}
		return out;
	}
	
	/**
	 * Throws InterruptedException once cancel has run, first storing adviceCode so execute sends
	 * it after the secure element is released; -1 stores no advice.
	 */
	private void checkInterrupted(int adviceCode) throws InterruptedException {
		if (interrupted) {
			postponedAdviceCode = adviceCode;
			throw new InterruptedException();
		}
	}
	
	/**
	 * Sends or postpones the advice, reports status to the listener, then throws
	 * TransactionException(currentStep) unless the status has bit 0x8000 and the server address
	 * update completed; this throw is how execute leaves its normal path on error statuses.
	 */
	private void notifyWithAdvice(int status, Object response, int adviceCode) throws TransactionException {
		boolean _sendErrorIntent = true;
		try{
			// Advice codes of 0 or -1 send nothing.
			if (adviceCode > 0) {
				if (interrupted) {
					log.debug("Session interrupted. Sending of advice postponed after se connection is closed.");
					postponedAdviceCode = adviceCode;						
				} else {
					sendHttpAdvice(adviceCode);
				}
			}
			listener.onMessage(status, response);
			// Example: 32769 (0x8001) and 32771 (0x8003) pass this test; 16405 (0x4015) and 16398
			// (0x400E) do not.
			if((status & 0x8000) == 0x8000){
				CardUtils.updateServerAddress(request.getRequestData(), paymentApplet, context);
				_sendErrorIntent = false;
			}
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
		
		if (_sendErrorIntent) {
			throw new TransactionException(currentStep); 
		}	
	}
	
	/**
	 * Deactivates the current module and activates one built from the saved settings; a null
	 * argument, meaning no switch happened, does nothing.
	 */
	private void restoreApplet(PaymentSettings parameters) {
		
		//Restore previous card settings
		if(parameters != null) {
			if(paymentApplet != null) paymentApplet.setActive(false);
			log.debug("** Restoring to old configuration AID : " + parameters.getLabel());
			paymentApplet = PaymentModuleFactory.getModule(parameters);	
			paymentApplet.release();		
		}
			
	}
	
	/**
	 * TextUtils.equals treats two nulls as equal, so a missing header passes only when the
	 * expected value is null.
	 */
	private void checkHeader(String key, String value) throws TransactionException {
		String headerValue = httpConnection.getHeader(key);
		if (!TextUtils.equals(headerValue, value)) {
			throw new TransactionException("(Error) Unexpected header in HttpResponse. "+key+"="+headerValue);
		}
	}
	
	/**
	 * Sends the prepared request, retrying on timeouts, server errors and transport exceptions; it
	 * returns only on HTTP 200, or 204 when isAuth, and otherwise sets resultCode and throws.
	 */
	private void connectWithRetries(boolean isAuth) throws Exception {
		int responseCode = 0;
		
		//Connectivity check
		try{
			// No connectivity gives status 16385 without any send attempt.
			NetworkUtils.ensureConnected(context, listener);
		}catch(ApduException e){
			resultCode = 16385;
			httpConnection.discardResponse();
			throw e;
		}
		
		ApduException exception = null;
		
		try{
			listener.onMessage(4097, null);
			// One is added so the configured retries count extra attempts: with retries 2 the loop
			// sends up to 3 times.
			retriesLeft = retriesLeft + 1;
			int attempt = 1;
			while (retriesLeft > 0) {
				// A cancel is noticed before each attempt; its InterruptedException passes
				// through, since only ApduException is caught below.
				checkInterrupted(-1);
				exception = null;
				try {
					log.debug("Connection attempt number: " + attempt++);
					httpConnection.send();
					responseCode = httpConnection.getStatusCode2();
					log.debug("HTTP Status: " + responseCode);
				} catch (ApduException e) {
					exception = e;
				}
				if (responseCode == 200 || (responseCode == 204 && isAuth)) {
					listener.onMessage(4098, null);
					break;
				} else if (responseCode == 408 || responseCode >= 500 || exception != null) {
					retriesLeft--;
					log.debug("Problem connecting to server.");
					if (retriesLeft > 0){
						log.debug("Remaining retries = " + retriesLeft + "; Retry delay(ms) = " + retryConfig.getBufferSize());
						// The buffer size from the retry policy serves as the delay in
						// milliseconds between attempts.
						if (retryConfig.getBufferSize() > 0) {
							Thread.sleep(retryConfig.getBufferSize());
						}
						// When a response did arrive, it is discarded and the next attempt is
						// marked with X-PostIssuance-Resume.
						if (responseCode != 0) {
							httpConnection.discardResponse();
							httpConnection.addHeader("X-PostIssuance-Resume", "true");
						}
						
						continue; //retry
					} 
					resultCode = (exception != null && exception.getFlag() == 0 ) ? 16384 : 16395;
				} else {
					resultCode = 16395;
				}
				
				// Gives a failure without an exception an ApduException carrying the HTTP status.
				if (exception == null) {
					exception = new ApduException("Invalid HTTP response " + responseCode);
				}
				throw exception;
			}
		}catch(ApduException e){
			httpConnection.discardResponse();
			throw e;
		}
	}

	/**
	 * Validates the unpredictable number response, stores its ServerMessageID for every later
	 * request of this session and returns the mandatory UnpredictableNumber body value.
	 */
	private String parseUnpredictableNumber() throws TransactionException {
		log.trace("analyzeUnpredictableNbrResponse");
		try{
			checkHeader("X-PostIssuance-MessageType", "PIMS-Unpredictable-Number-Response");
			checkHeader("Content-Type", "application/vnd.gemalto.post-issuance.unpredictable-nbr;version=1.0");
			serverMessageId = httpConnection.getHeader("X-PostIssuance-ServerMessageID");
			log.debug("ServerMessageID=" + serverMessageId);
			if(TextUtils.isEmpty(serverMessageId)){
				throw new TransactionException("ServerMessageID is not set in HttpResponse.");
			}
			responseLines = httpConnection.getResultLines();
			return getResponseValue("UnpredictableNumber", true);
		}catch(TransactionException e){
			throw e;
		}
	}
	
	/**
	 * Adds the request's extra headers for the message type: 0 for the unpredictable number
	 * request, 1 for authorization, 2 for advice.
	 */
	private void setCustomHeaders(int type) {
		Map<String, String> headers = request.getHeaders(type);
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				httpConnection.addHeader(entry.getKey(), entry.getValue());
				log.debug("Custom header set: " + entry.getKey() + "=" + entry.getValue());
			}
		}
	}
	
	/**
	 * Hands the issuer authentication data and the info byte to the card; the result tells execute
	 * whether the card accepted them.
	 */
	private boolean sendServerResponseToApplet(String authenticationData) throws TransactionException {
		boolean result = false;
		currentStep = "Send Server Response to Applet";
		try{
			result = chipSession.processServerResponse(authenticationData, responseBytes[0]);
		}catch(TransactionException e){
			e.printStackTrace();
			throw e;
		}
		return result;
	}
	
	/**
	 * Posts the chip data as a form field and returns the issuer authentication data, or null with
	 * resultCode set when none is returned; the connection is closed on every path.
	 */
	private String sendAuthorizationRequest(String chipRequestData) throws Exception {
		resultCode = -1;
		String out = null;
		currentStep = "Send Authorization Request"; 
		try{
			
			//Send authorization request
			log.trace("[" + currentStep + "]");
			initHttpConnection();
			setCommonHeaders();
			setCustomHeaders(1);
			httpConnection.addHeader("X-PostIssuance-MessageType", "UIA-Authorization-Request");
			httpConnection.addHeader("X-PostIssuance-RequestReasonCode", requestReasonCode);
			httpConnection.addHeader("Content-Type","application/vnd.gemalto.post-issuance.chip-data;version=1.0");
			ArrayList httpBody = new ArrayList<>();
			httpBody.add(new BasicNameValuePair("ChipDataRequest", chipRequestData));
			httpConnection.setFormEntity(httpBody);		
			httpConnection.getResponseHeaders();
			// A 204 counts as success here, leaving the header checks below to decide.
			connectWithRetries(true);
			// From here until execute re-enables it, cancel cannot stop the session while the card
			// is updated with the server answer.
			cancellable = false; //session will no longer be cancelable
			log.debug("Session cancellation temporarily not allowed.");
			out = handleAuthorizationResponse(requestReasonCode);
			log.debug("IssuerAuthenticationData=" + out);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}finally{
			cleanHttpConnection();
		}
		return out;
		
	}
	
	/**
	 * Reactivates the current applet and resets the secure element channel, logging each failure
	 * without stopping, then clears both fields so a repeat call does nothing.
	 */
	private void cleanupSeConnections(){
		log.trace("Clean up SE connections.");
			
		if(paymentApplet != null){
			try{
				paymentApplet.setActive(true);
			}catch(Exception e){
				log.debug("Payment Applet close connection exception: " + e.toString());
			}
			paymentApplet = null;
		}	
		
		if(seConnection != null){
			try{
				seConnection.reset();
			}catch(Exception e){
				log.debug("SE close connection exception: " + e.toString());
			}
			seConnection = null;
		}
	}
	
	/**
	 * Decides from adviceCode and the instruction byte whether an advice is due, and if so posts
	 * it with the card verification result; transport failures propagate to the caller.
	 */
	private boolean sendHttpAdvice(int adviceCode) throws Exception {
		log.trace("[sendHttpAdvice]");
		// Masking with 0x0F keeps a negative byte from sign-extending. Example: instruction byte
		// 0x90 gives 9.
		int scriptResult = (instructionByte >> 4) & 0x0F;
		
		// Only the advice bits that match 0x20 plus the script result nibble of the instruction byte are considered
		switch ((scriptResult | 0x20) & adviceCode) { 	
			// Example: instruction byte 0x20 gives 2, so advice 34 matches 34 and becomes 0x2A,
			// while advice 36 reduces to 32 and sends nothing; instruction byte 0x40 with advice
			// 36 matches 36.
			case 33:
				adviceCode |= 0x28;
				log.debug("Script unsuccessful. Sending Authorization Advice Request");	
				break;
			case 34:
				adviceCode |= 0x28;
				log.debug("Script successful. Sending Authorization Advice Request");
				break;
			case 36:
				log.debug("Message unsuccessful. Sending Authorization Advice Request");
				break;
			case 40:
				log.debug("Message successful. Sending Authorization Advice Request");
				break;
			default:
				log.debug("No need to send Authorization Advice Request");
				return false;
		}
		try{
			initHttpConnection();
			setCommonHeaders();
			setCustomHeaders(2);
			httpConnection.addHeader("X-PostIssuance-MessageType", "UIA-Authorization-Advice");
			httpConnection.addHeader("X-PostIssuance-RequestReasonCode", requestReasonCode);
			// The header carries the final advice code in hex followed by a 00 byte.
			httpConnection.addHeader("X-PostIssuance-AdviceCode", HexUtil.toHex(adviceCode)+"00");
			
			ArrayList httpBody = new ArrayList<>();
			
			String cvrHexString = "";
			// An empty CVR is sent when the card has no verification result.
			if (chipSession.getCardVerificationResult() != null)
				cvrHexString = chipSession.getCardVerificationResult().getTagValue();
			httpBody.add(new BasicNameValuePair("CVR", cvrHexString));
			
			
			httpConnection.setFormEntity(httpBody);		
			httpConnection.getResponseHeaders();
			connectWithRetries(true);
			// Status 4357 tells the listener the advice reached the server.
			listener.onMessage(4357, null);
		}
		catch(Exception e){
			throw e;
		}
		finally{
			cleanHttpConnection();
		}
		return false;
	}
	
	/**
	 * Closes and clears the transport; a second call finds the field null and does nothing, so
	 * both a catch block and finally may call it.
	 */
	private void cleanHttpConnection(){
		log.trace("Clean HTTP connection.");	
		if (httpConnection != null) {
			httpConnection.close();
			httpConnection = null;
		}
	}
	
	/**
	 * Has the card build the chip data for the authorization request; a card failure sets status
	 * 16401.
	 */
	private String generateChipRequestData() throws TransactionException {
		currentStep = "Generate Chip Request Data";
		String out = null;
		resultCode = -1;
		
		try{
			out = chipSession.generateChipRequest();
			log.debug("ChipDataRequest: " + out);
		}
		catch(TransactionException e){
			e.printStackTrace();
			resultCode = 16401;
			throw e;
		}
		return out;
	}
	
	/**
	 * Returns true only when parsed scripts exist and the card processed them without throwing;
	 * failures are printed and reported as false.
	 */
	private boolean executeIssuerScripts() {
		boolean out = false;
		currentStep = "[Execute Issuer Scripts]";
		
		try{
			if ( issuerScripts != null ) {
				chipSession.processIssuerScript(issuerScripts);
				out = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}	
		return out;
	}
	
	/**
	 * Creates a new transport per request, pointed at the request URL, and refills the retry
	 * budget so each message gets its own attempts.
	 */
	private void initHttpConnection() {
		httpConnection = (HttpTransport)NetworkUtils.createTransport(context, retryConfig);
		httpConnection.setAddress(request.getRequestData());
		retriesLeft = retryConfig.getRetries();
	}
	
	/**
	 * When info bit 0x10 flags scripts, reads the mandatory IssuerScript value, decodes it from
	 * hex and has the card parse it into issuerScripts; returns false when the bit is clear and
	 * throws when flagged scripts are missing or unparsable.
	 */
	private boolean prepareIssuerScripts() throws Exception {
		boolean out = true;
		String scripts = null;
		byte hasScriptsInfoByte = 0x10;
		
		if ( (responseBytes[0] & hasScriptsInfoByte) == hasScriptsInfoByte ) {
			log.debug("Information Byte: Scripts attached.");
			try {
				scripts = getResponseValue("IssuerScript", true);
				log.debug("issuerScripts=" + scripts);
				if (TextUtils.isEmpty(scripts)) {					
					throw new Exception("No script attached");
				}		
				byte[] myScripts = HexUtil.fromHex(scripts);
				log.debug("scripts=" + HexUtil.toHexSeparated(myScripts, ""));
				log.trace("prepare scripts");				
				issuerScripts = chipSession.parseIssuerScript(114, myScripts);
			}
			catch (Exception e) {
				if ( scripts == null )
					log.debug("Scripts expected, but no scripts attached!");
				e.printStackTrace();
				throw e; 
			}
		}
		else {
			out = false;
		}
		return out;
	}
	
	/**
	 * Sent with every message; each message gets a new random UIAMessageID.
	 */
	private void setCommonHeaders() {
		httpConnection.addHeader("X-PostIssuance-Protocol", "gemalto.post-issuance.UIA-messaging/1.0");
		httpConnection.addHeader("X-PostIssuance-UIAMessageID", CardUtils.generateRandomNumber());
		httpConnection.addHeader("X-PostIssuance-PhoneID", phoneId);
		httpConnection.addHeader("X-PostIssuance-ApplicationID", applicationId);
		// ServerMessageID is known only after the unpredictable number response, so the first
		// request goes without it.
		if (!TextUtils.isEmpty(serverMessageId)) {
			httpConnection.addHeader("X-PostIssuance-ServerMessageID", serverMessageId);	
		}
	}

	/**
	 * First server exchange: a request without body whose answer supplies the unpredictable number
	 * for the card transaction and the ServerMessageID.
	 */
	private String sendUnpredictableNbrRequest() throws Exception {
		currentStep = "Send Unpredictable Nbr Request";
		log.trace("[" + currentStep + "]");
		String unpredictableNbr = null;

		try {
			initHttpConnection();
			setCommonHeaders();
			setCustomHeaders(0);
			httpConnection.addHeader("X-PostIssuance-MessageType", "UIA-Unpredictable-Number-Request");
			httpConnection.addHeader("X-PostIssuance-UnpredictableNbrRequestFlag", "true");
			httpConnection.addHeader("Content-Type", "");
			httpConnection.setPayload(null); // make sure no body is sent
			httpConnection.getResponseHeaders();
			// False because a 204 here would carry no number.
			connectWithRetries(false);
			unpredictableNbr = parseUnpredictableNumber();
		}
		catch (InterruptedException e) {
			cleanHttpConnection();
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			cleanHttpConnection();
		}
		log.debug("HTTPResponse Unpredictable number=" + unpredictableNbr);
		return unpredictableNbr;
	}

	/**
	 * Marks the session interrupted so execute stops at its next check; while cancellable is false
	 * the listener gets 16404, yet the flag is still set and takes effect at a later check.
	 */
	@Override
	public void cancel() {
		log.trace("Attempt to cancel session.");
		cancelledAt = null;
		
		if (!cancellable) { //not cancellable while the authorization response is being applied
			listener.onMessage(16404, null);
			log.debug("Not possible to cancel session at this time.");
		} 
		pendingCancel = null;
		interrupted = true;
		
	}

	@Override
	public void disable(MessageListener listener) {
		log.debug("Not implemented.");	
	}

	/**
	 * Runs the whole session on the calling thread and reports every outcome through the listener;
	 * an exception that escapes is rethrown unchecked only after the secure element is released,
	 * the previous applet restored and any postponed advice sent.
	 */
	@Override
	public void execute(MessageListener listener) {
		// 16398 is the generic failure status, and advice 33 is kept when script execution does
		// not succeed.
		int statusCode = 16398;
		int adviceCode = 33;
		this.listener = listener;
		Exception e = null;
		// Saved so the value can be written back after the run, whatever cancel sets meanwhile.
		Date pendingCancel = this.pendingCancel;
		
		//Attempt to switch applet to UIA
		try {
			this.listener.onMessage(4096, null);
			// Null when the AID was already active, so restoreApplet later does nothing.
			savedApplet = switchApplet(request);
		} catch (Exception ex) {
			ex.printStackTrace();
			listener.onMessage(16401, ex);
			cleanupSeConnections();
			// A failure before the session starts still releases the secure element, then rethrows
			// the original exception unchecked.
			throw sneakyThrow(ex);
		}

		try {
			this.listener = listener;
			session: {
				//If errorCount is 2, simulate the Pims server response
				if (sessionParams.getErrorCount() == 2) {
					// Skips all server and card traffic and reports 32769 after three seconds.
					try {					
						log.debug("Handle Simulation Mode");
						Thread.sleep(3000);
						this.listener.onMessage(32769, null);
					} catch (InterruptedException err) {
					}
					break session;
				}
				Exception error;
				try {
					String secondUnpredictableNbr = null;
					String chipRequestData = null;
					int infoByte = 0;
					boolean isApdusCorrect = true;
					
					// The ICCID read here becomes the PhoneID header of every request, so it must
					// precede the first send.
					phoneId = CardUtils.getIccid(context, seConnection);
					checkInterrupted(-1);
					secondUnpredictableNbr = sendUnpredictableNbrRequest();
					checkInterrupted(-1);
					// The card transaction needs the unpredictable number, so it is created only
					// after the first exchange.
					chipSession = new CardTransaction(seConnection, paymentApplet, secondUnpredictableNbr, this.listener);
					chipSession.setTransactionData(cardKeys);
					chipRequestData = generateChipRequestData();					
					String issuerAuthenticationData = sendAuthorizationRequest(chipRequestData);
					
					// 33024 and 16407 come from info bits 0x40 and 0x20 in
					// handleAuthorizationResponse and are reported with no advice.
					if (resultCode == 33024 || resultCode == 16407) {
						notifyWithAdvice(resultCode, null, 0);
						break session;
					}
									
					//Handle processing error here
					if (chipSession.isCryptogramType80() && TextUtils.isEmpty(issuerAuthenticationData) || responseBytes == null) {
						notifyWithAdvice(resultCode != -1 ? resultCode : statusCode, null, 36);
					}
					
					// The signed info byte is widened to int; only bits 0x40 and 0x10 are tested
					// below.
					infoByte = responseBytes[0];
					ParsedResponse response = new ParsedResponse();
					
					if (chipSession.isCryptogramType80()) {
						// The last four characters of the authentication data go to the UI as the
						// response code. Example: data ending in 1A2B sends 1A2B.
						String responseCode = issuerAuthenticationData.substring(issuerAuthenticationData.length() - 4);
						log.debug("Sending ARPC response code to UI: " + responseCode);
						listener.onMessage(4358, responseCode);
						isApdusCorrect = sendServerResponseToApplet(issuerAuthenticationData);
					}else{
						log.info("Applet is already is script state. Skipped 2nd generate AC.");
					}
					
					response.setHeader(chipSession.getCardVerificationResult());
					// Cancellation is allowed again once the card has handled the server answer.
					cancellable = true;
					log.debug("Session cancellation allowed.");
					if (!isApdusCorrect) {
						notifyWithAdvice(statusCode, response, 36);
						break session;
					}
					// Checked in order: 0x40 ends with 16405, then a clear 0x10 means no scripts
					// and success 32769 with advice 40; only a set 0x10 goes on to the scripts.
					if ((infoByte & 0x40) == 0x40) {
						notifyWithAdvice(16405, response, 40);
						break session;
					}
					if ((infoByte & 0x10) == 0) {
						notifyWithAdvice(32769, response, 40);
						break session;
					}
					if ((infoByte & 0x10) == 0x10) {
						
						if(request.getConfig() == 17){
							log.debug("Reset counter request executed successfully.");
						}
						
						// Advice 33 is remembered if a cancel arrived before the scripts run.
						checkInterrupted(33);
						
						try{
							isApdusCorrect = prepareIssuerScripts();	
						}catch(Exception ex){
							// statusCode is still 16398 here, so the notification throws and the
							// catch below takes over.
							notifyWithAdvice(statusCode, response, 33);
						}
						if (!isApdusCorrect){	
							break session;
						}
						// Success reports 32771 with advice 34; otherwise advice 33 stays and
						// 16399 is reported.
						if ( executeIssuerScripts() ) {
							statusCode = 32771;
							adviceCode = 34;
							log.debug("Added notification message: SUCCESS_PIMS_UPDATE");
							log.debug("Added notification message: SUCCESS_ISSUER_SCRIPT");
						}
						else {
							statusCode = 16399;
							log.debug("Added notification message: SUCCESS_ISSUER_UPDATE");
						}
						response.setRecords(chipSession.getApduPairs());
						notifyWithAdvice(statusCode, response, adviceCode);
					}
					break session;
				} catch (Exception ex) {
					error = ex;
				}
				// A cancel reports 16403 with no advice, since checkInterrupted or
				// notifyWithAdvice already saved any due advice; other errors report resultCode or
				// 16398. A status without bit 0x8000 makes this notification throw into the outer
				// catch.
				if (error instanceof InterruptedException || interrupted) {
					log.debug("Session interrupted!");
					notifyWithAdvice(16403, error, 0);
					
				} else {
					log.debug("PIMS Session Exception " + error.toString());
					notifyWithAdvice(resultCode != -1 ? resultCode : 16398, error, errorCode);
				}
			}
		} catch (Exception exp) {
			e = exp;
			log.debug("** PIMS Session Exception" + exp.getMessage());
		} finally {
			//Clean up SE connections
			cleanupSeConnections();
			// Cleared so a later execute on this object is not stopped by this run's cancel.
			interrupted = false;
		}
		
		//Restore to the previous applet
		restoreApplet(savedApplet);
		
		//Send the postponed advice
		if (postponedAdviceCode != -1) {
			// Sent only after the secure element and applet are released; a failure here is only
			// logged.
			try{
				log.trace("Sending postponed HTTP Advice Request.");
				sendHttpAdvice(postponedAdviceCode);
			}
			catch(Exception ex){
				log.debug("Sending of HTTP Advice Exception: " + ex.toString());
			}
		}

		//Restore the pending cancellation saved at start
		this.pendingCancel = pendingCancel;
		
		// Rethrows the saved exception unchecked, so execute keeps its signature without a throws
		// clause.
		if (e != null) throw sneakyThrow(e);		
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets T be inferred as RuntimeException at the call site, so no throws
		// clause is demanded while the original checked exception is thrown; the return type lets
		// callers write throw sneakyThrow(e).
		throw (T) thrown;
	}

}
