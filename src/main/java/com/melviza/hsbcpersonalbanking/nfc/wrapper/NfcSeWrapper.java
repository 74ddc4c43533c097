/*
 * Exposes one shared embedded secure element for NFC payments through static calls, and implements
 * the payment callbacks that report results by broadcast. Most blocking calls share one pattern:
 * refuse the UI thread, run initialize when isReady is false, call open on the secure element,
 * query or change the wallet AID, record results in the shared cardSettings, and end with wrapUp
 * in a finally block. wrapUp either calls start or carries out a shutdown requested earlier
 * through notifySeShutdown. initialize builds cardSettings from a sequence of SE queries, and the
 * other blocking calls refresh single flags in it. The execute methods only queue task objects on
 * one single-thread executor. Callbacks that end an attempt broadcast only when
 * PaymentRegistry.remove accepts the owner ID, while onExecute broadcasts without removing
 * anything.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.slf4j.Logger;

import com.brivarex.nfc.se.AppSelectionData;
import com.brivarex.nfc.se.CommandType;
import com.brivarex.nfc.se.SecureElement;
import com.brivarex.nfc.se.SecureElementManager;
import com.brivarex.nfc.se.SecureElementType;
import com.brivarex.nfc.se.contactless.TransactionOutcome;
import com.brivarex.nfc.se.transactions.TransactionRecord;
import com.brivarex.nfc.se.tsm.TSMData;
import com.brivarex.nfc.se.tsm.TsmAction;
import com.brivarex.nfc.se.tsm.TsmError;
import com.brivarex.nfc.se.tsm.TsmException;
import com.brivarex.nfc.se.validation.ArgumentValidator;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.base.CurrencyFormatter;
import com.melviza.hsbcpersonalbanking.nfc.base.DateFormatter;
import com.melviza.hsbcpersonalbanking.nfc.base.ErrorCodeMapper;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.ese.config.NfcEseConfigUtil;
import com.melviza.hsbcpersonalbanking.nfc.passcode.PasscodeRuleManager;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PaymentRegistry;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PaymentSession;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PreferenceStore;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.tx.PaymentCallback;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.tx.PaymentLifecycle;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Static access to the embedded secure element used for NFC payments.
 * <p>
 * Blocking calls must be made from a background thread; asynchronous calls
 * are queued on a single-thread executor.
 */
public class NfcSeWrapper implements PaymentCallback
{
    /**
     * The one shared wrapper. getInstance replaces it whenever isReady is false, and wrapUp (after
     * a requested shutdown) or shutdownSe sets it to null, after which the next blocking call
     * rebuilds it through initialize. It is a plain static field, read and written both by callers
     * on their own threads and by queued tasks.
     */
    static NfcSeWrapper instance;
    protected static final Logger log = new ClassLogger( NfcSeWrapper.class );
    /**
     * A single worker thread, so tasks queued by the execute methods never overlap one another and
     * run in submission order. Blocking methods called directly from other threads do not pass
     * through this queue.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Obtained once per wrapper in the constructor. Most SE operations here are bracketed by open
     * and a later start, which wrapUp calls.
     */
    protected SecureElement secureElement;
    /**
     * Stays null until initialize passes its personalization and block checks and builds the
     * settings. isReady treats null here as not ready, and the blocking calls write SE results
     * into it afterwards.
     */
    NfcDefaultCardSettings cardSettings = null;
    /**
     * Set by notifySeShutdown and consumed by the next wrapUp, or cleared by shutdownSe. A
     * requested shutdown is therefore deferred until the SE operation in progress finishes its
     * finally block.
     */
    private static boolean shutdownFlag = false;
    /**
     * True only while updateTsm runs, from just before its lazy initialization until the finally
     * of its main try, which resets it whether the update succeeded or failed.
     */
    private static boolean isTsmUpadting = false;


    /**
     * Private constructor. Only invoked from the singleton instance factory method
     * @param context an Android context to access the internal memory and settings.
     */
    private NfcSeWrapper(Context context)
    {
        super();
        log.debug("constructing new NfcSeWrapper instance...");

        // The manager hands back the embedded SE handle, which is cast to SecureElement. No
        // session is opened here: each caller runs open itself before using the handle.
        this.secureElement = (SecureElement) SecureElementManager.getSecureElement(context, SecureElementType.EMBEDDED_SE);

    }

    /**
     * Returns the singleton instance of {@link NfcSeWrapper}, creating a new one if it is not ready.
     * @param context an Android context to access the internal memory and settings.
     * @return an instance of {@link NfcSeWrapper}.
     */
    private static NfcSeWrapper getInstance(Context context)
    {
        log.debug("getting NfcSeWrapper...");
        // A wrapper that exists but has no cardSettings counts as not ready. It is replaced by a
        // fresh wrapper with a newly obtained SE handle, while a ready wrapper is returned
        // unchanged.
        if(!isReady()){
        instance = new NfcSeWrapper(context);}
        return instance;
    }

