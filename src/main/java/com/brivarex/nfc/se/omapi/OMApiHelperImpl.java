/*
 * Manages connections to a secure element through the SIMalliance Open Mobile API. It binds to the
 * SEService when constructed, then waits on a one-shot latch until serviceConnected hands the
 * service over. It opens a single session on the reader chosen by the form factor. Every AID-based
 * call goes through openChannel2, which opens the session if needed and reuses a cached open
 * channel for that AID or opens a new basic or logical one. transmitAndCheck builds on transmit
 * and also checks the status word. Changing basic mode or closing the session empties the channel
 * cache, so channels are reopened on next use.
 */
package com.brivarex.nfc.se.omapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.se.SecureElementException;
import com.brivarex.nfc.se.SecureElementType;
import com.brivarex.nfc.se.contactless.ByteArrays;
import com.brivarex.nfc.se.contactless.HexUtils;
import com.brivarex.nfc.se.contactless.ResponseMatcher;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

import lombok.SneakyThrows;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

/**
 * Implementation of {@link OMApiHelper} on top of the SIMalliance Open Mobile API.
 */
public class OMApiHelperImpl implements OMApiHelper, SEService.CallBack {

    private static final org.slf4j.Logger logger = new LevelLogger(OMApiHelperImpl.class);
    private SEService seService;
    private Session session;
    /**
     * Counted down once by serviceConnected; getService blocks on it, so every path that needs the
     * service waits until the binding has completed.
     */
    private final CountDownLatch serviceConnectedLatch = new CountDownLatch(1);
    /**
     * Open channels keyed by the AID in hex, filled by openChannel2 and emptied by closeSession,
     * freeCachedChannels and, in basic mode, getCachedChannel.
     */
    private final Map<String, Channel> channelsByAid = new HashMap<String, Channel>(2);
    /**
     * Selects openBasicChannel instead of openLogicalChannel; changed only by setBasicMode, which
     * also closes the session.
     */
    private boolean basicMode = false;
    /**
     * Reverse lookup used only for log and exception text; weak keys let an entry vanish once its
     * channel is no longer referenced elsewhere.
     */
    private final Map<Channel, String> aidByChannel = new WeakHashMap<Channel, String>();

    /**
     * Secure element form factor, matched against the {@link SecureElementType} names.
     */
    private String formFactor;

    /**
     * The service arrives asynchronously after bindSeService returns, so calls made right after
     * construction block in getService until serviceConnected runs.
     */
    public OMApiHelperImpl(final Context context, final String deviceFormFactor) {
        logger.debug("Open Mobile API version: {}", getSeServiceVersion(context));
        logger.debug("@@@ instantiate OMApiHelperImpl");
        this.formFactor = deviceFormFactor;
        bindSeService(context);
    }

    /**
     * Yields the hex AID recorded by openChannel2, or a fixed text for channels it did not record.
     */
    private String getChannelAid(final Channel channel) {
        return aidByChannel.containsKey(channel)
                ? aidByChannel.get(channel) : "Channel not opened via #openChannel";
    }

    /**
     * Stops at the first matcher that accepts the response; with no matchers passed, the result is
     * false.
     */
    private boolean matchesAnyResponse(final byte[] result, final ResponseMatcher... responseMatchers) {
        boolean match = false;

        for (final ResponseMatcher responseMatcher : responseMatchers) {
            if (responseMatcher.matchesResponse(result)) {
                match = true;
                break;
            }
        }

        return match;
    }

    @SneakyThrows
    private Reader findReader(final String seCode) {
        Reader result = null;

        // This will block until the service is connected.
        final SEService service = getService();
        for (final Reader reader : service.getReaders()) {
            logger.debug("available SE Reader    -> {}", reader != null ? reader.getName() : "null");
            if (reader.getName() != null && reader.getName().startsWith(seCode)) {
                logger.debug("SE Reader found {}", reader.getName());
                result = reader;
                break;
            }
        }

        if (result == null) {
            throw new SecureElementException("Unable to obtain reader to secure elemement");
        }

        return result;
    }

    private Channel getCachedChannel(final String aid) {
        if (channelsByAid.containsKey(aid)) {
            final Channel cachedChannel = channelsByAid.get(aid);

            // A cached channel is only reused while still open; a closed one is dropped so the
            // caller opens a fresh one.
            if (!cachedChannel.isClosed()) {
                logger.debug("Returning cached {} channel -> {}",
                        new Object[]{cachedChannel.isBasicChannel() ? "basic" : "logical", aid});
                return cachedChannel;
            } else {
                channelsByAid.remove(aid);
            }
        }

        // In basic mode a cache miss closes and forgets every cached channel, so the new basic
        // channel for this AID is opened with no other channel left cached.
        if (basicMode && !channelsByAid.isEmpty()) {
            if (channelsByAid.size() > 1) {
                logger.warn("Unexpected number of basic channels cached [{}]", channelsByAid.size());
            }
            for (final Channel cachedBasicChannel : channelsByAid.values()) {
                cachedBasicChannel.close();
            }
            channelsByAid.clear();
        }

        return null;
    }

