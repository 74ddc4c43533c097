/*
 * Runs remote card-administration sessions on a worker thread: for each pending PullRequest in the
 * shared PullState it sends an HTTP request, reads the response headers and body, runs any APDU
 * script on the secure element, and posts the collected responses in the next request to the URI
 * the server names. run drives the loop. getHttpResponse fills state.outbound and picks
 * contentMode, executeApduScript turns responseBody into responseScript, and releaseResources and
 * closeSecureElement free the connection and channel. sessionResult carries progress between these
 * steps: 7 while in progress, 0 when the server ends the exchange, 1 for a retryable failure
 * handled by isRetryMode, and 1000 or above for a fatal error. Progress and user notifications go
 * to the PullListener, and the final code goes to the StatusListener when run ends.
 */
package com.d.a.a.session;

import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;

import org.slf4j.Logger;
import com.platform.core.android.logging.Logs;
import com.welterex.proxy.pull.api.PullListener;
import com.welterex.proxy.pull.api.PullResult;
import com.welterex.proxy.pull.api.StatusListener;
import com.d.a.c.b.HexUtil;
import com.garvira.element.api.channel.ChannelManager;
import com.garvira.element.api.channel.ChannelState;
import com.garvira.element.api.channel.SecureConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * 中心调度 处理服务端指令 apdu响应码 http通信
 */
class AdminSessionThread implements Runnable {
    /**
     * 结果对象
     */
    private StatusListener mResultListener;

    /**
     * 进度对象
     */
    private PullListener mProgressListener;

    /**
     * 用户通知信息（标题、文本、logo 等）
     */
    private PullResult userNotifier;

    /**
     * Values set in the shown code: 7 while a request is in progress, 0 for a finished exchange, 1
     * for a retryable connection or HTTP failure, 4 for a pending entry that is not a PullRequest,
     * 5 when nothing is pending, 1100 on cancel, and other codes from 1000 up for fatal errors
     * that stop the request loop.
     */
    private int sessionResult;// 会话结果码

    private boolean aborted;

    /**
     * Shared singleton that holds the current request, the inbound and outbound header snapshots,
     * the counters and the pending queue that run works through.
     */
    private PullState state;

    /**
     * Opened lazily by getUid or executeApduScript and kept open across the requests of one
     * session; closeSecureElement resets it and sets it back to null so the next use reopens it.
     */
    private SecureConnection secureElement = null;

    /**
     * C-APDU objects parsed from the last script body; they are read in order by
     * executeApduScript.
     */
    private Vector commands;

    /**
     * R-APDU objects collected while the script runs; allocated in getHttpResponse before the body
     * is read and turned into responseScript afterwards.
     */
    private Vector responses;


    /**
     * Created anew for every request in run and dropped by releaseResources in the request loop's
     * finally block.
     */
    private HttpConnection httpRequest;

    private final Logger logger = Logs.getLogger(AdminSessionThread.class);

    /**
     * 0 means the body is an APDU script, 1 a user-notification response, and 2 a 204 response;
     * run only executes a script in mode 0 and sends a script-status header in mode 1.
     */
    private int contentMode;

    private InputStream inputStream;

    private OutputStream outputStream;

    /**
     * Raw script bytes of the last response; set to null once parsed so the buffer can be
     * collected.
     */
    private byte[] responseBody;

    /**
     * Encoded responses of the last executed script, sent as the body of the next request; run
     * clears it when a response carries no script.
     */
    private byte[] responseScript;

    /**
     * True for the first request of a session and for a retry, so state.request.url is reused;
     * false after a completed step, so run derives the next URL from X-Admin-Next-URI.
     */
    private boolean sessionActive;

    /**
     * Set by isRetryMode so that only the next request carries X-Admin-Resume; run clears it as
     * soon as the header is added.
     */
    private boolean resumeRequested;

    /**
     * When true, the APDU loop stops after the current command and run calls cancel after the
     * current request.
     */
    private boolean abortedByClient = false;

    /**
     * Supplies the default URL for each session and the optional proxy values sent as request
     * headers.
     */
    private PullConfig sessionProvider = null;

    /**
     * When above 0 it replaces the session code reported at the end of run: 1 after a 3xx or 4xx
     * response, 3 after cancel; run sets it back to 0 at the start of each session.
     */
    private int forcedResult;

    private Runtime runtime;// total:totalMemory free:freeMemory alloc:totalMemory-freeMemory

    /**
     * maxMemory, totalMemory and initFreeMemory are a baseline taken at the start of run; the
     * memory log lines report differences from it.
     */
    private long maxMemory;

    private long totalMemory;

    private long initFreeMemory;

    /**
     * Time the last response arrived, so the gap until the next request is logged as local
     * processing time.
     */
    private long  lastCheckTime;
    /**
     * True from the start of run until just before the final result has been delivered and the
     * Looper quits.
     */
    private boolean running;

    /**
     * Constructs the session thread, and initializes the PDU session execution
     * environment.
     * @param provider - the PullConfig object for obtaining the information required to execute a
     *            PDU session of the Pull-Engine
     * @param resultListener - the StatusListener object for obtaining the result of an
     *            asynchronous call to a request of a PDU session
     * @param progressListener - the Pull-Engine PullListener object for obtaining the
     *            information about the execution of apdu commands in the secure element.
     */
    public AdminSessionThread(PullConfig provider, StatusListener resultListener, PullListener progressListener) {
        this.mResultListener = resultListener;
        this.mProgressListener = progressListener;
        sessionProvider = provider;
        // Shares one PullState with the rest of the engine and points its config at this provider
        // before run starts.
        state = PullState.getInstance();

        state.config = provider;
        secureElement = null;
    }