    /**
     * Sets up the initial payment passcode and the passcode requirement for payment.
     * @param context an Android context to access the internal memory and settings.
     * @param passcode1 new passcode value.
     * @param passcode2 new passcode confirmation value.
     * @param isRequirePasscode whether the passcode is required for payment.
     * @return -1 if success, otherwise the remaining attempts
     */
    public static int setupPasscode(Context context, String passcode1,
        String passcode2, boolean isRequirePasscode)
    {
        // Looper.myLooper() returns the main looper only on the UI thread (and null on threads
        // without a looper), so this rejects just the UI thread. The SE calls below are made
        // synchronously on the caller's thread.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            throw new IllegalStateException(
                "In the Main (UI) Thread, this method must be called from a background thread");
        }
        log.debug("setup initial passcode and wait...");

        try
        {
            // Builds the wrapper and cardSettings lazily, either on first use or after a shutdown
            // has cleared instance. If initialize returns early for an unpersonalized or blocked
            // card, cardSettings is still null afterwards.
            if (!isReady())
            {
                NfcSeWrapper.initialize(context);
            }

            int status;
            try
            {
                log.debug("start acquiring lock with SE...");
                // open is paired with the wrapUp in the finally below. Any exit from this try,
                // normal or by exception, reaches that wrapUp.
                instance.secureElement.open();
                log.debug("lock successfully acquired with SE");
                // The two entries are compared before any SE state is read or written, so a
                // mismatch never reaches the element.
                ArgumentValidator.checkPasscodeMatch(passcode1, passcode2);

                boolean valid = PasscodeRuleManager.validate(passcode1);
                log.debug("pass strong PIN validation? {}", valid);

                // The wallet AID comes from NfcDeviceUtils as a hex string and is converted to
                // bytes. Every SE call in this method uses those same bytes.
                byte[] aid = NfcDeviceUtils.hexToBytes(NfcDeviceUtils.getAid(context));

                // isEnabled is the same check isPasscodeDefault uses. Initial setup proceeds only
                // when it returns true, and otherwise fails with IllegalStateException before
                // anything is stored.
                boolean isReady = instance.secureElement.isEnabled(aid);
                if (!isReady)
                {
                    throw new IllegalStateException("payment passcode is not default");
                }
                String dataToStore = instance.secureElement.getVersion();

                // The string returned by getVersion is passed to storeData together with the new
                // passcode. The result follows the same -1-or-remaining-attempts convention this
                // method returns, so a failed store, such as 2 for two attempts left, reaches the
                // caller unchanged.
                status = instance.secureElement.storeData(dataToStore, passcode1, aid);

                // After a failed store, the CTCNP reset threshold flag is refreshed from
                // isPersonalized, and the passcode requirement setting is left as it was.
                if (status != -1)
                {
                    log.debug("passcode is invalid, remaining attempts: " + status);
                    boolean ctcnpResetThresholdReached = instance.secureElement.isPersonalized(aid);
                    instance.cardSettings.setCtcnpResetThreshold(ctcnpResetThresholdReached);
                }
                else
                {
                    log.debug("passcode is valid, new passcode is applied");

                    log.debug("proceed to configure PIN ON/OFF");

                    // The requirement is applied only after the passcode has been stored, and
                    // updateStatus is authenticated with that same passcode. Its result replaces
                    // status, so the caller sees the outcome of this later step.
                    status = instance.secureElement.updateStatus(aid, isRequirePasscode, passcode1);

                    if (status == -1)
                    {
                        log.debug("passcode is valid, is passcode require for payment? " + isRequirePasscode);

                        // cardSettings takes the requested requirement only after the SE accepted
                        // it. The issuer update flag is then refreshed from isSuspended.
                        instance.cardSettings.setRequirePasscode(isRequirePasscode);
                        boolean isCtcnpReset = instance.secureElement.isSuspended(aid);
                        instance.cardSettings.setIssuerUpdateRequired(isCtcnpReset);
                        log.debug("CTCNP Reset Threshold Reached? " + isCtcnpReset);

                        // verifyPasscode runs its own open and wrapUp while this method's own
                        // session is still open, and this method's finally then calls wrapUp a
                        // second time.
                        if (NfcConfigManager.isPasscodeRequiredForOcr())
                        {
                            // the result of the passcode verification becomes the returned status
                            status = verifyPasscode(context, passcode1, EnumSet.of(CommandType.GMSU));
                        }
                    }
                    else
                    {
                        log.debug("passcode is invalid, remaining attempts: " + status);
                        // When updateStatus rejects the passcode, the requirement flag is re-read
                        // from the SE through hasPasscode instead of keeping the requested value,
                        // so cardSettings reflects what the element holds.
                        boolean hasPasscode = instance.secureElement.hasPasscode(aid);
                        instance.cardSettings.setRequirePasscode(hasPasscode);
                    }
                }
            }
            catch (Exception s)
            {
                // This catch only rethrows. The finally after it still runs wrapUp before the
                // exception leaves the method.
                throw s;
            }
            finally
            {
                // wrapUp(true) calls start to end the session opened above. If notifySeShutdown
                // was called meanwhile, it instead stops the element, releases the manager and
                // clears instance.
                wrapUp(true);
            }
            // Traced: storeData returning -1 and updateStatus returning -1 gives -1, or the
            // verification result when OCR needs a passcode. storeData returning 3 skips
            // updateStatus and returns 3.
            return status;
        } catch (Exception s)
        {
            // Rethrowing the caught Exception needs no throws clause, because Java's precise
            // rethrow narrows it to what the try block can throw, and that is unchecked here.
            throw s;
        }
    }

    /**
     * Verifies the payment passcode with the given options.
     * @param context an Android context to access the internal memory and settings.
     * @param passcode payment passcode value.
     * @param options verification options.
     * @return -1 if success, otherwise the remaining attempts
     */
    public static int verifyPasscode(Context context, String passcode, Set<CommandType> options)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            throw new IllegalStateException(
                "In the Main (UI) Thread, this method must be called from a background thread");
        }
        // options.toString() runs before any SE work. A null options set therefore throws
        // NullPointerException here, before the element is opened.
        log.debug("verify passcode and and wait, options {}," + options.toString());
        try
        {
            if (!isReady())
            {
                NfcSeWrapper.initialize(context);
            }

            int status;
            try
            {
                log.debug("start acquiring lock with SE...");
                instance.secureElement.open();
                log.debug("lock successfully acquired with SE");
                byte[] aidBytes = NfcDeviceUtils.hexToBytes(NfcDeviceUtils.getAid(context));
                // sendCommands checks the passcode for the wallet AID with the given command
                // options and returns -1 or the remaining attempts. setupPasscode calls this
                // method with a set that holds only GMSU.
                status = instance.secureElement.sendCommands(passcode, aidBytes, options);
                // A failed verification refreshes the CTCNP reset threshold flag from
                // isPersonalized. A successful one leaves that flag as it was.
                if (status != -1)
                {
                    log.debug("passcode is invalid, remaining attempts: " + status);
                    boolean ctcnpResetThresholdReached = instance.secureElement.isPersonalized(aidBytes);
                    instance.cardSettings.setCtcnpResetThreshold(ctcnpResetThresholdReached);
                }
                else
                {
                    log.debug("passcode is valid");
                }
                // This runs after both outcomes, so the issuer update flag is refreshed from
                // isSuspended even after a wrong passcode.
                boolean isCtcnpReset = instance.secureElement.isSuspended(aidBytes);
                instance.cardSettings.setIssuerUpdateRequired(isCtcnpReset);
                log.debug("is reached CTCNP Reset Threshold? " + isCtcnpReset);
            }
            catch (Exception s)
            {
                throw s;
            }
            finally
            {
                wrapUp(true);
            }
            return status;
        }
        catch (Exception s)
        {
            throw s;
        }
    }

    /**
     * Changes the payment passcode requirement configuration.
     * @param context an Android context to access the internal memory and settings.
     * @param isRequirePasscode whether the passcode is required for payment.
     * @param passcode payment passcode value.
     * @return -1 if success, otherwise the remaining attempts
     */
    public static int setRequirePasscode(Context context,
                                         boolean isRequirePasscode, String passcode)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
        }

        // The -2 start value is always overwritten by updateStatus before a normal return, because
        // any exception skips the return statement.
        int status = -2;
        log.debug("set require passcode for payment and wait isRequirePasscode:" + isRequirePasscode);
        try
        {
            if (!isReady())
            {
                NfcSeWrapper.initialize(context);
            }

            try
            {
                log.debug("start acquiring lock with SE...");
                instance.secureElement.open();
                log.debug("lock successfully acquired with SE");
                byte[] aidBytes = NfcDeviceUtils.hexToBytes(NfcDeviceUtils.getAid(context));
                // A single updateStatus call both checks the passcode and applies the requirement,
                // so there is no separate verification step.
                status = instance.secureElement.updateStatus(aidBytes, isRequirePasscode, passcode);

                // Example: a result of 2 means two attempts remain. The requirement flag is then
                // re-read with hasPasscode rather than set to isRequirePasscode, and the threshold
                // flag is refreshed from isPersonalized.
                if (status != -1)
                {
                    log.debug("passcode is invalid, remaining attempts: " + status);
                    boolean hasPasscode = instance.secureElement.hasPasscode(aidBytes);
                    instance.cardSettings.setRequirePasscode(hasPasscode);
                    boolean ctcnpResetThresholdReached = instance.secureElement.isPersonalized(aidBytes);

                    instance.cardSettings.setCtcnpResetThreshold(ctcnpResetThresholdReached);
                }
                else
                {
                    log.debug("passcode is valid, is passcode require for payment? " + isRequirePasscode);
                    // Only a -1 result stores the requested value, which keeps cardSettings in
                    // step with what the element accepted.
                    instance.cardSettings.setRequirePasscode(isRequirePasscode);
                }
            }
            catch (Exception s)
            {
                throw s;
            }
            finally
            {
                wrapUp(true);
            }
        }
        catch (Exception s)
        {
            throw s;
        }
        return status;
    }


    /**
     * Triggers a TSM update and stores the resulting card life cycle state.
     * @param context an Android context to access the internal memory and settings.
     * @param activationCode activation code.
     * @param euid EUID.
     * @return list of processed TSM actions, or {@code null}.
     */
    public static List<TsmAction> updateTsm(Context context,
                                            byte[] activationCode, String euid)
    {
        // The outer try catches Throwable so that rethrowUnchecked can pass on any failure,
        // checked or unchecked, even though this method declares no throws clause.
        try
        {
            if (Looper.myLooper() == Looper.getMainLooper())
            {
                throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
            }
            log.debug("trigger TSM update and wait... EUID: " + euid);

            List<TsmAction> result = null;
            try
            {

                // The flag is set before initialization, so isTsmUpdating reports true for the
                // whole call, including the lazy setup. The finally of this try resets it on every
                // exit.
                isTsmUpadting = true;
                if (!isReady())
                {
                    NfcSeWrapper.initialize(context);
                }
                try
                {
                    log.debug("start acquiring lock with SE...");
                    instance.secureElement.open();
                    log.debug("lock successfully acquired with SE");
                    String aid = NfcDeviceUtils.getAid(context);

                    byte[] aidBytes = NfcDeviceUtils.hexToBytes(aid);

                    String tsmUrl = NfcEseConfigUtil.getTsmUrl();
                    log.debug("TSM URL: " + tsmUrl);

                    int seconds = NfcEseConfigUtil.getTsmPollingFrequencyInSec();
                    log.debug("TSM Polling Frequency (sec): " + seconds);

                    // TSMData combines the device identity (Android ID, model and app name) with
                    // the EUID and activation code that fetchTsmItems sends to the TSM URL.
                    TSMData tsmData = new TSMData(
                            NfcDeviceUtils.getAndroidId(context),
                            NfcDeviceUtils.getDeviceModel(),
                            NfcDeviceUtils.getAppName(context),
                            euid,
                            activationCode);

                    log.debug("TSM update start");
                    boolean isTsmUpdate = false;
                    // fetchTsmItems returns the actions processed for the wallet AID. A null
                    // result skips the lifecycle loop, the shutdown request and the device checks,
                    // so isTsmUpdate stays false.
                    result =
                            instance.secureElement.fetchTsmItems(context,
                                    aidBytes, tsmData, tsmUrl);
                    if (result != null)
                    { isTsmUpdate = true;
                        // Each action overwrites cardLifeCycleState, so the last one wins. Actions
                        // UNLOCK then DELETE leave DELETE, an unrecognized action id stores an
                        // empty string, and an empty list writes nothing, which keeps the previous
                        // state.
                        for (TsmAction tsmAction : result)
                        {
                            log.debug("processed TSM Action: " + "actionId:{}, serviceId:{}, subscriptionId:{}",
                                    new Object[]{tsmAction.getActionId(), tsmAction.getServiceId(), tsmAction.getSubscriptionId()});

                            // equalsIgnoreCase makes the action match case-insensitive, so delete
                            // and DELETE store the same upper-case state value.
                            if (tsmAction.getActionId().equalsIgnoreCase("DELETE"))
                            {
                                PreferenceStore.writePreference(context, aid, "cardLifeCycleState", "DELETE");
                            }
                            else if (tsmAction.getActionId().equalsIgnoreCase("UNLOCK"))
                            {
                                PreferenceStore.writePreference(context, aid, "cardLifeCycleState", "UNLOCK");
                            }
                            else if (tsmAction.getActionId().equalsIgnoreCase("VMPA_PASSCODE_RESET"))
                            {
                                PreferenceStore.writePreference(context, aid, "cardLifeCycleState", "VMPA_PASSCODE_RESET");
                            }
                            else
                            {
                                PreferenceStore.writePreference(context, aid, "cardLifeCycleState", "");
                            }
                        }

                        log.debug("@@@ schedule SE shutdown");
                        // A non-null update requests a shutdown. It takes effect in the wrapUp of
                        // the finally below, which stops the element, releases the manager and
                        // sets instance to null, so the next blocking call rebuilds the wrapper.
                        notifySeShutdown();

                        // A getNfcStatus of 2 becomes NFC_SHUTDOWN, and any nonzero SE route
                        // status becomes NFC_INVALID_SE_ROUTE. Throwing here skips the credential
                        // handling below, so neither the EUID nor the activation code is stored or
                        // removed.
                        if (NfcDeviceUtils.getNfcStatus(context) == 2)
                        {
                            throw new TsmException(TsmError.NFC_SHUTDOWN);
                        }
                        if (NfcDeviceUtils.getSeRouteStatus(context) != 0)
                        {
                            throw new TsmException(TsmError.NFC_INVALID_SE_ROUTE);
                        }
                    }
                    log.debug("TSM update finish,  result: " + isTsmUpdate);

                    // The state read back may come from this run or from an earlier one. Null or
                    // any value other than DELETE (compared ignoring case) keeps the credentials,
                    // while DELETE removes both entries for this AID.
                    String cardLifeCycleState = PreferenceStore.readPreference(context, aid, "cardLifeCycleState");
                    if (cardLifeCycleState != null && cardLifeCycleState.equalsIgnoreCase("DELETE"))
                    {
                        /*
                         * remove "euid" and "cipheredActivationCode" if "cardLifeCycleState" == DELETE
                         */
                        PreferenceStore.removePreference(context, aid, "euid");
                        // Only these two entries are removed. The cardLifeCycleState entry itself
                        // stays at DELETE.
                        PreferenceStore.removePreference(context, aid, "cipheredActivationCode");
                    }
                    else
                    {
                        /*
                         * store the "euid" and "cipheredActivationCode" by aid
                         */
                        PreferenceStore.writePreference(context, aid, "cipheredActivationCode", NfcDeviceUtils.toHex(activationCode));
                        // This branch also runs when fetchTsmItems returned null, so the latest
                        // EUID and the hex form of the activation code overwrite earlier values
                        // for this AID on every run that does not end in DELETE.
                        PreferenceStore.writePreference(context, aid, "euid", euid);
                    }
                }
                catch (Exception s)
                {
                    throw s;
                }
                finally
                {
                    wrapUp(true);
                }
            } catch (Exception s)
            {
                // Every failure is first mapped to a numeric code. Codes 4007 and 4003 pass
                // through unchanged. For any other code, the NFC status and SE route checks may
                // replace the failure with the matching TsmException, and if neither fires the
                // original is rethrown.
                int code = ErrorCodeMapper.mapException(s);
                if ((code == 4007)
                        || (code == 4003))
                {
                    throw s;
                }
                else if (NfcDeviceUtils.getNfcStatus(context) == 2)
                {
                    throw new TsmException(TsmError.NFC_SHUTDOWN);
                }
                else if (NfcDeviceUtils.getSeRouteStatus(context) != 0)
                {
                    throw new TsmException(TsmError.NFC_INVALID_SE_ROUTE);
                }
                throw s;
            }
            finally
            {
                isTsmUpadting = false;
            }
            return result;
        }
        catch (Throwable t)
        {
            // The throw keyword here only satisfies the compiler. rethrowUnchecked always throws
            // the original throwable itself and never returns.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Gets the initial SE data and builds the default card settings.
     * @param context an Android context to access the internal memory and settings.
     */
    public static void initialize(Context context)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
        }

        log.debug("initialize and wait...");
        try
        {
            try
            {
                // getInstance keeps a wrapper that is already ready, so calling initialize on a
                // ready wrapper reuses its SE handle and, if the card checks pass, builds a
                // replacement cardSettings.
                instance = getInstance(context);
                log.debug("start acquiring lock with SE...");
                instance.secureElement.open();
                log.debug("lock successfully acquired with SE");
                String aid = NfcDeviceUtils.getAid(context);


                byte[] aidBytes = NfcDeviceUtils.hexToBytes(aid);
                log.debug("checking perso status before retreiving VMPA");
                // isValid decides whether the card is personalized. On false the method returns
                // before any settings are built, and the finally still runs wrapUp.
                boolean isPersoed = instance.secureElement.isValid(aidBytes);
                log.debug("isPersoed? " + isPersoed);
                if (!isPersoed)
                {
                    return;
                }
                log.debug("checking card block status before retreiving VMPA");
                // A locked application also returns early. For a wrapper that getInstance just
                // created, this leaves cardSettings null, so isReady stays false and the next
                // blocking call runs initialize again.
                boolean isBlocked = instance.secureElement.isLocked(aidBytes);
                log.debug("isBlocked? " + isBlocked);
                if (isBlocked)
                {
                    return;
                }

                // Because of the two early returns above, this condition is always true when it is
                // reached.
                if (isPersoed && !isBlocked)
                {
                    // These two readings become the passcode-blocked and passcode-required fields
                    // of the new settings object.
                    boolean isPasscodeBlocked = instance.secureElement.isPersonalized(aidBytes);
                    log.debug("[real-time] is passcode blocked? " + isPasscodeBlocked);

                    boolean hasPasscode = instance.secureElement.hasPasscode(aidBytes);
                    log.debug("[real-time] passcode required for payment? " + hasPasscode);

                    String packageName = context.getPackageName();
                    log.debug("current application package name {}", packageName);
                    /*
                     * check if the AID registered in CRS for this package is the wallet AID
                     */
                    byte[] crsAid = instance.secureElement.toBytes(packageName);
                    // The AID that toBytes returns for this package is rendered as hex and
                    // compared with the configured wallet AID, ignoring case. For example, a
                    // configured a000 matches returned bytes A0 00, and a null result counts as no
                    // match.
                    boolean isMatching = true;
                    if (crsAid != null)
                    {
                        if (NfcDeviceUtils.toHex(crsAid).equalsIgnoreCase(aid))
                        {
                            log.debug("AID is same");
                            isMatching = true;
                        }
                        else
                        {
                            log.debug("AID is NOT same");
                            isMatching = false;
                        }
                    }
                    else
                    {
                        log.debug("No AID matching in CRS for current application");
                        isMatching = false;
                    }
                    /*
                     * checks if current application is default wallet
                     */

                    byte[] defaultWalletName = instance.secureElement.getSerialNumber();
                    // getSerialNumber's bytes become a String in the platform default charset and
                    // are compared with this package name, ignoring case. Null is treated as no
                    // default wallet.
                    boolean isDefaultWallet = false;
                    if (defaultWalletName != null)
                    {
                        String defaultWalletStr = new String(defaultWalletName);
                        log.debug("current default wallet name {}", defaultWalletStr);

                        if (defaultWalletStr.equalsIgnoreCase(packageName))
                        {
                            log.debug("package is default wallet");
                            isDefaultWallet = true;
                        }
                        else
                        {
                            log.debug("package is NOT default wallet");
                            isDefaultWallet = false;
                        }
                    }
                    else
                    {
                        log.debug("No default wallet set");
                        isDefaultWallet = false;
                    }
                    // The encrypt result is rendered as hex, two characters per byte, so
                    // characters 16–17 and 18–19 are bytes 8 and 9, counting from zero. A result
                    // shorter than 10 bytes makes substring throw StringIndexOutOfBoundsException,
                    // which leaves through the finally.
                    String resetThreshold = NfcDeviceUtils.toHex(instance.secureElement.encrypt(aidBytes));
                    log.debug("data reset threshold " + resetThreshold);
                    String ctlnp = resetThreshold.substring(16, 18);
                    String ctlnpThreshold = resetThreshold.substring(18, 20);
                    log.debug("CTLNP (Hex) " + ctlnp);
                    log.debug("CTLNPThreshold (Hex) " + ctlnpThreshold);
                    // Both flags start false, so on the FF branch isSuspended is never called, and
                    // the settings record no CTCNP support and no reached threshold.
                    boolean isCtcnpResetReached = false;
                    boolean isCTNPSupported = false;
                    // "FF" in either byte means the card does not support CTCNP
                    if (ctlnp.equals("FF") || ctlnpThreshold.equals("FF"))
                    {
                    }
                    else
                    {

                        isCTNPSupported = true;
                        isCtcnpResetReached = instance.secureElement.isSuspended(aidBytes);
                        log.debug("is reached CTCNP Reset Threshold? " + isCtcnpResetReached);
                    }
                    log.debug("@@ card support CTCNP? " + isCTNPSupported);

                    // The selection data's version and name strings, together with the card ID,
                    // are stored as given in the new settings. Only the log text describes their
                    // meaning.
                    AppSelectionData data = instance.secureElement.getSelectionData(aidBytes);
                    String version = data.getAppVersion();
                    log.debug("@@ card product ID [HEX]: " + version);
                    String cardAcct = data.getAppName();
                    log.debug("@@ masked card account number: " + cardAcct);
                    String cardId = instance.secureElement.getCardId(aidBytes);
                    log.debug("@@ application currency Code: " + cardId);

                    // The new settings object replaces any previous one as a whole, so flags
                    // written earlier by other calls are overwritten with these fresh readings.
                    instance.cardSettings = new NfcDefaultCardSettings(hasPasscode, isMatching,
                            isDefaultWallet,
                            isCTNPSupported,
                            isCtcnpResetReached,
                            version, cardAcct,
                            isPasscodeBlocked, cardId);
                }

            }
            catch (Exception s)
            {
                throw s;
            }
            finally
            {
                wrapUp(true);
            }
        }
        catch (Exception s)
        {
            throw s;
        }
    }


    /**
     * Updates the owner ID of the current payment session, if any.
     * @param ownerId session owner ID
     */
    public static void updateOwnerId(String ownerId)
    {
        // Only the session that PaymentRegistry reports as current is changed. With no current
        // session the call does nothing.
        PaymentSession handle =
                PaymentRegistry.current();
        if (handle != null)
        {
            log.debug("updating the ownerID {}", ownerId);
            handle.setOwnerId(ownerId);
        }
    }

    /**
     * Queues the start of a manual payment.
     * @param context an Android context
     * @param ownerId session owner ID
     */

    public static void executeOwnerTask(Context context, String ownerId)
    {
        // This returns at once. The manual payment starts on the executor thread after all work
        // queued earlier has finished.
        executor.execute(new StartManualPaymentTask(ownerId, context));
    }


    /**
     * Queues the start of an automatic payment with the given lifecycle listener.
     * @param context an Android context
     * @param ownerId session owner ID
     * @param lifecycle payment lifecycle listener.
     */

    public static void executeCallbackTask(Context context, String ownerId,
                                           PaymentLifecycle lifecycle)
    {
        executor.execute(new StartAutomaticPaymentTask(ownerId, lifecycle));
    }

    /**
     * Queues a TSM update.
     * @param context an Android context
     */
    public static void executeTsmUpdateTask(Context context, String cipherdActiationCode, String euid)
    {
        // The activation code is handed to the task as the String received here, whereas updateTsm
        // takes bytes.
        executor.execute(new TsmUpdateTask(context, cipherdActiationCode, euid));
    }

    /**
     * Queues a payment passcode modification.
     * @param context an Android context
     */
    public static void executeModifyPaymentPasscodeTask(Context context, String oldPasscode,
                                    String passcode1, String passcode2)
    {
        executor.execute(new ModifyPaymentPasscodeTask(oldPasscode, passcode1,
                passcode2, context));
    }


    /**
     * Queues the initial setup of the payment options.
     * @param context an Android context
     */
    public static void executeSetInitialPaymentOptionsTask(Context context, String passcode1,
                                    String passcode2, boolean isRequirePasscode,
                                    boolean isAutomaticPayment)
    {
        executor.execute(new SetInitialPaymentOptionsTask(passcode1, passcode2,
                isRequirePasscode, isAutomaticPayment, context));
    }



    /**
     * Queues a change of the passcode requirement and payment mode.
     * @param context an Android context
     */
    public static void executeSetPaymentOptionsTask(Context context, String passcode,
                                    boolean isRequirePasscode,
                                    boolean isAutomaticPayment)
    {
        executor.execute(new SetPaymentOptionsTask(passcode, isRequirePasscode,
                isAutomaticPayment, context));
    }


    /**
     * Sets the payment mode and refreshes the default card and default wallet flags.
     *
     * @param context an Android context
     * @param isAutomaticPayment {@code true} to enable automatic payment
     *
     */
    public static void setPaymentMode(Context context, boolean isAutomaticPayment) {

        if(Looper.myLooper() == Looper.getMainLooper()){
            throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread"); }

        log.debug("set payment mode and wait " + "enableAutomaticPayment: " + isAutomaticPayment);

        try {

            // Lazy initialization runs before the mode change, because the flags below are written
            // into the existing cardSettings.
            if (!isReady()) {NfcSeWrapper.initialize(context);}
            try {

                log.debug("start acquiring lock with SE...");
                instance.secureElement.open();
                log.debug("lock successfully acquired with SE");

                String aid = NfcDeviceUtils.getAid(context);
                byte[] aidBytes = NfcDeviceUtils.hexToBytes(aid);

                // Automatic mode calls deleteApplet on the wallet AID, and manual mode calls
                // lockApplet. In both cases the CRS and default wallet checks below then run in
                // the same session.
                if (isAutomaticPayment) {
                    instance.secureElement.deleteApplet(aidBytes);
                }
                else{
                    instance.secureElement.lockApplet(aidBytes);
                    }
                    String packageName = context.getPackageName();
                    log.debug("current application package name {}", packageName);
                    // This repeats initialize's CRS comparison but writes the result through
                    // setVmpaEnabled into the existing settings, instead of building a new
                    // settings object.
                    byte[] crsAid = instance.secureElement.toBytes(packageName);
                    if(crsAid != null) {
                        if(NfcDeviceUtils.toHex(crsAid).equalsIgnoreCase(aid)) {
                            log.debug("AID is same");
                            instance.cardSettings.setVmpaEnabled(true);
                        } else {
                            log.debug("AID is NOT same");
                            instance.cardSettings.setVmpaEnabled(false);
                        }
                    } else {
                        log.debug("No AID matching in CRS for current application");
                        instance.cardSettings.setVmpaEnabled(false);
                    }
                    /*
                     * checks if current application is default wallet
                     */
                    byte[] defaultWalletName = instance.secureElement.getSerialNumber();
                    // The default wallet comparison follows the same rules as in initialize, and
                    // its result is stored through setDefaultCard.
                    if(defaultWalletName != null) {
                        String defaultWalletStr = new String(defaultWalletName);
                        log.debug("current default wallet name {}", defaultWalletStr);
                        if(defaultWalletStr.equalsIgnoreCase(packageName)) {
                            log.debug("package is default wallet");
                            instance.cardSettings.setDefaultCard(true);
                        } else {
                            log.debug("package is NOT default wallet");
                            instance.cardSettings.setDefaultCard(false);
                        }
                    } else {
                        log.debug("No default wallet set");
                        instance.cardSettings.setDefaultCard(false);
                    }
                    log.debug("is default card? " + instance.cardSettings.isVmpaEnabled());
                    log.debug("is default wallet? " + instance.cardSettings.isDefaultCard());
             }
              catch (Exception s){
                  throw s;
              }
              finally {
                  wrapUp(true);
              }
        }catch(Exception s){
             throw s;
        }
    }


    /**
     * Queues the initialization of the default card settings.
     * @param context an Android context
     */

    public static void executeInitSeTask(Context context)
    {
        executor.execute(new InitSeTask(context));
    }

    /**
     * Queues the end of the current automatic payment.
     * @param context an Android context
     * @param ownerId session owner ID
     */
    public static void executeEndAutomaticPaymentTask(Context context, String ownerId)
    {
        executor.execute(new EndAutomaticPaymentTask(ownerId, context));
    }

    /**
     * Queues the payment passcode setup.
     * @param context an Android context
     */

    public static void executeSetupPasscodeTask(Context context, String passcode1,
                                    String passcode2, boolean isRequirePasscode)
    {
        executor.execute(new SetupPasscodeTask(passcode1, passcode2,
                isRequirePasscode, context));
    }



    /**
     * Queues a change of the passcode requirement.
     * @param context an Android context
     */

    public static void executeSetRequirePasscodeTask(Context context, boolean isRequirePasscode,
                                    String passcode)
    {
        executor.execute(new SetRequirePasscodeTask(passcode, context,
                isRequirePasscode));
    }



    /**
     * Queues the end of the current manual payment.
     * @param ownerId session owner ID
     */
    public static void executeEndManualPaymentTask(String ownerId)
    {
        executor.execute(new EndManualPaymentTask(ownerId));
    }


    /**
     * Queues a payment passcode verification.
     * @param context an Android context
     * @param passcode payment passcode value
     */
    public static void executeVerifyPaymentPasscodeTask(Context context, String passcode)
    {
        executor.execute(new VerifyPaymentPasscodeTask(passcode, context));
    }



    /**
     * Checks if a payment session is registered.
     * @return <code>true</code> if a payment session is running
     */
    public static boolean isPaymentInProgress()
    {
        log.debug("is payment flow executing... ");

        if(!isReady()){}

        boolean isExecuting = false;

        // Progress is judged only by PaymentRegistry holding a current session. The SE is not
        // queried and there is no thread check, so this can be called from the UI thread.
        PaymentSession session =  PaymentRegistry.current();
        if (session != null) { isExecuting = true;}

        log.debug("@@ " + isExecuting);
        return isExecuting;
    }


    /**
     * Queues a passcode verification for the VMG counter reset.
     * @param context an Android context
     */
    public static void executeVerifyCounterResetPasscodeTask(Context context, String passcode)
    {
        executor.execute(new VerifyCounterResetPasscodeTask(passcode, context));
    }



    /**
     * Queues a VMG issuer update.
     * @param context an Android context
     */
    public static void executeVmgIssuerUpdateTask(Context context)
    {
        executor.execute(new VmgIssuerUpdateTask(context));
    }

    /**
     * Queues the retrieval of the card information.
     * @param context an Android context
     * @param passcode payment passcode value
     */
    public static void executeGetSensitiveCardInfoTask(Context context, String passcode)
    {
        executor.execute(new GetSensitiveCardInfoTask(passcode, context));
    }


    /**
     * Returns whether TSM update is in progress or not.
     * @return {@code true} during TSM update is being executed.
     **/
    public static boolean isTsmUpdating()
    {
        // Reads the flag without touching the SE, so it can be polled from any thread, including
        // the UI thread.
        log.debug("is updating TSM? " + isTsmUpadting);
        return isTsmUpadting;
    }



    /**
     * Cancels TSM Update process.
     */
    public static void cancelTsmUpdate()
    {
        try
        {
            log.debug("TSM update cancel");
            // connect is called without open or wrapUp. Any exception, including the
            // NullPointerException raised when instance is null, is printed and swallowed, so the
            // caller never sees a failure.
            instance.secureElement.connect();

        } catch (Exception e)
        {

            e.printStackTrace();
        }

    }

    /**
     * Checks the perso status of the wallet AID.
     * @param context an Android context
     * @return {@code true} or {@code false}
     */

    public static boolean isPersonalized(Context context)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            throw new IllegalStateException(
                "In the Main (UI) Thread, this method must be called from a background thread");
        }
        boolean status = false;
        log.debug("check personalization status and wait...");
        try
        {
            if (!isReady())
            {
                NfcSeWrapper.initialize(context);
            }
            try
            {
                log.debug("start acquiring lock with SE...");
                instance.secureElement.open();
                log.debug("lock successfully acquired with SE");
                // isValid is the same check initialize uses to decide whether to build settings.
                // The result is returned without updating cardSettings.
                status = instance.secureElement.isValid(
                        NfcDeviceUtils.hexToBytes(NfcDeviceUtils.getAid(context)));
                log.debug("isPersoed? " + status);
            }
            catch (Exception s)
            {
                throw s;
            }
            finally
            {
                wrapUp(true);
            }
        }
        catch (Exception s)
        {
            throw s;
        }
        return status;
    }

    /**
     * Queues a check of the perso status.
     * @param context an Android context
     */
    public static void executeCheckPersoStatusTask(Context context)
    {
        executor.execute(new CheckPersoStatusTask(context));
    }

    /**
     * Checks if the payment passcode still has its default value.
     * @param context an Android context
     * @return <code>true</code> or <code>false</code>
     */

    public static boolean isPasscodeDefault(Context context)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            throw new IllegalStateException(
                "In the Main (UI) Thread, this method must be called from a background thread");
        }
        boolean status = false;
        log.debug("check is passcode default and wait...");
        try
        {
            if (!isReady())
            {
                NfcSeWrapper.initialize(context);
            }
            try
            {
                log.debug("start acquiring lock with SE...");
                instance.secureElement.open();
                log.debug("lock successfully acquired with SE");
                // isEnabled is also the check setupPasscode requires to be true before it stores a
                // new passcode. No settings are updated here.
                status = instance.secureElement.isEnabled(
                        NfcDeviceUtils.hexToBytes(NfcDeviceUtils.getAid(context)));
                log.debug("isPasscodeDefault? " + status);
            }
            catch (Exception s)
            {
                throw s;
            }
            finally
            {
                wrapUp(true);
            }
        }
        catch (Exception s)
        {
            throw s;
        }
        return status;
    }

    /**
     * Queues a check whether the payment passcode is default.
     * @param context an Android context
     */
    public static void executeCheckPasscodeDefaultTask(Context context)
    {
        executor.execute(new CheckPasscodeDefaultTask(context));
    }

    /**
     * Checks if the card application is blocked.
     * @param context an Android context
     * @return the card blocked status
     */

    public static boolean isCardBlocked(Context context){

        if(Looper.myLooper() == Looper.getMainLooper()){throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");}

        boolean isSelected = false;
        log.debug("check is application blocked and wait...");
        try{
            if(!isReady()){NfcSeWrapper.initialize(context);}
            try{
                log.debug("start acquiring lock with SE...");
                instance.secureElement.open();
                log.debug("lock successfully acquired with SE");
                byte[] aidBytes = NfcDeviceUtils.hexToBytes(NfcDeviceUtils.getAid(context));

                // isLocked is the same check that makes initialize stop early. cardSettings is not
                // updated here.
                isSelected = instance.secureElement.isLocked(aidBytes);
                log.debug("is card blocked? " + isSelected);
            }
            catch (Exception s){
                throw s;
            }
            finally {
                wrapUp(true);
            }
        }catch(Exception s){
            throw s;
        }
        return isSelected;
    }


    /**
     * Checks if the payment passcode is blocked and updates the card settings.
     * @param context an Android context
     * @return the passcode blocked status
     */

    public static boolean isPasscodeBlocked(Context context){
        if(Looper.myLooper() == Looper.getMainLooper()){throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");}

        boolean isPasscodeBlocked = false;
        log.debug("check is passcode blocked and wait...");

        try{
            if(!isReady()){NfcSeWrapper.initialize(context);}
            try{
                log.debug("start acquiring lock with SE...");
                instance.secureElement.open();
                log.debug("lock successfully acquired with SE");
                byte[] aidBytes = NfcDeviceUtils.hexToBytes(NfcDeviceUtils.getAid(context));
                isPasscodeBlocked = instance.secureElement.isPersonalized(aidBytes);
                log.debug("is passcode blocked? " + isPasscodeBlocked);
                // The result is also written to cardSettings as the CTCNP reset threshold flag,
                // the same field the passcode calls refresh after a failed attempt.
                instance.cardSettings.setCtcnpResetThreshold(isPasscodeBlocked);
            } catch (Exception s){
                          throw s;
                      }
                      finally {
                          wrapUp(true);
                      }
                } catch(Exception s){
                      throw s;
                }
            return isPasscodeBlocked;
        }

    /**
     * Checks if the CTCNP reset threshold is reached and updates the card settings.
     * @param context an Android context
     * @return the reached threshold status
     */

    public static boolean isPaymentThresholdReached(Context context)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            throw new IllegalStateException(
                "In the Main (UI) Thread, this method must be called from a background thread");
        }
        boolean status = false;
        log.debug("check is reach payment threshold and wait...");
        try
        {
            if (!isReady())
            {
                NfcSeWrapper.initialize(context);
            }
            try
            {
                log.debug("start acquiring lock with SE...");
                instance.secureElement.open();
                log.debug("lock successfully acquired with SE");
                byte[] aidBytes = NfcDeviceUtils.hexToBytes(NfcDeviceUtils.getAid(context));
                status = instance.secureElement.isSuspended(aidBytes);
                // isSuspended feeds the issuer update flag, the same field verifyPasscode
                // refreshes after every verification.
                instance.cardSettings.setIssuerUpdateRequired(status);
                log.debug("is reached CTCNP Reset Threshold? " + status);
            } catch (Exception s)
            {
                throw s;
            } finally
            {
                wrapUp(true);
            }
        } catch (Exception s)
        {
            throw s;
        }
        return status;
    }

    /**
     * Queues a check of the CTCNP reset threshold.
     * @param context an Android context
     */
    public static void executeCheckCtcnpResetThresholdTask(Context context)
    {
        executor.execute(new CheckCtcnpResetThresholdTask(context));
    }

    /**
     * Gets the last transaction record.
     * @param context an Android context
     * @return the last transaction record
     */

    public static TransactionRecord getLastTransaction(Context context)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
        }

        log.debug("Get last transaction record and wait... ");

        TransactionRecord result = null;
        try
        {
            if (!isReady())
            {
                NfcSeWrapper.initialize(context);
            }

            try
            {
                log.debug("start acquiring lock with SE...");
                instance.secureElement.open();
                log.debug("lock successfully acquired with SE");
                byte[] aid = NfcDeviceUtils.hexToBytes(NfcDeviceUtils.getAid(context));
                // openSession receives the wallet AID and 1, and its record is returned as
                // received. An exception skips the return, so a normal return always carries
                // openSession's value.
                result = instance.secureElement.openSession(aid, 1);
            } catch (Exception s)
            {
                throw s;
            } finally
            {
                wrapUp(true);
            }
        } catch (Exception s)
        {
            throw s;
        }

        return result;
    }

    /**
     * Queues the retrieval of the last transaction record.
     *
     * @param context an Android context
     *
     */
    public static void executeGetLastTransactionTask(Context context)
    {
        executor.execute(new GetLastTransactionTask(context));
    }

    /**
     * Checks if the current application is both the CRS-selected application and the default wallet.
     * @param context an Android context to access the internal memory and settings.
     *
     **/
    public static boolean isAutomaticMode(Context context) {
            if(Looper.myLooper() == Looper.getMainLooper()){
            throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
            }
            log.debug("Check is automatic mode and wait... ");
            boolean isAutoMode = false;
            try {
            if(!isReady()){ NfcSeWrapper.initialize(context);}
            try {
            log.debug("start acquiring lock with SE...");
            instance.secureElement.open();
            log.debug("lock successfully acquired with SE");
            String aid = NfcDeviceUtils.getAid(context);
            NfcDeviceUtils.hexToBytes(aid);

            String packageName = context.getPackageName();
            log.debug("current application package name {}", packageName);
            /*
            * check if the AID registered in CRS for this package is the wallet AID
            */
            byte[] crsAid = instance.secureElement.toBytes(packageName);
            boolean isAidMatching;
            if(crsAid != null) {
            if(NfcDeviceUtils.toHex(crsAid).equalsIgnoreCase(aid)) {
            log.debug("AID is same");
            isAidMatching = true;
            } else {
            log.debug("AID is NOT same");
            isAidMatching = false;
            }
            } else {
                log.debug("No AID matching in CRS for current application");
                isAidMatching = false;
            }
            /*
            * checks if current application is default wallet
            */
            byte[] defaultWalletName = instance.secureElement.getSerialNumber();
            boolean isDefaultWallet;
            if(defaultWalletName != null) {
                String defaultWalletStr = new String(defaultWalletName);
                log.debug("current default wallet name {}", defaultWalletStr);
            if(defaultWalletStr.equalsIgnoreCase(packageName)) {
                log.debug("package is default wallet");
                isDefaultWallet = true;
            } else {
                log.debug("package is NOT default wallet");
                isDefaultWallet = false;
            }
            } else {
                log.debug("No default wallet set");
                isDefaultWallet = false;
            }
            // Automatic mode needs both checks to pass. For example, a matching CRS AID while
            // another package is the default wallet gives false. Unlike setPaymentMode, nothing is
            // written to cardSettings.
            if(isAidMatching && isDefaultWallet) {
            /*Current application is enabled and selected */
                isAutoMode = true;
            } else {
            /*Current application is disabled or NOT selected */
            isAutoMode = false;
            }
        } catch (Exception s) {
            throw s;
        } finally {
            wrapUp(true);
        }
    } catch (Exception s) {
            throw s;
        }
        return isAutoMode;
    }

    /**
     * Requests an SE shutdown, performed at the next wrap-up.
     */
    public static void notifySeShutdown()
    {
        log.debug("notify SE shutdown");

        // When the wrapper is not ready the request is dropped rather than stored, so a shutdown
        // requested before initialization never takes place.
        if (isReady())
        {
            shutdownFlag = true;
        }
    }

    /**
     * Returns true if the instance, its secure element and the card settings are all set.
     */
    public static boolean isReady()
    {

        // Evaluated left to right, so a null instance short-circuits before its fields are read.
        // cardSettings is set only by initialize, so this is true only after a full
        // initialization.
        return (instance != null) && (instance.secureElement != null) && (instance.cardSettings != null);
    }

    /**
     * Queues the MAID retrieval.
     *
     * @param context an Android context
     *
     */
    public static void executeGetMaidTask(Context context)
    {
        executor.execute(new GetMaidTask(context));
    }

    /**
     * Shuts down the secure element and discards the instance.
     */
    public static void shutdownSe()
    {
        log.debug("shutdown SE");

        if (instance != null && instance.secureElement != null)
        {
            log.debug("start acquiring lock with SE...");
            // Performs wrapUp's deferred shutdown straight away. The flag is cleared so a later
            // wrapUp does not repeat it, start is still called on the old handle after the manager
            // release, and then instance is dropped.
            instance.secureElement.open();
            log.debug("lock successfully acquired with SE");
            shutdownFlag = false;
            instance.secureElement.stop();
            SecureElementManager.release();
            log.debug("releasing lock with SE...");
            instance.secureElement.start();
            instance = null;
        }
    }

    /**
     * Stops the secure element session while keeping the instance.
     */
    public static void releaseSe()
    {
        log.debug("release SE");

        if (instance != null && instance.secureElement != null)
        {
            log.debug("start acquiring lock with SE...");
            // Runs the stop and start pair without releasing the manager or clearing instance, so
            // cardSettings survives and isReady stays true. A pending shutdownFlag is left for the
            // next wrapUp.
            instance.secureElement.open();
            log.debug("lock successfully acquired with SE");
            instance.secureElement.stop();
            log.debug("releasing lock with SE...");
            instance.secureElement.start();
        }
    }

    /**
     * Checks if a VMG counter reset is required.
     * @param context an Android context
     * @return the VMG counter reset require status
     */

    public static boolean isResetCounterRequired(Context context)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            throw new IllegalStateException(
                "In the Main (UI) Thread, this method must be called from a background thread");
        }
        boolean status = false;
        log.debug("check is require update VMG and wait...");
        try
        {
            if (!isReady())
            {
                NfcSeWrapper.initialize(context);
            }
            try
            {
                log.debug("start acquiring lock with SE...");
                instance.secureElement.open();
                log.debug("lock successfully acquired with SE");
                byte[] aidBytes = NfcDeviceUtils.hexToBytes(NfcDeviceUtils.getAid(context));
                // isSelected answers this check, and the result is returned without touching
                // cardSettings.
                status = instance.secureElement.isSelected(aidBytes);
                log.debug("require counter reset? " + status);
            } catch (Exception s)
            {
                throw s;
            } finally
            {
                wrapUp(true);
            }
        } catch (Exception s)
        {
            throw s;
        }
        return status;
    }

    /**
     * Queues a VMG counter reset.
     *
     * @param context an Android context
     *
     */
    public static void executeVmgCounterResetTask(Context context)
    {
        executor.execute(new VmgCounterResetTask(context));
    }

    /**
     * Checks if an issuer update is required.
     *
     * @return  true or false
     *
     */

    public static boolean isIssuerUpdateRequired(Context context) {

        if(Looper.myLooper() == Looper.getMainLooper()){
        throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");}
        boolean status = false;
        log.debug("check is require issuer update and wait...");
        try
        {
            if (!isReady())
            {
                NfcSeWrapper.initialize(context);
            }
            try
            {
                log.debug("start acquiring lock with SE...");
                instance.secureElement.open();
                log.debug("lock successfully acquired with SE");
                byte[] aidBytes = NfcDeviceUtils.hexToBytes(NfcDeviceUtils.getAid(context));
                // isActive answers this check. Unlike isPaymentThresholdReached, it leaves the
                // issuer update flag in cardSettings unchanged.
                status = instance.secureElement.isActive(aidBytes);
                log.debug("require issuer update? " + status);
            }
            catch (Exception s)
            {
                throw s;
            }
            finally
            {
                wrapUp(true);
            }
        }
        catch (Exception s)
        {
            throw s;
        }
        return status;


    }


    /**
     * Queues a check whether the payment passcode is blocked.
     *
     * @param context an Android context
     *
     **/
    public static void executeCheckPasscodeBlockedTask(Context context)
    {
        executor.execute(new CheckPasscodeBlockedTask(context));
    }


    /**
     * Performs a pending shutdown if requested, otherwise releases the SE lock if needed.
     * @param needToReleaseLock whether the SE lock has to be released
     */
    static void wrapUp(boolean needToReleaseLock)
    {
        log.debug("wrapup-handling ... " + "needReleaseLock: " + needToReleaseLock);

        // With no wrapper or no SE handle nothing happens, so a wrapUp that follows shutdownSe
        // does no further work.
        if (instance != null && instance.secureElement != null)
        {
            log.debug("shutdownFlag: " + shutdownFlag);

            // A pending shutdown is consumed once: the flag is cleared first, the element is
            // stopped, the manager is released, start runs only when the caller holds the lock,
            // and instance becomes null so isReady turns false.
            if (shutdownFlag)
            {
                shutdownFlag = false;
                instance.secureElement.stop();
                SecureElementManager.release();
                if (needToReleaseLock)
                {
                    instance.secureElement.start();
                }
                instance = null;//Destroy the instance
            } else
            {
                // Without a pending shutdown, true ends the session the caller opened. Every call
                // to wrapUp in this class passes true.
                if (needToReleaseLock)
                {
                    instance.secureElement.start();
                }
            }
        }
    }

    /**
     * Returns the shared cardSettings object itself, so later flag updates by other calls show
     * through it. When the wrapper is not ready, initialization is only queued and the null check
     * runs at once, so the call throws RuntimeException unless cardSettings has already been set
     * by the time of the check.
     */
    public static NfcDefaultCardSettings getDefaultCardSettings(Context context)
    {
        log.debug("Get default card settings");

        //Queue the initialization if the wrapper is not ready
        if (!isReady())
        {
            executeInitSeTask(context);
        }
        if (instance == null || instance.cardSettings == null)
        {
            throw new RuntimeException("default card settings is null!");
        }

        return instance.cardSettings;
    }


    /**
     * Logs the exception and broadcasts its description and error code with the given action.
     */
    static void broadcastPaymentError(Context context, String statusAction, Exception e)
    {
        log.error(e.getMessage(), e);
        // ErrorCodeMapper turns the exception into a numeric code, which is sent as a decimal
        // string; for example, 4003 becomes "4003".
        int exceptionCode = ErrorCodeMapper.mapException(e);
        log.debug("Exception Code: [" + exceptionCode + "]");


        Intent paymentAttemptResultCallback = new Intent(statusAction);
        paymentAttemptResultCallback.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // setPackage limits delivery of the broadcast to receivers in this app's own package.
        paymentAttemptResultCallback.setPackage(context.getPackageName());

        Bundle data = new Bundle();

        String payment_error_description = e.getMessage();
        // A null message becomes an empty string, so receivers always find the description key.
        if (e.getMessage() == null)
        {
            payment_error_description = "";
        }
        data.putString("payment_error_description", payment_error_description);

        data.putString("payment_error_exception_code", (new Integer(exceptionCode)).toString());


        paymentAttemptResultCallback.putExtras(data);
        context.sendBroadcast(paymentAttemptResultCallback);


    }

    // Rethrows any throwable without wrapping it or declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // Because T appears only in the throws clause, a call site infers it as RuntimeException,
        // and the erased cast lets any checked throwable pass without being wrapped. The
        // RuntimeException return type lets callers write throw before the call, so the compiler
        // knows that branch ends.
        throw (T) thrown;
    }


    /**
     * This overload has an empty body. Outcomes are reported by the overload that receives a
     * context and owner ID.
     */
    @Override
    public void onOutcome(TransactionOutcome outcome, TransactionRecord record)
    {
    }

    @Override
    public void onOutcome(Context context, String ownerId, TransactionOutcome outcome, TransactionRecord record, boolean isRequireVmgCounterReset, boolean isCtcnpResetThresholdReached)
    {
        log.debug("tx attempt complete... " + "ownerID:" + ownerId + ", outcome:" + outcome.name());
        log.debug("tx object is null? {}", record == null);

        String statusAction = null;
        Bundle data = new Bundle();


        // An outcome is broadcast only when PaymentRegistry.remove returns true for this owner. A
        // false result ends the call after the log line, whatever the outcome.
        if (!PaymentRegistry.remove(ownerId))
        {
            log.debug("payment object reference not exist");
        } else if (outcome == TransactionOutcome.COMPLETED_ONLINE || outcome == TransactionOutcome.COMPLETED_OFFLINE)
        {
            log.debug("tx outcome:" + outcome.name());
            statusAction = "com.brivarex.nfc.util.NfcConstants.PAYMENT_ATTEMPT_CALLBACK";

            // The currency text is built from the record's country code and the masked account
            // number held in cardSettings, so this branch needs both instance and cardSettings to
            // be set.
            String currency = CurrencyFormatter.formatCurrency(context, record.getCountryCode(),
                    instance.cardSettings.getMaskedAccountNumber());
            log.debug("@@ currency: " + currency);

            String amount = CurrencyFormatter.toMajorAmount(record.getCountryCode(),
                    record.getAmountAuthorised());
            log.debug("@@ amount: " + amount);

            // The value from getTvr is parsed as yyMMdd and reformatted as dd-MM-yyyy for the
            // tx_date extra.
            String date = DateFormatter.convertDateFormat("yyMMdd", "dd-MM-yyyy", record.getTvr());
            log.debug("@@ date: " + date);


            Intent paymentAttemptResultCallback = new Intent(statusAction);
            paymentAttemptResultCallback.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            paymentAttemptResultCallback.setPackage(context.getPackageName());

            data.putString("payment_attempt_result", "COMPLETED");


            data.putString("tx_currency", currency);

            data.putString("tx_amount", amount);

            data.putString("tx_date", date);

            // Completed transactions carry currency, amount and date, plus both reset flags taken
            // from the callback arguments.
            data.putBoolean("is_require_vmg_counter_reset", isRequireVmgCounterReset);
            data.putBoolean("is_ctcnp_reset_threshold_reached", isCtcnpResetThresholdReached);

            paymentAttemptResultCallback.putExtras(data);
            context.sendBroadcast(paymentAttemptResultCallback);


        } else if (outcome == TransactionOutcome.NON_INITATED)
        {
            // This outcome, NO_MATCHING_CONTRACTLESS_TRANS_PATH and
            // ISSUER_UPDATE_PROCESSING_COMPLETED are all reported as NOT_INITED, each with both
            // reset flags.
            log.debug("tx outcome:" + outcome.name());
            statusAction = "com.brivarex.nfc.util.NfcConstants.PAYMENT_ATTEMPT_CALLBACK";


            Intent paymentAttemptResultCallback = new Intent(statusAction);
            paymentAttemptResultCallback.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            paymentAttemptResultCallback.setPackage(context.getPackageName());

            data.putString("payment_attempt_result", "NOT_INITED");
            data.putBoolean("is_require_vmg_counter_reset", isRequireVmgCounterReset);
            data.putBoolean("is_ctcnp_reset_threshold_reached", isCtcnpResetThresholdReached);

            paymentAttemptResultCallback.putExtras(data);
            context.sendBroadcast(paymentAttemptResultCallback);
        } else if (outcome == TransactionOutcome.NO_MATCHING_CONTRACTLESS_TRANS_PATH)
        {
            log.debug("tx outcome:" + outcome.name());
            statusAction = "com.brivarex.nfc.util.NfcConstants.PAYMENT_ATTEMPT_CALLBACK";


            Intent paymentAttemptResultCallback = new Intent(statusAction);
            paymentAttemptResultCallback.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            paymentAttemptResultCallback.setPackage(context.getPackageName());

            data.putString("payment_attempt_result", "NOT_INITED");
            data.putBoolean("is_require_vmg_counter_reset", isRequireVmgCounterReset);
            data.putBoolean("is_ctcnp_reset_threshold_reached", isCtcnpResetThresholdReached);

            paymentAttemptResultCallback.putExtras(data);
            context.sendBroadcast(paymentAttemptResultCallback);
        } else if (outcome == TransactionOutcome.ISSUER_UPDATE_PROCESSING_COMPLETED)
        {
            log.debug("tx outcome:" + outcome.name());
            statusAction = "com.brivarex.nfc.util.NfcConstants.PAYMENT_ATTEMPT_CALLBACK";


            Intent paymentAttemptResultCallback = new Intent(statusAction);
            paymentAttemptResultCallback.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            paymentAttemptResultCallback.setPackage(context.getPackageName());

            data.putString("payment_attempt_result", "NOT_INITED");
            data.putBoolean("is_require_vmg_counter_reset", isRequireVmgCounterReset);
            data.putBoolean("is_ctcnp_reset_threshold_reached", isCtcnpResetThresholdReached);

            paymentAttemptResultCallback.putExtras(data);
            context.sendBroadcast(paymentAttemptResultCallback);
        } else if (outcome == TransactionOutcome.REQUIRES_CONSUMER_DEVICE_CVM)
        {
            log.debug("tx outcome:" + outcome.name());
            statusAction = "com.brivarex.nfc.util.NfcConstants.PAYMENT_ATTEMPT_CALLBACK";

            Intent paymentAttemptResultCallback = new Intent(statusAction);
            paymentAttemptResultCallback.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            paymentAttemptResultCallback.setPackage(context.getPackageName());

            // This result carries no reset flags, unlike the other outcomes that are broadcast.
            data.putString("payment_attempt_result", "REQUIRES_CONSUMER_DEVICE_CVM");

            paymentAttemptResultCallback.putExtras(data);
            context.sendBroadcast(paymentAttemptResultCallback);
        } else if (outcome == TransactionOutcome.DECLINED_OFFLINE)
        {
            log.debug("tx outcome:" + outcome.name());
            statusAction = "com.brivarex.nfc.util.NfcConstants.PAYMENT_ATTEMPT_CALLBACK";

            Intent paymentAttemptResultCallback = new Intent(statusAction);
            paymentAttemptResultCallback.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            paymentAttemptResultCallback.setPackage(context.getPackageName());

            data.putString("payment_attempt_result", "DECLINED_OFFLINE");
            data.putBoolean("is_require_vmg_counter_reset", isRequireVmgCounterReset);
            data.putBoolean("is_ctcnp_reset_threshold_reached", isCtcnpResetThresholdReached);

            paymentAttemptResultCallback.putExtras(data);
            context.sendBroadcast(paymentAttemptResultCallback);
        } else
        {
            // Any other outcome is only logged. Its session has already been removed above, so no
            // broadcast will follow for this owner.
            log.debug("tx outcome:" + outcome.name());
        }


    }

    /**
     * Like the other callbacks without a context, this one does nothing.
     */
    @Override
    public void onCancelled()
    {
    }

    /**
     * Errors without a context and owner ID are ignored. The overload below reports them.
     */
    @Override
    public void onError(Exception e)
    {
    }

    @Override
    public void onError(Context context, String ownerId, Exception e)
    {
        log.debug("tx attempt error... " + ownerId);


        // An error for an owner that remove does not accept is dropped without a broadcast.
        if (!PaymentRegistry.remove(ownerId))
        {
            return;
        }

        // Unlike broadcastPaymentError, only the mapped code is logged here, not the exception,
        // and the broadcast adds an ERROR result.
        int exceptionCode = ErrorCodeMapper.mapException(e);
        log.debug("Exception Code: [" + exceptionCode + "]");


        Intent paymentAttemptResultCallback = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_ATTEMPT_CALLBACK");
        paymentAttemptResultCallback.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        paymentAttemptResultCallback.setPackage(context.getPackageName());

        Bundle data = new Bundle();

        data.putString("payment_attempt_result", "ERROR");

        if (e.getMessage() == null)
        {
            data.putString("payment_error_description", "");
        } else
            data.putString("payment_error_description", e.getMessage());

        data.putString("payment_error_exception_code", (new Integer(exceptionCode)).toString());


        paymentAttemptResultCallback.putExtras(data);
        context.sendBroadcast(paymentAttemptResultCallback);

    }

    /**
     * Empty. Finishing is reported by the overload that takes a context and owner ID.
     */
    @Override
    public void onFinished()
    {
    }

    @Override
    public void onExecute(Context context, String ownerId)
    {
        // This callback does not remove the session, so the owner stays registered and a later
        // outcome, error, timeout or cancel callback can still report and remove it.
        log.debug("tx executed, awaiting device exit RF field ... " + ownerId);

		Intent paymentAttemptResultCallback = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_ATTEMPT_CALLBACK");
		paymentAttemptResultCallback.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		paymentAttemptResultCallback.setPackage(context.getPackageName());

		Bundle data = new Bundle();
		data.putString("payment_attempt_result", "EXECUTED");

		paymentAttemptResultCallback.putExtras(data);
		context.sendBroadcast(paymentAttemptResultCallback);

    }

    @Override
    public void onCancelled(Context context, String ownerId)
    {
        log.debug("tx attempt timeout... " + ownerId);

        // The TIMEOUT result is sent only if this call is the one that removed the session.
        if (!PaymentRegistry.remove(ownerId))
        {
            return;
        }

        Intent paymentAttemptResultCallback = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_ATTEMPT_CALLBACK");
        paymentAttemptResultCallback.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        paymentAttemptResultCallback.setPackage(context.getPackageName());

        Bundle data = new Bundle();
        data.putString("payment_attempt_result", "TIMEOUT");

        paymentAttemptResultCallback.putExtras(data);
        context.sendBroadcast(paymentAttemptResultCallback);

    }

    @Override
    public void onFinished(Context context, String ownerId)
    {
        log.debug("tx attempt cancelled before timeout... " + ownerId);


        // CANCELLED is sent under the same removal rule as the timeout callback, so each owner
        // gets at most one of these results.
        if (!PaymentRegistry.remove(ownerId))
        {
            return;
        }

        Intent paymentAttemptResultCallback = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_ATTEMPT_CALLBACK");
        paymentAttemptResultCallback.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        paymentAttemptResultCallback.setPackage(context.getPackageName());

        Bundle data = new Bundle();
        data.putString("payment_attempt_result", "CANCELLED");

        paymentAttemptResultCallback.putExtras(data);
        context.sendBroadcast(paymentAttemptResultCallback);
    }
}