    @SneakyThrows
    private synchronized Channel openChannel2(final byte[] applet) {
        openSession();

        final String aid = HexUtils.toHex(applet);
        Channel result = getCachedChannel(aid);

        if (result == null) {
            logger.debug("is Basic Mode? -> {}", basicMode);
            logger.debug("Opening Channel -> {}", aid);

            try {
                int attempts = 1;
                // At most ten attempts, stopping early if the session closes. After each null
                // result every cached channel is freed and the thread sleeps 500 ms, so a full
                // failure takes about five seconds. Once an interrupt has been restored, later
                // sleeps throw at once and the remaining attempts run without waiting.
                while (result == null && !session.isClosed() && attempts <= 10) {
                    result = basicMode ? session.openBasicChannel(applet)
                            : session.openLogicalChannel(applet);
                    if (result == null) {
                        logger.error("Attempt {} failed to open channel, try again in 500ms", new Object[]{attempts++});
                        freeCachedChannels();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
                // Null here means every attempt failed or the session closed mid-loop.
                if (result == null) {
                    throw new SecureElementException("Unable to obtain channel to " + HexUtils.toHex(applet));
                }

                logger.debug("{} channel opened \n                 -> {} ",
                        new Object[]{result.isBasicChannel() ? "Basic" : "Logical",
                                HexUtils.toHex(result.getSelectResponse())});

                // Both maps are written only after a successful open, so failed attempts leave no
                // entries behind.
                aidByChannel.put(result, aid);
                channelsByAid.put(aid, result);
            } catch (Exception e) {
                logger.error("Open Channel Error", e);
                if ((channelsByAid != null) && (!channelsByAid.isEmpty())) {
                    for (final String aidCache : channelsByAid.keySet()) {
                        if (channelsByAid.containsKey(aidCache)) {
                            final Channel channelCache = channelsByAid.get(aidCache);
                            logger.debug("@@@ cached " + (channelCache.isBasicChannel() ? "Basic"
                                    : "Logical") + " channel on aid {}", aidCache);
                        }
                    }
                }
                throw new SecureElementException("Unable to open channel to " + HexUtils.toHex(applet), e);
            }
        }

        return result;
    }

    @SneakyThrows
    private void openSession() {
        // An existing open session is reused; a new one is opened only when none exists or the old
        // one was closed.
        if ((session == null) || session.isClosed()) {
            Reader reader;
            // The form factor is compared case-insensitively with the enum names: EMBEDDED_SE maps
            // to reader prefix "eSE" and SIM_SE to "SIM". Any other value, null included, throws.
            if (SecureElementType.EMBEDDED_SE.name().equalsIgnoreCase(formFactor)) {
                reader = findReader("eSE");
            } else if (SecureElementType.SIM_SE.name().equalsIgnoreCase(formFactor)) {
                reader = findReader("SIM");
            } else {
                logger.error("Un-identified form factor: {}", formFactor);
                throw new SecureElementException("Un-identified form factor " + formFactor);
            }

            try {
                session = reader.openSession();
            } catch (IOException e) {
                logger.error("Unable to open session to secure element :(", e);
                throw new SecureElementException("Unable to open session with reader " + reader.getName(), e);
            }
        }
    }

    /**
     * Tries three service package names in turn and returns the versionName of the first one
     * installed, or an empty string if none is found.
     */
    protected String getSeServiceVersion(final Context context) {

        String seVersion = "";

        try {
            seVersion = context.getPackageManager().getPackageInfo("android.smartcard", 0).versionName;
        } catch (final PackageManager.NameNotFoundException nfE1) {
            try {
                seVersion = context.getPackageManager().getPackageInfo(
                        "org.simalliance.openmobileapi.service", 0).versionName;
            } catch (final PackageManager.NameNotFoundException nfE2) {
                try {
                    seVersion = context.getPackageManager().getPackageInfo("com.sonyericsson.smartcard", 0).versionName;
                } catch (final PackageManager.NameNotFoundException e) {
                    // no more tentatives
                }
            }
        }

        return seVersion;
    }

    @Override
    public SEService getService() {

        try {
            logger.debug("@@@ waiting for SE service callback ...");
            serviceConnectedLatch.await();
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        return this.seService;
    }

    @Override
    public synchronized void setBasicMode(final boolean basicMode) {
        logger.debug("Switching to {} mode", basicMode ? "basic" : "logical");
        this.basicMode = basicMode;
        // Closing the session forces the next openChannel2 to open a new session and channel in
        // the new mode.
        closeSession();
    }

    @Override
    public void closeChannel(final byte[] aid) {
        final String aidKey = HexUtils.toHex(aid);
        logger.debug("attempting to close channel for AID: {} ...", aidKey);
        // An AID with no cached channel is only logged.
        if (channelsByAid.containsKey(aidKey)) {
            final Channel channel = channelsByAid.get(aidKey);

            if (!channel.isClosed()) {
                channel.close();
                logger.debug("channel is closed");
                channelsByAid.remove(aidKey);
            }
        } else {
            logger.debug("channel is not found in cache");
        }
    }

    @Override
    public boolean hasReader(final String formFactor) {

        boolean result = false;

        for (final Reader reader : getService().getReaders()) {
            // Same prefix rule as findReader, but null readers are skipped; blocks until the
            // service is connected.
            if (reader != null && reader.getName().startsWith(formFactor)) {
                result = true;
                break;
            }
        }

        return result;
    }

    @Override
    @SneakyThrows
    public byte[] transmit(final byte[] aid, final byte[] apdu) {
        // Opens the channel or reuses a cached one, then sends the APDU. Any exception from the
        // send is wrapped with the hex APDU and the AID.
        final Channel channel = openChannel2(aid);

        if (channel.isClosed()) {
            throw new IllegalArgumentException("Channel is closed");
        }

        try {
            logger.debug("Sending command -> {} \n                -> {} ",
                    getChannelAid(channel), HexUtils.toHex(apdu));
            final byte[] result = channel.transmit(apdu);
            logger.debug("Result          -> {} ", HexUtils.toHex(result));
            return result;
        } catch (final Exception e) {
            throw new SecureElementException("Unable to send command " + HexUtils.toHex(apdu)
                    + " to " + getChannelAid(channel), e);
        }
    }

    @Override
    @SneakyThrows
    public byte[] transmitAndCheck(final byte[] aid, final byte[] command,
                                   final ResponseMatcher... responseMatchers) {

        byte[] result = transmit(aid, command);
        // The status word is the hex of the last two response bytes, so a response ending 90 00
        // gives "9000".
        String statusCode = ByteArrays.lastTwoBytesAsHex(result);


        // On 6881 drop the cached channels and send the command once more
        if (statusCode.equals("6881")) {
            freeCachedChannels();
            result = transmit(aid, command);
            statusCode = ByteArrays.lastTwoBytesAsHex(result);
        }

        // Accepts 9000, or any status that one of the given matchers accepts; otherwise it throws.
        if (!statusCode.matches("9000") && !matchesAnyResponse(result, responseMatchers)) {
            throw new SecureElementException("Unexpected status word " + statusCode
                    + " for command " + HexUtils.toHex(command));
        }

        return result;
    }

    @Override
    public synchronized void closeSession() {
        logger.debug("Close Session, session to close? {}", session != null);
        if (session != null) {
            session.close();
            this.session = null;
        }
        channelsByAid.clear();
    }

    /**
     * Binds to the SE service; {@link #serviceConnected} is called once it is connected.
     */
    protected void bindSeService(final Context context) {
        new SEService(context, this);
        logger.debug("@@@ instantiate SEService, seServiceHolder --> {}", this);
    }

    @Override
    public void openChannel(final byte[] aid) {
        // Passes openChannel2 a byte array rebuilt from the hex form of the AID; the opened
        // channel stays cached and is not returned.
        final byte[] aidBytes = HexUtils.fromHex(HexUtils.toHex(aid));

        openChannel2(aidBytes);
    }

    @Override
    public void shutdown() {
        // Blocks until the service is connected, then shuts it down only if it is still connected.
        final SEService service = getService();
        if (service != null && service.isConnected()) {
            logger.debug("Service shutdown");
            service.shutdown();
        }
    }

    @Override
    public byte[] getSelectResponse2(byte[] aid) {
        // A cached open channel returns the select response recorded when it was opened, without
        // selecting again.
        return openChannel2(aid).getSelectResponse();
    }

    /**
     * Closes all cached channels and empties the cache.
     */
    public void freeCachedChannels() {
        if ((channelsByAid != null) && (!channelsByAid.isEmpty())) {
            for (final String aidCache : channelsByAid.keySet()) {
                if (channelsByAid.containsKey(aidCache)) {
                    final Channel channelCache = channelsByAid.get(aidCache);
                    logger.debug("@@@ try to free up cached " + (channelCache.isBasicChannel() ? "Basic"
                            : "Logical") + " channel on aid {}", aidCache);
                    if (!channelCache.isClosed()) {
                        channelCache.close();
                        logger.debug("channel is closed");
                    }
                }
            }
            channelsByAid.clear();
        }
    }

    /**
     * Releases the latch waiting for the service to be connected.
     */
    @Override
    public void serviceConnected(final SEService seService) {
        logger.debug("Service connected");
        // The service is stored before the latch is released so waiting threads see it. The later
        // getService call returns at once because the count is already zero.
        this.seService = seService;
        serviceConnectedLatch.countDown();
        for (final Reader reader : getService().getReaders()) {
            logger.debug("discovered SE reader name: {}", reader.getName());
        }
    }
}