    /**
     * 拿到aid
     * 6-16 aid
     * 17- aid的扩展字段
     */
    private static String extractAid(String uri) {
        String aid = "";
        String ext = "";
        try {
            // Takes characters 6 to 15 as the base and everything after index 17 as an extension;
            // for "xxxxxxAAAAAAAAAA.BBBB" the result is "AAAAAAAAAABBBB". A '/' in either part, a
            // value shorter than 16 characters or a null header all give "".
            aid = uri.substring(6, 16);
            if(uri.length() > 17) ext = uri.substring(17, uri.length());
            if((aid.indexOf('/') == -1) && (ext.indexOf('/') == -1)) aid += ext;
            else aid = "";
        }
        catch(Exception e) {
            aid = "";
        }
        return aid;
    }

    /**
     * 连接失败时的重试处理：等待后重试，或结束会话
     */
    private void isRetryMode(PullRequest req) {
        // req.delay acts as the number of retries left. With delay 2 a failing request is retried
        // twice: the first call leaves 1, the second leaves 0, and the third failure takes the
        // else branch and leaves -1, which ends run's request loop.
        if(req.delay > 0) {
            logger.debug("RETRY MODE\nShould wait " + req.timeoutMillis / ((long)1000) + " seconds before trying again...");
            if(req.delay == 1) logger.debug("Last attempt.");
            else logger.debug("Remaining retry number = " + (req.delay - 1));
            // Setting the code back to 7 and sessionActive to true makes run resend to the same
            // URL on its next loop pass instead of stopping or following a next URI.
            sessionResult = 7;
            sessionActive = true;
            resumeRequested = true;
            try {
                // Blocks this worker thread for req.timeoutMillis; an interrupt only cuts the wait
                // short.
                if(req.timeoutMillis > 0) Thread.sleep(req.timeoutMillis);
            }
            catch(Exception e) { }
        }
        else {
            state.mode = 0;
            logger.debug("END OF SESSION\nThe administration session FAILED because of a connection issue.");
        }
        // Decremented on both branches, so a request that has no retries left drops below 0 and
        // the request loop's condition fails.
        req.delay -= 1;
    }

    /**
     * 判断是否为错误码（大于等于1000）
     */
    private static boolean isErrorCode(int code) {
        // run stops its request loop on such codes and never lets the server's result code replace
        // them.
        return (code >= 1000);
    }

    /**
     * 重置参数
     * lastError:C-APDU的数量
     * sequence:R-APDU的数量
     */
    private void resetCounters() {
        // -1 marks the command and response counts as unknown until executeApduScript has run on
        // the next response; run calls this before every request is sent.
        state.lastError = -1;
        state.sequence = -1;
    }

    /**
     * 获取http响应
     *
     * exception:
     *session_result:1  ：connection error while sending the next request
     *
     * @throws Exception
     */
    private void getHttpResponse() throws Exception {
        logger.trace("Sending request and waiting for response...\n");

            long t = 0;
            try {
                logger.trace(">>> getHTTPResponse begin ");
                // Cleared before each response; a result code whose header fails to parse keeps
                // whatever reset leaves in it.
                state.outbound.reset();
                t = System.currentTimeMillis();
                // Logs the time since lastCheckTime, the local work done since the previous
                // response arrived.
                logger.debug("[PERFORMANCE] - PAL - Time total of data processing = " + (System.currentTimeMillis() - lastCheckTime) + " ms");

                // 重点方法，返回响应
                state.outbound.responseCode = httpRequest.getResponseCode();
                lastCheckTime = System.currentTimeMillis();
                logger.debug("[PERFORMANCE] - Server - Time to get the response from the server = " + (System.currentTimeMillis() - t) + " ms");
                logger.debug("HTTP Response : Response Code = " + state.outbound.responseCode);

                // The length may be -1 for an unknown length; the body step below accepts that and
                // then stores the real byte count.
                state.outbound.contentLength = (int)httpRequest.getContentLength2();
                logger.debug("HTTP Response : Content-Length = " + state.outbound.contentLength);
            }
            catch(Exception e) {
                logger.debug("[PERFORMANCE - Server - Time to get the response from the server = " + (System.currentTimeMillis() - t) + " ms");
                sessionResult = 1;
                throw new Exception("Connection error while sending the next request.\n" + e);
            }

            logger.trace("Response received.\nChecking HTTP header fields...\n");
            try {
                state.outbound.nextUri = httpRequest.getHeader("X-Admin-Next-URI");
                logger.debug("HTTP Response X-Admin-Next-URI = " + state.outbound.nextUri);

                state.outbound.protocol = httpRequest.getHeader("X-Admin-Protocol");
                logger.debug("HTTP Response X-Admin-Protocol = " + state.outbound.protocol);

                state.outbound.contentType = httpRequest.getHeader("Content-Type");
                logger.debug("HTTP Response Content-Type = " + state.outbound.contentType);

                // The targeted-application header goes through extractAid; only a non-empty result
                // updates state.lastUrl, so the last valid value is kept.
                state.outbound.targetAid = extractAid(httpRequest.getHeader("X-Admin-Targeted-Application"));
                logger.debug("HTTP Response AID received X-Admin-Targeted-Application = " + httpRequest.getHeader("X-Admin-Targeted-Application"));
                logger.debug("HTTP Response AID translated X-Admin-Targeted-Application = " + state.outbound.targetAid );
                if(!state.outbound.targetAid.equals("")) state.lastUrl = state.outbound.targetAid;

                state.outbound.displayTitle = httpRequest.getHeader("X-GTO-DisplayTitle");
                logger.debug("HTTP Response Text Title: X-GTO-DisplayTitle = " + state.outbound.displayTitle);

                state.outbound.displayText = httpRequest.getHeader("X-GTO-DisplayText");
                logger.debug("HTTP Response Text : X-GTO-DisplayText = " + state.outbound.displayText);

                try {
                    // A missing or non-numeric total-APDU header becomes 0 instead of failing the
                    // response.
                    state.outbound.totalApdu = Integer.parseInt(httpRequest.getHeader("X-GTO-TotalApdu"));
                    logger.debug("HTTP Response total APDU : X-GTO-TotalApdu = " + state.outbound.totalApdu);
                }
                catch(Exception e) {
                    state.outbound.totalApdu = 0;
                    logger.warn("HTTP Response total APDU INVALID: X-GTO-TotalApdu = " + httpRequest.getHeader("X-GTO-TotalApdu"));
                }

                state.outbound.logoUrl = httpRequest.getHeader("X-GTO-Logo");
                logger.debug("HTTP Response service Icon URL: X-GTO-Logo = " + state.outbound.logoUrl);

                try {
                    // A missing or invalid result-code header is only logged; state.priority below
                    // then takes whatever resultCode holds.
                    state.outbound.resultCode = Integer.parseInt(httpRequest.getHeader("X-GTO-ResultCode"));
                    logger.debug("HTTP Response Result Code : X-GTO-ResultCode = " + state.outbound.resultCode);
                }
                catch(Exception e) {
                    logger.warn("HTTP Response total APDU INVALID: X-GTO-ResultCode = " + httpRequest.getHeader("X-GTO-ResultCode"));
                }

                state.outbound.instanceAid = httpRequest.getHeader("X-GTO-InstanceAID");
                logger.debug("HTTP Response Instance AID: X-GTO-InstanceAID = " + state.outbound.instanceAid);

                state.outbound.soid = httpRequest.getHeader("X-GTO-SOID");
                logger.debug("HTTP Response X-GTO-SOID = " + state.outbound.soid);

                // These state fields are what feed the notifier: displayTitle goes to the
                // description, displayText to the title, instanceAid to the link and soid to the
                // image URL.
                state.priority = state.outbound.resultCode;
                state.token = state.outbound.instanceAid;
                state.serverUrl = state.outbound.soid;
                state.domain = state.outbound.displayTitle;
                state.language = state.outbound.displayText;

                // An empty header value clears the matching notifier field instead of keeping the
                // previous response's text.
                if (!state.domain.equalsIgnoreCase("")) {
                    userNotifier.setDescription(state.domain);
                } else {
                    userNotifier.setDescription((String) null);
                }
                if (!state.language.equalsIgnoreCase("")) {
                    userNotifier.setTitle(state.language);
                } else {
                    userNotifier.setTitle(null);
                }
                if (!state.token.equalsIgnoreCase("")) {
                    userNotifier.setLink(state.token);
                } else {
                    userNotifier.setLink(null);
                }
                if (!state.serverUrl.equalsIgnoreCase("")) {
                    userNotifier.setImageUrl(state.serverUrl);
                } else {
                    userNotifier.setImageUrl(null);
                }
                // state.agent holds the current logo URL; whenever the response names a logo a new
                // LogoLoader downloads it on this thread, and a failed download leaves the logo
                // null.
                if (!state.outbound.logoUrl.equals("")) {
                    if (!state.outbound.logoUrl.equals(state.agent)) {
                        state.agent = state.outbound.logoUrl;
                    }
                    Bitmap logo;
                    if (!state.agent.equals("")) {
                        LogoLoader logoLoader = new LogoLoader(state.agent);
                        logoLoader.download();
                        logo = logoLoader.getLogo();
                        if (logo != null) {
                            logger.debug("> logo loaded");
                        } else {
                            logger.debug("> logo not available");
                        }
                    } else {
                        logo = null;
                    }
                    userNotifier.setLogo(logo);
                } else {
                    userNotifier.setLogo((Bitmap) null);
                }

                //回调到客户端上去，通知用户
                if (mProgressListener != null) {
                    // The notification is only sent when at least one notifier field is set.
                    if (!userNotifier.isEmpty()) {
                        logger.trace("Sending User Notification");
                        mProgressListener.onResult(userNotifier);
                    } else {
                        logger.debug("No User Notification");
                    }
                } else {
                    logger.debug("No User Notification Listener");
                }

                // state.phase ends up holding the announced APDU total, or 0 when the header was
                // absent or invalid.
                if(state.outbound.totalApdu != 0) state.phase = state.outbound.totalApdu;
                else state.phase = 0;
            }
            catch(Exception e) {
                sessionResult = 1;
                throw new Exception("Connection error while reading the HTTP header fields.\n" + e);
            }


            // A 204 with no next URI is the normal end: code 0 is set and the empty exception only
            // unwinds to run, which logs it as ok. 3xx and 4xx codes are fatal, and other codes
            // except 200 and 204 (for example 500) give retryable code 1.
            if((state.outbound.responseCode == 204) && state.outbound.nextUri.equals("")) {
                sessionResult = 0;
                throw new Exception("");
            }
            else if((state.outbound.responseCode >= 300) && (state.outbound.responseCode < 500)) {
                sessionResult = 1020;
                // Besides 1020, forcedResult 1 makes 1 the code finally reported to the
                // StatusListener.
                forcedResult = 1;//当前session关闭，并取消上下文
                throw new Exception("Bad HTTP response status code (= " + state.outbound.responseCode + ")\n. The OTA session will be stopped.");
            }
            else if((state.outbound.responseCode != 200) && (state.outbound.responseCode != 204)) {
                sessionResult = 1;
                throw new Exception("Bad HTTP response status code (= " + state.outbound.responseCode + ")\n");
            }
            else {
                if(state.outbound.responseCode == 200) {
                    logger.debug("HTTP status _ OK");
                    if(state.outbound.protocol == null)logger.debug("HTTPResponse.userAgent: null");
                    else logger.debug("HTTPResponse.userAgent: " + state.outbound.protocol);
                    // A 200 response must name the expected remote-admin protocol, or the session
                    // fails with 1021.
                    if(!state.outbound.protocol.equals("globalplatform-remote-admin/1.0")) {
                        sessionResult = 1021;
                        throw new Exception("The field Admin-Protocol in the HTTP response is not consistent.\n = " + state.outbound.protocol);
                    }
                    logger.debug("HTTPResponse.contentType: " + state.outbound.contentType);
                    // Only the two accepted content types set a mode: the card-content type means
                    // a script body (0), the notification type means mode 1, and any other type
                    // fails with 1022.
                    if((state.outbound.contentType.equals("application/vnd.globalplatform.card-content-mgt;version=1.0"))) contentMode = 0;
                    else if((state.outbound.contentType.equals("application/vnd.gemalto.user-notification/1.0"))) contentMode = 1;
                    else {
                        sessionResult = 1022;
                        throw new Exception("The field Content-Type in the HTTP response is not consistent.\n = " + state.outbound.contentType);
                    }
                }
                else contentMode = 2;
                // A 204 that still names a next URI gets mode 2 from the else above, so no body is
                // read and run simply follows the next URI.
                if(contentMode == 0) {
                    // The earlier script's buffers are dropped and collected before the new body
                    // is read into memory in full.
                    if((state.outbound.contentLength > 0) || (state.outbound.contentLength == -1)) {
                        responseBody = null;
                        commands = null;
                        responses = null;
                        System.gc();
                        responses = new Vector();
                        try {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            inputStream = httpRequest.getContent2();
                            int ch;
                            while((ch = inputStream.read()) != -1) baos.write(ch);
                            // For example, Content-Length 100 with only 90 bytes read gives
                            // retryable code 1; with -1 any length is accepted and then recorded.
                            responseBody = baos.toByteArray();
                            if((state.outbound.contentLength > 0) && (responseBody.length != state.outbound.contentLength)) {
                                sessionResult = 1;
                                throw new Exception("Error while getting the body from the HTTP response.\n");
                            }
                            else state.outbound.contentLength = responseBody.length;
                            baos.close();
                            if(state.outbound.contentLength > 0) {
                                logger.debug("HTTP Response BODY = ");
                                // Bodies over 2024 bytes are not hex-dumped, which keeps large
                                // scripts out of the log.
                                if(state.outbound.contentLength > 2024) logger.debug("- too big to display. Max is: 2024 -");
                                else logger.debug(HexUtil.toHexSeparated(responseBody, " "));
                            }
                        }
                        catch(Exception e) {
                            sessionResult = 1;
                            throw new Exception("Error while getting the body from the HTTP response.\n" + e);
                        }
                    }
                    else if(state.request.url.equals("")) {
                        // A script response with an empty body is only fatal (1023) when the
                        // current request URL is also empty; otherwise run goes on with the next
                        // URI.
                        sessionResult = 1023;
                        throw new Exception("The HTTP response is not consistent. The body is empty and there is no NEXT-URI\n");
                    }
                }
                logger.debug("<<< END getHTTPResponse, session_result:" + sessionResult);
            }
    }

    /**
     * 获取uid atr
     */
    private String getUid() {
        // The result is the secure element's ATR, or "" on any failure; run uses it as the
        // X-Admin-From value when the request has none.
        String res = "";

        logger.trace("GETUID BEGIN");
        try {
            // Opens a channel only if none is held, and closes it again right after reading the
            // ATR, so it is not kept open between sessions.
            if(secureElement == null) {
                secureElement = ChannelManager.openChannel((ChannelState) null);
                secureElement.disconnect();
            }
            if(secureElement != null) {
                res = secureElement.getAtr();
                // 获取完ATR立即关闭se通道
                closeSecureElement();
            }
        }
        catch(Exception e) {
            return "";
        }
        logger.trace("GETUID END");
        return res;
    }

    /**
     * apdu解析
     *
     * 将收到的apdu封装成apdu对象，准备执行
     * @throws Exception;
     * session_result = 1010 : error in script parsing
     * session_result = 1011 : No connection present
     * session_result = 1015 : Error in apdu command.
     * session_result = 1016 : Error while creating the APDU response script
     */
    private void executeApduScript() throws Exception {
        long t;

        // Nothing is parsed or sent when the body was empty, and responseScript then keeps its
        // earlier value.
        if(state.outbound.contentLength > 0) {
            logger.debug("Parsing the APDU commands script...\n");
            t = System.currentTimeMillis();

            // responseBody is released after parsing so the raw body and the parsed commands are
            // not both held.
            try {
                //提取apdu
                commands = ApduScripts.parseScript(responseBody);
                responseBody = null;
            }
            catch(Exception e) {
                sessionResult = 1010;
                throw new Exception("Error while parsing the APDU script.\n" + e);
            }
            logger.debug("[PERFORMANCE] - PAL - Time for parsing APDU commands from the body = " + (System.currentTimeMillis() - t) + " ms");
            if(commands != null) {
                // state.lastError doubles as the number of commands in this script, shown as the
                // denominator in the progress logs.
                state.lastError = commands.size();
                logger.debug("Number of C-APDU in the script = " + commands.size());
            }


            t = System.currentTimeMillis();

            try {
                // The channel is opened only when none is open yet, so all scripts in one session
                // share it; failure gives 1011.
                if(secureElement == null) {
                    secureElement = ChannelManager.openChannel((ChannelState) null);
                    secureElement.disconnect();
                }
            }
            catch(Exception e1) {
                sessionResult = 1011;
                logger.warn("Exception while opening");
                throw new Exception("Error while opening a connection with the secure element.\n" + e1);
            }

            logger.debug("Sending APDU commands to the SE...\n");

            // onError(0) is used here as the start of progress before the first command is sent.
            if(mProgressListener != null) mProgressListener.onError(0);

            boolean statusOk = false;
            try {
                // Stops after the first response whose isStatusOk() is true, after the last
                // command, or after a client abort; commands after that point are not sent.
                for(int i = 0; (!statusOk) && (i < commands.size()); i++) {
                    state.index++;
                    Apdu command = (Apdu)commands.elementAt(i);
                    logger.debug("APDU Command number " + state.index + "/" + state.lastError);
                    byte[] resp;
                    if(secureElement != null) {
                        // Without an open channel the Response is built from null instead of
                        // raising an error.
                        resp = secureElement.transmit(command.getData());
                    }
                    else {
                        resp = null;
                    }
                    // The Response gets the raw reply, the command's expected Le and a flag that
                    // is true only for the script's final command.
                    Response response = new Response(resp, command.getLe(), i == (commands.size() - 1));
                    responses.addElement(response);
                    statusOk = response.isStatusOk();

                    logger.debug("APDU Response = " + HexUtil.toHexSeparated(response.getData(), " "));
                    if((statusOk) || (i == (commands.size() - 1))) {
                        logger.debug("Last executed APDU Command number " + state.index + "/" + state.lastError);
                        logger.debug(HexUtil.toHexSeparated(command.getData(), " "));
                        logger.debug("APDU Response = " + HexUtil.toHexSeparated(response.getData(), " "));
                    }

                    if(mProgressListener != null) {
                        int percent = -1;
                        if(commands.size() > 0) {
                            // state.index is reset to 0 per request in run, so this is the share
                            // of this script already sent; 3 of 4 commands gives 75.
                            percent = (int)(((float)state.index / commands.size()) * 100);
                        }
                        mProgressListener.onError(percent);
                    }

                    // A client abort leaves the loop by setting statusOk, keeping the responses
                    // gathered so far for the response script.
                    if(abortedByClient) {
                        logger.warn(" >Iteration aborted by the client...");
                        statusOk = true;
                    }
                }

            }catch (Exception e){
                sessionResult = 1015;
                logger.warn("Error while executing the APDU command. " + e);
                throw new Exception("Error while executing the APDU command. " + state.index + "/" + state.lastError + "\n" + e);
            }

            logger.debug("[PERFORMANCE] - PAL - Time for executing APDU commands = " + (System.currentTimeMillis() - t) + " ms");
            logger.debug("Constructing APDU responses script...\n");

            t = System.currentTimeMillis();
            try {
                // The responses are encoded here and run sends them as the body of the next
                // request; a failure gives 1016.
                responseScript = ApduScripts.buildScript(responses);
            }
            catch (Exception e){
                sessionResult = 1016;
                throw new Exception("Error while creating the APDU response script.\n" + e);
            }
            logger.debug("[PERFORMANCE] - PAL - Time for creating a response script with APDU = " + (System.currentTimeMillis() - t) + " ms");
            if(responses != null) {
                // state.sequence now holds the number of responses, which can be less than the
                // command count when the loop stopped early.
                state.sequence = responses.size();
                logger.debug("Number of R-APDU in the response script = " + responses.size());
            }
        }
        logger.debug(">>>end of apdu execution");
    }

    /**
     * resource 包括inputStream httpRequest
     */
    private void releaseResources() {
        // Called after every request in run, whatever its outcome, so each request starts with no
        // open stream or connection.
        if(inputStream != null) {

            try {
                inputStream.close();
            }
            catch(Exception e) { }
            inputStream = null;
        }
        if(httpRequest != null) {
            try {
                httpRequest.reset();
            }
            catch(Exception e) { }
            httpRequest = null;
        }
        responseBody = null;
        // Dropping responseBody and asking for a collection keeps only one response body in memory
        // at a time.
        System.gc();
    }

    /**
     * 关闭se通道
     */
    private void closeSecureElement() {
        if(secureElement != null) {

            try {
                // reset errors are ignored; the field is cleared anyway so the next use opens a
                // new channel.
                secureElement.reset();
            }
            catch(Exception e) { }
            secureElement = null;
        }
    }


    private long usedMemory() {
        // Heap currently in use; the memory logs subtract the starting value used_mem from it.
        return (runtime.totalMemory()-runtime.freeMemory());
    }

    /**
     * Cancels the PDU session; the session ends and is reported with the cancelled result.
     */
    public final void cancel() {
        // 1100 is an error code, so the request loop stops at its next check; forcedResult 3 then
        // replaces the code reported when run ends.
        sessionResult = 1100;
        forcedResult = 3;
    }

    /**
     * 返回当前状态
     * 
     * @return true while the session thread is running
     */
    public final boolean isRunning() {
        return running;
    }

    /**
     * Executes the PDU sessions.
     */
    @Override
    public void run() {
        // The Looper prepared here is quit at the end of run, just before the thread returns.
        Looper.prepare();
        running = true;
        sessionResult = 0;
        sessionActive = true;
        aborted = false;
        resumeRequested = false;
        abortedByClient = false;
        responseBody = null;
        responseScript = null;
        httpRequest = null;
        inputStream = null;
        outputStream = null;
        // state.counter is 1 while run is active and set back to 0 just before the result is
        // reported.
        state.counter = 1;
        contentMode = 0;
        runtime = Runtime.getRuntime();
        System.gc();
        initFreeMemory = runtime.freeMemory();
        maxMemory = runtime.maxMemory();
        totalMemory = runtime.totalMemory();
        logger.debug("[MEMORY] - PAL - Max memory @init = " + maxMemory);
        logger.debug("[MEMORY] - PAL - Total memory @init = " + totalMemory);
        logger.debug("[MEMORY] - PAL - Free memory @init = " + initFreeMemory);
        // Heap in use at start; later logs show growth relative to this value.
        long used_mem = (totalMemory - initFreeMemory);


        userNotifier = new PullResult();
        // The notifier is created per run and the counters start unknown before any session is
        // read.
        resetCounters();
        logger.debug(">Engine is running: " + getClass().toString());


        Object session = state.findPendingRequest();
        if(session == null) {
            // With no pending request the session loop is skipped and code 5 goes straight to the
            // result listener.
            sessionResult = 5;
            logger.trace(">Engine END: no session found");
        }
        lastCheckTime = System.currentTimeMillis();
        while(session != null) {
            logger.trace(".1. get not null session");

            // Each session starts as in progress with no forced result and with sessionActive
            // true, so its first request goes to the request's own URL.
            sessionResult = 7;
            forcedResult = 0; // no force result
            sessionActive = true;

            if(session instanceof PullRequest) {
                logger.trace(".2. session detected");
                logger.debug("Connection library version: 6.1.2");
                try {
                    // Fills state.request.cookie with the ATR when it is empty; a failure only
                    // logs, and the request then goes out with a blank X-Admin-From.
                    if(state.request.cookie.equals("")) {
                        state.request.cookie = getUid();
                    }
                }
                catch (Exception e){
                    logger.info("Could not get UID : ", e);
                }
                logger.debug("[MEMORY] - PAL - Session to start");
                logger.debug("[MEMORY] - PAL - DELTA Max memory = " + (runtime.maxMemory() - maxMemory));
                logger.debug("[MEMORY] - PAL - DELTA Total memory = " + (runtime.totalMemory() - totalMemory));
                logger.debug("[MEMORY] - PAL - DELTA Free memory = " + (runtime.freeMemory() - initFreeMemory));
                logger.debug("[MEMORY] - PAL - memory used @session >>> " + (usedMemory() - used_mem));

                PullRequest req = (PullRequest)session;
                // The provider's URL is stored as the default only when provider and URL are both
                // non-null, and is set before state.startRequest(req) runs.
                if(sessionProvider != null && sessionProvider.getUrl()!=null){
                    state.defaultUrl = sessionProvider.getUrl();
                }
                /** 请求开始*/
                state.startRequest(req);

                logger.debug("\t<host>: " + req.userAgent + "\n");
                logger.debug("\t<ID>: " + req.cookie + "\n");
                logger.debug("\t<rDealy>: " + req.timeoutMillis + "\n");
                logger.debug("\t<rNumber>: " + req.delay + "\n");
                logger.debug("\t<state>: " + 0 + "\n");
                logger.debug("\t<URI>: " + req.url + "\n");

                state.count = 0; // request sent counter
                state.phase = 0;
                sessionActive = true;
                aborted = false;
                logger.trace(".2b. clean the last apdu responses");
                // Responses from an earlier session are cleared so they are not mixed with this
                // one.
                state.data = null;

                logger.debug("retry: " + state.request.delay);
                logger.debug("session: " + sessionResult);

                // Repeats one request per pass while retries remain, the exchange has not ended
                // (0) and no fatal code (1000 or more) is set; a completed step leaves the code at
                // 7 and loops again.
                while((state.request.delay >= 0) && (sessionResult != 0) &&  (!isErrorCode(sessionResult))) {
                    state.index = 0; // apdu counter
                    state.count++;
                    sessionResult = 7;
                    logger.trace("REQUEST number " + state.count);
                    try {
                        logger.trace(".3. start the session...");

                        try {
                            logger.trace(".4. get the url");

                            // A relative next URI is resolved against the current URL; a value
                            // whose first four characters contain "http" is used as it is.
                            if(!sessionActive) {
                                String url = state.request.url;
                                String session_url = state.outbound.nextUri;
                                if(session_url.equals("")) session_url = "";
                                else if((session_url.length() >= 4) && (session_url.substring(0, 4).toLowerCase().indexOf("http") != -1)) {
                                    // 绝对地址，直接使用
                                }
                                else if((session_url.length() > 0) && (session_url.substring(0, 1).equals("/"))) {
                                    int pos1 = 0;
                                    int pos = (url.indexOf("://"));
                                    if(pos != -1) { pos1 = url.indexOf("/", pos + 3);
                                        if(pos1 != -1) session_url = url.substring(0, pos1) + session_url;
                                        else session_url = url + session_url;
                                    }
                                    else if ((url.length() > 0) && (url.substring(url.length() - 1, url.length()).equals("/"))) {
                                        session_url = url.substring(0, url.length() - 1) + session_url;
                                    }
                                    else {
                                        session_url = url + session_url;
                                    }
                                }
                                else if ((url.length() > 0) && (url.substring(url.length() - 1, url.length()).equals("/"))) {
                                    session_url = url + session_url;
                                }
                                else {
                                    session_url = url + "/" + session_url;
                                }
                                state.request.url = session_url;
                            }
                        }
                        catch(Exception e) {
                            sessionResult = 1040;
                            throw new Exception("Error while constructing next URL" + e);
                        }

                        //发起请求
                        logger.trace(".5. build next request");
                        logger.trace(">>>Constructing next request...\n");
                        // Clears the record of the last sent headers so it only describes this
                        // request.
                        state.inbound.reset();
                        try {
                            // An empty URL or one shorter than 4 characters gives code 1, which
                            // goes through the retry handling like a connection failure.
                            if(state.request.url.equals("")) throw new Exception("The URL for the request is empty.\n");
                            else if(state.request.url.length() < 4) throw new Exception("The URL for the request is not consistent.\n");
                            else {
                                httpRequest = new HttpConnection();
                                logger.debug("HTTP Request URL = " + state.request.url);
                                httpRequest.createRequest(state.request.url);
                                logger.debug("HTTP Request: user-agent = proxyMidlet");
                                httpRequest.addHeader("user-agent", "proxyMidlet");
                                ProxyInfo proxy = sessionProvider.getProxy();
                                if (proxy != null) {
                                    String mmiId = proxy.getHost();
                                    if (!TextUtils.isEmpty(mmiId)) {
                                        logger.debug("HTTP Request: X-GTO-MMI-ID = " + mmiId);
                                        httpRequest.addHeader("X-GTO-MMI-ID", mmiId);
                                    }
                                    String mmiVersion = proxy.getPort();
                                    if (!TextUtils.isEmpty(mmiVersion)) {
                                        logger.debug("HTTP Request: X-GTO-MMI-VERSION = " + mmiVersion);
                                        httpRequest.addHeader("X-GTO-MMI-VERSION", mmiVersion);
                                    }
                                }
                                logger.debug("HTTP Request X-Admin-From = " + state.request.cookie);
                                // A blank X-Admin-From is sent as one space instead of being left
                                // out.
                                if(TextUtils.isEmpty(state.request.cookie)) {
                                    httpRequest.addHeader("X-Admin-From", " ");
                                    state.inbound.adminFrom = " ";
                                }
                                else {
                                    httpRequest.addHeader("X-Admin-From", state.request.cookie);
                                    state.inbound.adminFrom = state.request.cookie;
                                }

                                logger.debug("HTTP Request X-Admin-Protocol = globalplatform-remote-admin/1.0");
                                httpRequest.addHeader("X-Admin-Protocol", "globalplatform-remote-admin/1.0");
                                state.inbound.protocol = "globalplatform-remote-admin/1.0";

                                logger.debug("HTTP Request Host = " + state.request.userAgent);
                                httpRequest.addHeader("Host", state.request.userAgent);
                                state.inbound.host = state.request.userAgent;
                                // Only the first request after a retry says it is resuming; the
                                // flag is cleared here.
                                if(resumeRequested) {
                                    logger.debug("HTTP Request X-Admin-Resume = true");
                                    httpRequest.addHeader("X-Admin-Resume", "true");
                                    state.inbound.resume = "true";
                                    resumeRequested = false;
                                }
                            }
                        }
                        catch(Exception e) {
                            sessionResult = 1;
                            throw new Exception("Error while constructing the next request.\n" + e);
                        }

                        // The body depends on the previous response: script responses when there
                        // are any, only the script-status header after a notification, and
                        // otherwise an empty octet-stream request.
                        if(responseScript != null) {
                            try {
                                logger.debug("HTTP Request: user-agent = proxyMidlet");
                                httpRequest.addHeader("user-agent", "proxyMidlet");
                                logger.debug("HTTP Request X-Admin-Script-Status = ok");
                                httpRequest.addHeader("X-Admin-Script-Status", "ok");

                                logger.debug("HTTP Request Content-Type = application/vnd.globalplatform.card-content-mgt-response;version=1.0");
                                httpRequest.addHeader("Content-Type", "application/vnd.globalplatform.card-content-mgt-response;version=1.0");
                                state.inbound.contentType = "application/vnd.globalplatform.card-content-mgt-response;version=1.0";
                                state.inbound.contentLength = responseScript.length;
                                httpRequest.setBody(responseScript);
                                if(state.inbound.contentLength > 0) {
                                    logger.debug("HTTP Request BODY = ");
                                    logger.debug(HexUtil.toHexSeparated(responseScript, " "));
                                }
                            }
                            catch (Exception e){
                                sessionResult = 1;
                                logger.info("Error while adding the response script in the next request.\n",e);
                                throw new Exception("Error while adding the response script in the next request.\n" + e);
                            }
                        }
                        else if(contentMode == 1) {
                            try {
                                logger.debug("HTTP Request X-Admin-Script-Status = ok");
                                httpRequest.addHeader("X-Admin-Script-Status", "ok");
                            }
                            catch(Exception e) {
                                sessionResult = 1;
                                throw new Exception("Error while adding the response script in the next request.\n" + e);
                            }
                        }
                        else {
                            logger.debug("HTTP Request Content-Type = application/octet-stream");
                            httpRequest.addHeader("Content-Type", "application/octet-stream");
                        }

                        logger.trace("<<<Constructing next request...\n");
                        logger.debug("[MEMORY] - PAL - Request to the server");
                        logger.debug("[MEMORY] - PAL - DELTA Max memory = " + (runtime.maxMemory() - maxMemory));
                        logger.debug("[MEMORY] - PAL - DELTA Total memory = " + (runtime.totalMemory() - totalMemory));
                        logger.debug("[MEMORY] - PAL - DELTA Free memory = " + (runtime.freeMemory() - initFreeMemory));
                        logger.debug("[MEMORY] - PAL - memory used @Request >>> " + (usedMemory() - used_mem));
                        // Rechecked here after all headers are added; an empty URL at this point
                        // is fatal (1041) instead of retryable.
                        if(state.request.url.equals("")) {
                            sessionResult = 1041;
                            throw new Exception("Empty URL\n");
                        }
                        // The counters are reset before getHttpResponse, which can throw with code
                        // 0 (done), 1 (retry) or a fatal code and so skip the rest of this pass.
                        resetCounters();
                        //get response after sending the request
                        logger.trace(".6. get http response");

                        // 获取服务器响应；session_result = 1 时触发重试机制
                        getHttpResponse();

                        logger.debug("[MEMORY] - PAL - Response from the server");
                        logger.debug("[MEMORY] - PAL - DELTA Max memory = " + (runtime.maxMemory() - maxMemory));
                        logger.debug("[MEMORY] - PAL - DELTA Total memory = " + (runtime.totalMemory() - totalMemory));
                        logger.debug("[MEMORY] - PAL - DELTA Free memory = " + (runtime.freeMemory() - initFreeMemory));
                        logger.debug("[MEMORY] - PAL - memory used @Response >>> " + (usedMemory() - used_mem));

                        //根据响应判断消息类型
                        //message processing process the response of the card
                        if(contentMode == 0) {

                            // Only script responses reach the secure element; for mode 1 and 2
                            // responses the else branch clears responseScript so the next request
                            // carries no response body.
                            long t = System.currentTimeMillis();

                            logger.trace(".9. script execution");
                            logger.debug("[MEMORY] - PAL - Before script excution");
                            logger.debug("[MEMORY] - PAL - DELTA Max memory = " + (runtime.maxMemory() - maxMemory));
                            logger.debug("[MEMORY] - PAL - DELTA Total memory = " + (runtime.totalMemory() - totalMemory));
                            logger.debug("[MEMORY] - PAL - DELTA Free memory = " + (runtime.freeMemory() - initFreeMemory));
                            logger.debug("[MEMORY] - PAL - memory used @B.script >>> " + (usedMemory() - used_mem));

                            /**
                             * 执行apdu
                             */
                            executeApduScript();
                            logger.debug("[MEMORY] - PAL - After script excution");
                            logger.debug("[MEMORY] - PAL - DELTA Max memory = " + (runtime.maxMemory() - maxMemory));
                            logger.debug("[MEMORY] - PAL - DELTA Total memory = " + (runtime.totalMemory() - totalMemory));
                            logger.debug("[MEMORY] - PAL - DELTA Free memory = " + (runtime.freeMemory() - initFreeMemory));
                            logger.debug("[MEMORY] - PAL - memory used @A.script >>> " + (usedMemory() - used_mem));
                            logger.debug("[PERFORMANCE] - PAL - Time to parse the APDU commands, execute it and create the response script = "
                                    + (System.currentTimeMillis() - t) + " ms");
                        }
                        else {
                            logger.trace(".10. content type not detected");
                            responseScript = null;
                        }
                        // An empty next URI after a handled response ends the session with 0,
                        // going through the catch block as a normal end.
                        if(state.outbound.nextUri.equals("")) {
                            sessionResult = 0;
                            throw new Exception("Next URI empty");
                        }

                        // Marks the step as done so the next pass derives its URL from the next
                        // URI.
                        sessionActive = false;
                        System.gc();
                    }
                    catch(Exception excpt) {
                        // An exception that left the code at 7 was not classified by any step, so
                        // it becomes fatal 1042 and the loop stops.
                        sessionActive = false;
                        if(sessionResult != 0) {
                            logger.info(":error:> ", excpt);
                            if(sessionResult == 7) sessionResult = 1042;
                        }
                        else logger.debug(":ok:> " + excpt.toString());
                    }
                    finally {
                        // Only code 1 is retried; isRetryMode either restores 7 for another pass
                        // or uses up the last retry, then releaseResources runs in both cases.
                        if(sessionResult == 1) {
                            isRetryMode(state.request);
                        }
                        releaseResources();
                    }
                    // Checked after each request so a client abort stops the session once the
                    // current step is done.
                    if(abortedByClient) {
                        logger.warn(" >Session aborted by the client...");
                        cancel();
                    }
                }
                // The channel and the request are cleared only after the request loop ends, so all
                // steps of a session share one channel.
                closeSecureElement();
                state.resetRequest();

                // The finished request is taken off the pending queue whether it ended well or
                // not.
                state.removePending(state.request);
                logger.debug("Remaining Sessions: " + state.pending.size());
                // Only a successful session moves on to the next pending request; any other result
                // ends the run with that code.
                if(sessionResult == 0) {
                    session = state.findPendingRequest();
                    if(session != null) logger.warn("session not removed!!");
                    logger.trace("END OF SESSION\n");
                }
                else {
                    logger.warn("END OF SESSION\n -> error occured");
                    session = null;
                }
            }
            else {
                // The pending entry is left as it is and only code 4 is recorded.
                sessionResult = 4; //unknown session
                logger.warn("Unkown session...");
            }
        }
        logger.trace("<Engine END: " + getClass().toString());
        logger.debug("[MEMORY] - PAL - End of session, before exit");
        logger.debug("[MEMORY] - PAL - Max memory = " + (maxMemory- runtime.maxMemory()));
        logger.debug("[MEMORY] - PAL - Total memory = " +(totalMemory- runtime.totalMemory()));
        logger.debug("[MEMORY] - PAL - Free memory = " +(initFreeMemory- runtime.freeMemory()));
        logger.debug("[MEMORY] - PAL - memory used @END >>> " + (usedMemory() - used_mem));

        state.counter = 0;

        // The server's result code replaces a non-error ending: with code 0 and X-GTO-ResultCode 5
        // the listener gets 5. Code 1 and codes of 1000 or more are kept.
        if((state.priority != -1) && (sessionResult != 1 && (!isErrorCode(sessionResult)))) sessionResult = state.priority;
        //强制结果（如用户取消）
        if(forcedResult > 0) sessionResult = forcedResult;
        // A forced result takes priority over everything above, so a cancel reports 3 and a 3xx or
        // 4xx response reports 1.
        if(mResultListener != null) mResultListener.notifyEnd(sessionResult);
        // running goes false and userNotifier is dropped only after the result has been delivered.
        running = false;
        userNotifier = null;
        logger.debug("Session result:  "+sessionResult);
        // Quits the Looper that run prepared for this thread.
        Looper.myLooper().quit();
        Looper.loop();
    }

}
