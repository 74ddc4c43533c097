/*
 * Loads the NFC section of the regional configuration once, validates it, and caches its parts in
 * static fields for lookups throughout the app. getNfcJsonConfig gets the raw module map through
 * getNfcConfigMap, which uses the application's regional config or the copy saved in shared
 * preferences. It binds that map onto NfcJsonConfig, then runs the load helpers, which reject
 * missing mandatory sections and copy the first entries into fields. Along the way they pass
 * secure element lists and passcode rules to other utilities and read the bundled currency asset.
 * The public getters need a prior successful load; they resolve localized text through getMessages
 * using the saved locale with an "en" fallback. All state is static and shared, and clear() drops
 * the parsed config so the next getNfcJsonConfig call parses again.
 */
package com.melviza.hsbcpersonalbanking.nfc.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivarex.nfc.ese.json.NfcEseJsonConfig;
import com.brivarex.nfc.json.NfcAlertItems;
import com.brivarex.nfc.json.NfcAlertItemsMessageButton;
import com.brivarex.nfc.json.NfcAlertItemsMessageContent;
import com.brivarex.nfc.json.NfcAlertItemsMessageHeader;
import com.brivarex.nfc.json.NfcJsonConfig;
import com.brivarex.nfc.json.NfcPasscodeValidationRules;
import com.brivarex.nfc.se.SecureElementType;
import com.brivarex.nfc.sim.json.NfcSimJsonConfig;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPageItems;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.ese.config.NfcEseConfigUtil;
import com.melviza.hsbcpersonalbanking.nfc.passcode.PasscodeRuleManager;
import com.melviza.hsbcpersonalbanking.nfc.sim.config.NfcSimConfigUtil;
import com.melviza.hsbcpersonalbanking.util.CacheKeys;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class NfcConfigManager
{
   /**
    * Each map below is keyed by locale language code with the localized text as value, for example
    * "en" to an English title. loadAlertItems fills it from the first map of the matching
    * messageHeader list, and getMessages picks the entry.
    */
   private static HashMap<String, String>   headerTitleMessages;
   private static HashMap<String, String>   headerTcTitleMessages;
   private static HashMap<String, String>   headerNfcShutdownTitleMessages;
   private static HashMap<String, String>   headerPaymentErrorTitleMessages;
   private static HashMap<String, String>   headerPaymentSentTitleMessages;
   /**
    * Content message maps, filled from the first messageContent entry in the same way. getFirstMap
    * makes every one of them mandatory, so after a successful load none is null.
    */
   private static HashMap<String, String>   contentPaymentCompletedMessages;
   private static HashMap<String, String>   contentPaymentFailedMessages;
   private static HashMap<String, String>   contentPaymentFailedOtherReasonMessages;
   private static HashMap<String, String>   contentNfcShutdownMessages;
   private static HashMap<String, String>   contentNfcSeRouteInvalidMessages;
   private static HashMap<String, String>   contentNfcNeedRestartMessages;
   private static HashMap<String, String>   contentGenericExceptionMessages;
   private static HashMap<String, String>   contentGenericExceptionRetryMessages;
   private static HashMap<String, String>   contentIssuerUpdateFailMessages;
   private static HashMap<String, String>   contentNetworkConnectionErrorMessages;
   private static HashMap<String, String>   contentMissingSoftwareModuleMessages;
   private static HashMap<String, String>   contentMoveDeviceAwayFromPosMessages;
   private static HashMap<String, String>   contentSkmsInstallationDoneMessages;
   private static HashMap<String, String>   contentWalletManagementMessages;
   private static HashMap<String, String>   contentWalletManagementCheckboxTextMessages;
   private static HashMap<String, String>   contentReturnHsbcAppMessages;
   
   /**
    * More maps taken from messageContent, loaded and read exactly like the content maps above.
    */
   private static HashMap<String, String>   paymentServiceUpdateInProgressMessages;
   private static HashMap<String, String>   paymentServiceUpdatedMessages;
   private static HashMap<String, String>   paymentServiceUpdateFailedMessages;
   private static HashMap<String, String>   offlineCounterResetMessages;
   private static HashMap<String, String>   highValuePinAcceptedMessages;

   /**
    * Button label maps from the first messageButton entry; each is also mandatory during loading.
    */
   private static HashMap<String, String>   buttonOkMessages;
   private static HashMap<String, String>   buttonCancelMessages;
   private static HashMap<String, String>   buttonCloseMessages;
   private static HashMap<String, String>   buttonChangeNfcSettingsMessages;
   private static HashMap<String, String>   buttonLaterMessages;
   private static HashMap<String, String>   buttonInstallNowMessages;
   
   /**
    * Null rather than empty when the config defines no rules, because loadPasscodeValidation turns
    * an empty list into null.
    */
   private static List<NfcPasscodeValidationRules> passcodeValidationRules;
   /**
    * Set only when supportedFormFactors contains the SIM form factor name; otherwise it stays null
    * and getSimConfig throws.
    */
   private static List<NfcSimJsonConfig>   simConfigs;
   /**
    * Set only when supportedFormFactors contains the embedded form factor name; otherwise it stays
    * null and getEseConfig throws.
    */
   private static List<NfcEseJsonConfig>   eseConfigs;
   /**
    * Raw passcode settings maps; only the first map is read, by getPasscodeLength.
    */
   private static List<HashMap<String, String>> passcodeSettings;
   /**
    * Raw fraud settings maps; isPasscodeRequiredForOcr reads only the first one.
    */
   private static List<HashMap<String, String>> fraudSettings;
   /**
    * May be null or empty after loading, in which case getPageItem returns null instead of
    * throwing.
    */
   private static List<NfcWebtrendsConfigPageItems>      pageItems;
   /**
    * Non-empty after a successful load; loadEseConfig and loadSimConfig test it against
    * SecureElementType constant names.
    */
   private static List<String>             supportedFormFactors;
   
   /**
    * Cached parsed config. Every guarded getter treats non-null as the sign that a load has run.
    * clear() resets it so the next getNfcJsonConfig call parses the config again.
    */
   private static NfcJsonConfig nfcJsonConfig;
   private static final Logger           log = new ClassLogger(NfcConfigManager.class);

   /**
    * Get title
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getHeaderTitle(Context context)
   {
      // Every message getter follows this shape. With no config loaded it fails fast with
      // NullPointerException. Otherwise it resolves the locale through getMessages and turns a
      // missing translation (neither the saved locale nor "en") into a NullPointerException naming
      // the JSON key, so callers never receive null.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, headerTitleMessages);
         if (result == null)
         {
            throw new NullPointerException("messageHeader title is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get TC title
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getTcTitle(Context context)
   {
      // Same guard-then-lookup pattern, reading the map loadAlertItems took from messageHeader
      // tcTitle.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, headerTcTitleMessages);
         if (result == null)
         {
            throw new NullPointerException("messageHeader tcTitle is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get nfc shutdown title
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getNfcShutdownTitle(Context context)
   {
      // The map comes from messageHeader nfcShutdownTitle, the same path named in the error text
      // below.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, headerNfcShutdownTitleMessages);
         if (result == null)
         {
            throw new NullPointerException("messageHeader nfcShutdownTitle is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get payment error title
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getPaymentErrorTitle(Context context)
   {
      // Example: saved locale "fr" with the map {"en": "Payment error"} returns the English text;
      // a map holding neither "fr" nor "en" throws below.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, headerPaymentErrorTitleMessages);
         if (result == null)
         {
            throw new NullPointerException("messageHeader paymentErrorTitle is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get payment sent title
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getPaymentSentTitle(Context context)
   {
      // Reads the messageHeader paymentSentTitle map filled by loadAlertItems.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, headerPaymentSentTitleMessages);
         if (result == null)
         {
            throw new NullPointerException("messageHeader paymentSentTitle is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get payment completed
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getPaymentCompleted(Context context)
   {
      // Reads the first map under messageContent paymentCompleted. A successful load guarantees
      // the map exists, but not that it holds the needed locale.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, contentPaymentCompletedMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent paymentCompleted is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get payment failed
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getPaymentFailed(Context context)
   {
      // Resolves the messageContent paymentFailed map; once the config is loaded, only the
      // missing-locale case can throw.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, contentPaymentFailedMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent paymentFailed is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get payment failed other reason
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getPaymentFailedOtherReason(Context context)
   {
      // Resolves messageContent paymentFailedOtherReason in the usual order: saved locale first,
      // then "en".
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, contentPaymentFailedOtherReasonMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent paymentFailedOtherReason is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get nfc shutdown
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getNfcShutdown(Context context)
   {
      // Reads the messageContent nfcShutdown map.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, contentNfcShutdownMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent nfcShutdown is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get nfc seroute invalid
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getNfcSeRouteInvalid(Context context)
   {
      // Reads the messageContent nfcSeRouteInvalid map.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, contentNfcSeRouteInvalidMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent nfcSeRouteInvalid is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get nfc need restart
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getNfcNeedRestart(Context context)
   {
      // Reads the messageContent nfcNeedRestart map.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, contentNfcNeedRestartMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent nfcNeedRestart is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get generic exception 
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getGenericException(Context context)
   {
      // Reads the messageContent genericException map. It is distinct from the retry variant in
      // the next getter, and each has its own mandatory JSON key.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, contentGenericExceptionMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent genericException is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get generic exception retry
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getGenericExceptionRetry(Context context)
   {
      // Reads the messageContent genericExceptionRetry map.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, contentGenericExceptionRetryMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent genericExceptionRetry is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get payment service update in progress
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getPaymentServiceUpdateInProgress(Context context)
   {
      // The map is loaded from messageContent paymentServiceUpdateInProgress, although its field
      // is named without the content prefix.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, paymentServiceUpdateInProgressMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent paymentServiceUpdateInProgress is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get payment service updated
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getPaymentServiceUpdated(Context context)
   {
      // Reads the messageContent paymentServiceUpdated map.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, paymentServiceUpdatedMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent paymentServiceUpdated is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get payment service update failed
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getPaymentServiceUpdateFailed(Context context)
   {
      // Reads the messageContent paymentServiceUpdateFailed map.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, paymentServiceUpdateFailedMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent paymentServiceUpdateFailed is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get offline counter reset
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getOfflineCounterReset(Context context)
   {
      // Reads the messageContent offlineCounterReset map.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, offlineCounterResetMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent offlineCounterReset is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get Issuer Update Fail
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getIssuerUpdateFail(Context context)
   {
      // Reads the messageContent issuerUpdateFail map.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, contentIssuerUpdateFailMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent issuerUpdateFail is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get Network Connection Error
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getNetworkConnectionError(Context context)
   {
      // Reads the messageContent networkConnectionError map.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, contentNetworkConnectionErrorMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent networkConnectionError is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get Missing Software Module
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getMissingSoftwareModule(Context context)
   {
      // Reads the messageContent missingSoftwareModule map.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, contentMissingSoftwareModuleMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent missingSoftwareModule is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get Move Device Away From Pos
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getMoveDeviceAwayFromPos(Context context)
   {
      // Reads the map loaded from messageContent moveDeviceAwayFromPOS.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, contentMoveDeviceAwayFromPosMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent moveDeviceAwayFromPOS is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get Skms Installation Done
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getSkmsInstallationDone(Context context)
   {
      // Reads the messageContent skmsInstallationDone map.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, contentSkmsInstallationDoneMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent skmsInstallationDone is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get Return Hsbc App
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getReturnHsbcApp(Context context)
   {
      // Reads the messageContent returnHsbcApp map.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, contentReturnHsbcAppMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent returnHsbcApp is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get Wallet Management Content
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getWalletManagementContent(Context context)
   {
      // Reads the messageContent walletManagementContent map.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, contentWalletManagementMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent walletManagementContent is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get Wallet Management Check box Content
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getWalletManagementCheckboxText(Context context)
   {
      // Reads the messageContent walletManagementCheckboxText map.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, contentWalletManagementCheckboxTextMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent walletManagementCheckboxText is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get high value pin accepted
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getHighValuePinAccepted(Context context)
   {
      // Reads the map loadAlertItems filled from the content object's high value PIN accepted
      // entry.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, highValuePinAcceptedMessages);
         if (result == null)
         {
            throw new NullPointerException("messageContent highValuePaymentPinAccepted is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get ok button text
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getButtonOk(Context context)
   {
      // Button labels follow the same rules as the messages; this one reads messageButton ok.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, buttonOkMessages);
         if (result == null)
         {
            throw new NullPointerException("messageButton ok is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get cancel button text
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getButtonCancel(Context context)
   {
      // Reads the messageButton cancel map.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, buttonCancelMessages);
         if (result == null)
         {
            throw new NullPointerException("messageButton cancel is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get close button text
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getButtonClose(Context context)
   {
      // Reads the messageButton close map.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, buttonCloseMessages);
         if (result == null)
         {
            throw new NullPointerException("messageButton close is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get change nfc settings button text
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getButtonChangeNfcSettings(Context context)
   {
      // Reads the map loaded from messageButton changeNfcSettings.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, buttonChangeNfcSettingsMessages);
         if (result == null)
         {
            throw new NullPointerException("messageButton changeNfcSettings is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get later button text
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getButtonLater(Context context)
   {
      // Reads the messageButton later map.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, buttonLaterMessages);
         if (result == null)
         {
            throw new NullPointerException("messageButton later is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get install now button text
    * 
    * @param context
    *           the android context
    * @return message matched saved locale or <code>en</code> locale
    */
   public static String getButtonInstallNow(Context context)
   {
      // Reads the messageButton installNow map.
      String result = null;
      if (nfcJsonConfig != null)
      {
         result = getMessages(context, buttonInstallNowMessages);
         if (result == null)
         {
            throw new NullPointerException("messageButton installNow is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get a list of the passcodeSettings contained in {@link NfcJsonConfig}
    * object
    */
   public static List<HashMap<String, String>> getPasscodeSettings()
   {
      if (nfcJsonConfig != null)
      {
         // Returns the stored list itself, so a caller that edits it changes what
         // getPasscodeLength reads later.
         return passcodeSettings;
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
   }

   /**
    * Get passcode length
    */
   public static int getPasscodeLength()
   {
      int result;
      if (nfcJsonConfig != null)
      {
         // Only the first settings map is consulted; getFirstMap throws RuntimeException if there
         // is none.
         HashMap<String, String> settings = getFirstMap(passcodeSettings, "passcodeSettings");
         if (settings.get("length") != null)
         {
            try
            {
               // Example: a "length" of "6" gives 6, while "six" or "6.0" makes parseInt throw,
               // and that is reported as a RuntimeException with a fixed message.
               result = Integer.parseInt(settings.get("length"));
            }
            catch (Exception e)
            {
               throw new RuntimeException("length defined in config json is invalid");
            }
         }
         else
         {
            throw new RuntimeException("length is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Returns the first map of a config list and ignores any later maps.
    */
   protected static HashMap<String, String> getFirstMap(List<HashMap<String, String>> hashMapList, String msg)
   {
      // A null list, an empty list and a null first element each lead to the exception below.
      if (hashMapList != null && hashMapList.size() > 0 && hashMapList.get(0) != null)
      {
         return hashMapList.get(0);
      }
      else
      {
         // Example: msg "fraudSettings" gives "fraudSettings is undefined in config json", so
         // callers pass the JSON path they expect.
         throw new RuntimeException(msg + " is undefined in config json");
      }
   }

   /**
    * Get a list of the passcode validation rules contained in
    * {@link NfcJsonConfig} object
    */
   public static List<NfcPasscodeValidationRules> getPasscodeValidationRules()
   {
      // Unlike its neighbours, this getter has no load check. Before any load, or when the config
      // defines no rules, it returns null without throwing.
      return passcodeValidationRules;
   }

   /**
    * Get a list of the passcode validation rules contained in
    * {@link NfcJsonConfig} object, converted for the UI
    */
   public static List<com.lannelor.mobilewalletapp.utils.NfcPasscodeValidationRules> getPasscodeValidationRulesForUi()
   {
      if (nfcJsonConfig != null)
      {
         // Copies the name, priority and pattern of each rule into the UI side's own
         // NfcPasscodeValidationRules type, keeping list order. The result is a new list, empty
         // when no rules exist.
         List<com.lannelor.mobilewalletapp.utils.NfcPasscodeValidationRules> rules =
               new ArrayList<com.lannelor.mobilewalletapp.utils.NfcPasscodeValidationRules>();
         // rules are optional in the config and left null when undefined
         if (passcodeValidationRules != null)
         {
            for (NfcPasscodeValidationRules rule : passcodeValidationRules)
            {
               rules.add(
                  new com.lannelor.mobilewalletapp.utils.NfcPasscodeValidationRules(
                     rule.getName(), rule.getPriority(), rule.getPattern()));
            }
         }
         return rules;
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
   }

   /**
    * Get a list of the fraudSettings contained in {@link NfcJsonConfig} object
    */
   public static List<HashMap<String, String>> getFraudSettings()
   {
      if (nfcJsonConfig != null)
      {
         // Like getPasscodeSettings, hands out the stored list itself.
         return fraudSettings;
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
   }
   
   public static boolean isDummy()
   {
	   // Boolean.parseBoolean yields true only for "true" in any letter case. Null, "yes" or "1"
	   // give false, and any exception raised while reading the flag is logged and also gives
	   // false.
	   boolean result = false;
		if(nfcJsonConfig != null){
			try{
				result = Boolean.parseBoolean(nfcJsonConfig.getDummy());
			}catch(Exception e){
				log.warn(e.getMessage(), e);
				result = false;
			}
		}
		else
		{
			throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
		}
	   return result;
   }

   /**
    * Get the require passcode for ocr
    */
   public static boolean isPasscodeRequiredForOcr()
   {
      boolean result = false;
      if (nfcJsonConfig != null)
      {
         // Reads only the first fraudSettings map; getFirstMap throws if it is absent.
         HashMap<String, String> requiredPasscodes = getFirstMap(fraudSettings, "fraudSettings");
         if (requiredPasscodes.get("requirePasscodeForOCR") != null)
         {
            try
            {
               // Any value other than "true" (ignoring case), such as "false" or "Y", yields
               // false; only a missing key is treated as an error.
               result =
                  Boolean.parseBoolean(requiredPasscodes.get("requirePasscodeForOCR"));
            }
            catch (Exception e)
            {
               throw new RuntimeException(
                  "requirePasscodeForOCR defined in config json is invalid");
            }
         }
         else
         {
            throw new RuntimeException(
               "requirePasscodeForOCR is undefined in config json");
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
      return result;
   }

   /**
    * Get the first sim config contained in {@link NfcJsonConfig} object
    */
   public static NfcSimJsonConfig getSimConfig()
   {
      // A non-null list here is never empty: an empty one makes loadSimConfig throw, and the
      // load's clear() then sets it back to null. Only the first entry is returned.
      if (simConfigs != null)
      {
         return simConfigs.get(0);
      }
      else
      {
         throw new RuntimeException("sim is undefined in config json");
      }
   }

   /**
    * Get the first ese config contained in {@link NfcJsonConfig} object
    */
   public static NfcEseJsonConfig getEseConfig()
   {
      // The same reasoning as getSimConfig applies: an empty ese list fails the load and is reset
      // by clear(), so index 0 exists whenever the list is non-null.
      if (eseConfigs != null)
      {
         return eseConfigs.get(0);
      }
      else
      {
         throw new RuntimeException("ese is undefined in config json");
      }
   }

   /**
    * Get the nfc_android config map from the regional config
    * 
    * @param context
    *           the android context
    */
   public static Map getNfcConfigMap(Context context)
   {
      Map applicationConfigMap = null;
      // The cast assumes the context's Application object is the app's main application class; any
      // other class would throw ClassCastException.
      HSBCMain mainApp = (HSBCMain) context.getApplicationContext();
      RegionalConfig regionalConfig = mainApp.getRegionalConfig();
      // When the application holds no regional config in memory, the copy saved in shared
      // preferences is used instead.
      if (regionalConfig == null)
      {
         regionalConfig = getRegionalConfig(context);
      }
      // Only the "nfc_android" module is returned, as the untyped map CacheKeys.getModule
      // produces.
      applicationConfigMap = CacheKeys.getModule("nfc_android", regionalConfig);

      return applicationConfigMap;
   }

   /**
    * Loads, validates and caches the NFC config on first use and returns it. It returns null
    * instead of throwing when anything fails.
    */
   public static NfcJsonConfig getNfcJsonConfig(Context context)
   {
      NfcJsonConfig config = null;
      
      try
      {
         // A cached config short-circuits everything: the context is ignored on later calls, and
         // regional config changes are not picked up until clear() is called.
         if (nfcJsonConfig != null)
         {
            config = nfcJsonConfig;
         }
         else
         {
            // The untyped module map is serialised to JSON and parsed back, so JsonUtil can bind
            // it onto the typed NfcJsonConfig.
            String strConfig = JsonUtil.getJsonFromJavaObject(getNfcConfigMap(context));
            log.debug(strConfig);
            // The field is assigned before validation. If a later check throws, the catch block's
            // clear() removes it again, so getters never keep a half-validated config.
            nfcJsonConfig = JsonUtil.getObjectFromJson(strConfig, NfcJsonConfig.class);
            
            // These three string settings are required; null or an empty string fails the whole
            // load.
            if(nfcJsonConfig.getImg() == null || nfcJsonConfig.getImg().length() <= 0)
            {
                throw new RuntimeException("img is undefined in config json");
            }
            
            if(nfcJsonConfig.getSuppressNotEligibleDevice() == null || nfcJsonConfig.getSuppressNotEligibleDevice().length() <= 0)
            {
                throw new RuntimeException("suppressRootedDevice is undefined in config json");
            }
            
            if(nfcJsonConfig.getSuppressRootedDevice() == null || nfcJsonConfig.getSuppressRootedDevice().length() <= 0)
            {
                throw new RuntimeException("suppressRootedDevice is undefined in config json");
            }
        
            // Order matters here. loadSupportedFormFactors must run first because loadEseConfig
            // and loadSimConfig test its list. Each mandatory loader throws on a missing section,
            // which stops the loaders after it.
            loadSupportedFormFactors();
            loadPasscodeSettings();
            loadPasscodeValidation();
            loadFraudSettings();
            loadAlertItems();
            loadEseConfig();
            loadSimConfig();
            loadPageItems();
            // Currency data comes from a bundled asset rather than the config, yet a failure here
            // still discards the whole loaded config.
            loadCurrencies(context);
            
            config = nfcJsonConfig;
         }
      }
      catch (Exception e)
      {
         // Every failure lands here: parsing, validation, a loader or the currency asset. It is
         // logged, clear() resets the cached config and null is returned, so the next call starts
         // from scratch.
         log.error(e.getMessage(), e);
         clear();
         config = null;
      }

      return config;
   }
   
   /**
    * Public but unguarded: calling it before nfcJsonConfig is set throws NullPointerException. A
    * null or empty list is accepted and handled later by getPageItem.
    */
   public static void loadPageItems()
   {
       pageItems = nfcJsonConfig.getPageItems();
   }

   private static void loadCurrencies(Context context) throws Exception
   {
      // AssetManager.open throws if currencies.xml is not bundled, and that exception propagates
      // and fails the config load.
      InputStream in = context.getAssets().open("currencies.xml");
      try
      {
         // Parses the asset into a DOM document with a fresh DocumentBuilder and hands every
         // element named "currencies" to CurrencyFormatter.
         CurrencyFormatter.loadCurrencies(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
               .getElementsByTagName("currencies"));
      }
      finally
      {
         // Closing in finally releases the asset stream even when parsing throws.
         in.close();
      }
   }

   public static NfcWebtrendsConfigPageItems getPageItem()
   {
      if (nfcJsonConfig != null)
      {
         // Only the first page item is used, and an empty or missing list yields null, so callers
         // must handle null.
         if(pageItems != null && pageItems.size() > 0){
            return pageItems.get(0);
         }
         else{
            return null;
         }
      }
      else
      {
         throw new NullPointerException("NfcJsonConfig is null or has not been initialized");
      }
   }

   private static void loadSupportedFormFactors()
   {
      supportedFormFactors = nfcJsonConfig.getSupportedFormFactor();
      log.debug("supportedFormFactor {}", supportedFormFactors);
      // An empty list is as fatal as a missing one; with no form factor, neither loadEseConfig nor
      // loadSimConfig would load anything.
      if (supportedFormFactors == null || supportedFormFactors.size() <= 0)
      {
         throw new RuntimeException("supportedFormFactor is undefined in config json");
      }
   }

   private static void loadPasscodeSettings()
   {
      passcodeSettings = nfcJsonConfig.getPasscodeSettings();
      // Mandatory: null or empty aborts the load. Individual keys such as "length" are checked
      // only when read.
      if (passcodeSettings == null || passcodeSettings.size() <= 0)
      {
         throw new RuntimeException("passcodeSettings is undefined in config json");
      }
   }

   private static void loadPasscodeValidation()
   {
      passcodeValidationRules = nfcJsonConfig.getPasscodeValidation();
      // Optional, unlike most sections. An empty list is normalised to null, so there is a single
      // "no rules" case for getPasscodeValidationRules and the UI converter.
      if (passcodeValidationRules == null || passcodeValidationRules.size() <= 0)
      {
         log.debug("passcode validation logic is undefined in config json");
         passcodeValidationRules = null;
      }
      else
      {
         for (NfcPasscodeValidationRules rule : passcodeValidationRules)
         {
            log.debug("rule name: {}", rule.getName());
            log.debug("rule pattern: {}", rule.getPattern());
            log.debug("rule priority: {}", Integer.valueOf(rule.getPriority()));
         }
         
         // Hands the rules to PasscodeRuleManager; the returned instance is not kept here.
         PasscodeRuleManager.getInstance(passcodeValidationRules);
      }
   }

   private static void loadFraudSettings()
   {
      fraudSettings = nfcJsonConfig.getFraudSettings();
      // Mandatory like passcodeSettings; the requirePasscodeForOCR key is checked only when
      // isPasscodeRequiredForOcr reads it.
      if (fraudSettings == null || fraudSettings.size() <= 0)
      {
         throw new RuntimeException("fraudSettings is undefined in config json");
      }
   }

   private static void loadAlertItems()
   {
      // Only the first alert item is read, and within it only the first header, content and button
      // entries; extra entries are ignored.
      List<NfcAlertItems> alertItems = nfcJsonConfig.getAlertItems();
      if (alertItems == null || alertItems.size() <= 0)
      {
         throw new RuntimeException("alertItems is undefined in config json");
      }
      NfcAlertItems alertItem = alertItems.get(0);

      List<NfcAlertItemsMessageHeader> messageHeader = alertItem.getMessageHeader();
      if (messageHeader == null || messageHeader.size() <= 0)
      {
         throw new RuntimeException("messageHeader is undefined in config json");
      }
      NfcAlertItemsMessageHeader alertItemsMessageHeader = messageHeader.get(0);
      // Each getFirstMap call throws with its own label, so the first missing key aborts the load
      // and names itself in the log, for example "messageHeader title is undefined in config
      // json".
      headerTitleMessages = getFirstMap(alertItemsMessageHeader.getTitle(), "messageHeader title");
      headerTcTitleMessages = getFirstMap(alertItemsMessageHeader.getTcTitle(), "messageHeader tcTitle");
      headerNfcShutdownTitleMessages = getFirstMap(alertItemsMessageHeader.getNfcShutdownTitle(), "messageHeader nfcShutdownTitle");
      headerPaymentErrorTitleMessages = getFirstMap(alertItemsMessageHeader.getPaymentErrorTitle(), "messageHeader paymentErrorTitle");
      headerPaymentSentTitleMessages = getFirstMap(alertItemsMessageHeader.getPaymentSentTitle(), "messageHeader paymentSentTitle");

      List<NfcAlertItemsMessageContent> messageContent = alertItem.getMessageContent();
      if (messageContent == null || messageContent.size() <= 0)
      {
         throw new RuntimeException("messageContent is undefined in config json");
      }
      NfcAlertItemsMessageContent alertItemsMessageContent = messageContent.get(0);
      // Every content message below is mandatory. A single missing key stops the load, and the
      // maps assigned so far stay set while the config itself is cleared.
      contentPaymentCompletedMessages = getFirstMap(alertItemsMessageContent.getPaymentCompleted(), "messageContent paymentCompleted");
      contentPaymentFailedMessages = getFirstMap(alertItemsMessageContent.getPaymentFailed(), "messageContent paymentFailed");
      contentPaymentFailedOtherReasonMessages = getFirstMap(alertItemsMessageContent.getPaymentFailedOtherReason(), "messageContent paymentFailedOtherReason");
      contentNfcShutdownMessages = getFirstMap(alertItemsMessageContent.getNfcShutdown(), "messageContent nfcShutdown");
      contentNfcSeRouteInvalidMessages = getFirstMap(alertItemsMessageContent.getNfcSeRouteInvalid(), "messageContent nfcSeRouteInvalid");
      contentNfcNeedRestartMessages = getFirstMap(alertItemsMessageContent.getNfcNeedRestart(), "messageContent nfcNeedRestart");
      contentGenericExceptionMessages = getFirstMap(alertItemsMessageContent.getGenericException(), "messageContent genericException");
      contentGenericExceptionRetryMessages = getFirstMap(alertItemsMessageContent.getGenericExceptionRetry(), "messageContent genericExceptionRetry");
      paymentServiceUpdateInProgressMessages = getFirstMap(alertItemsMessageContent.getPaymentServiceUpdateInProgress(), "messageContent paymentServiceUpdateInProgress");
      paymentServiceUpdatedMessages = getFirstMap(alertItemsMessageContent.getPaymentServiceUpdated(), "messageContent paymentServiceUpdated");
      paymentServiceUpdateFailedMessages = getFirstMap(alertItemsMessageContent.getPaymentServiceUpdateFailed(), "messageContent paymentServiceUpdateFailed");
      offlineCounterResetMessages = getFirstMap(alertItemsMessageContent.getOfflineCounterReset(), "messageContent offlineCounterReset");
      contentIssuerUpdateFailMessages = getFirstMap(alertItemsMessageContent.getIssuerUpdateFail(), "messageContent issuerUpdateFail");
      contentNetworkConnectionErrorMessages = getFirstMap(alertItemsMessageContent.getNetworkConnectionError(), "messageContent networkConnectionError");
      contentMissingSoftwareModuleMessages = getFirstMap(alertItemsMessageContent.getMissingSoftwareModule(), "messageContent missingSoftwareModule");
      contentMoveDeviceAwayFromPosMessages = getFirstMap(alertItemsMessageContent.getMoveDeviceAwayFromPOS(), "messageContent moveDeviceAwayFromPOS");
      contentSkmsInstallationDoneMessages = getFirstMap(alertItemsMessageContent.getSkmsInstallationDone(), "messageContent skmsInstallationDone");
      contentReturnHsbcAppMessages = getFirstMap(alertItemsMessageContent.getReturnHsbcApp(), "messageContent returnHsbcApp");
      contentWalletManagementMessages = getFirstMap(alertItemsMessageContent.getWalletManagementContent(), "messageContent walletManagementContent");
      contentWalletManagementCheckboxTextMessages = getFirstMap(alertItemsMessageContent.getWalletManagementCheckboxText(), "messageContent walletManagementCheckboxText");
      highValuePinAcceptedMessages = getFirstMap(alertItemsMessageContent.getHighValuePaymentPinAccetped(), "messageContent highValuePaymentPinAccepted");

      List<NfcAlertItemsMessageButton> messageButton = alertItem.getMessageButton();
      if (messageButton == null || messageButton.size() <= 0)
      {
         throw new RuntimeException("messageButton is undefined in config json");
      }
      // Button labels are taken the same way, from the first messageButton entry, and every one is
      // mandatory.
      NfcAlertItemsMessageButton alertItemsMessageButton = messageButton.get(0);
      buttonOkMessages = getFirstMap(alertItemsMessageButton.getOk(), "messageButton ok");
      buttonCancelMessages = getFirstMap(alertItemsMessageButton.getCancel(), "messageButton cancel");
      buttonCloseMessages = getFirstMap(alertItemsMessageButton.getClose(), "messageButton close");
      buttonChangeNfcSettingsMessages = getFirstMap(alertItemsMessageButton.getChangeNfcSettings(), "messageButton changeNfcSetting");
      buttonLaterMessages = getFirstMap(alertItemsMessageButton.getLater(), "messageButton later");
      buttonInstallNowMessages = getFirstMap(alertItemsMessageButton.getInstallNow(), "messageButton installNow");
   }

   private static void loadSimConfig()
   {
      // SecureElementType.SIM_SE.name() is the enum constant's name, and List.contains compares
      // with equals, so the config must list exactly "SIM_SE". Otherwise the SIM section is
      // skipped and simConfigs stays unset.
      if (supportedFormFactors.contains(SecureElementType.SIM_SE.name()))
      {
        simConfigs = nfcJsonConfig.getSim();
        if(simConfigs == null || simConfigs.size() <= 0){
           throw new RuntimeException("sim is undefined in config json");
        }
        NfcSimConfigUtil.setConfig(simConfigs);
      }
   }

   private static void loadEseConfig()
   {
      // Example: supportedFormFactor ["EMBEDDED_SE"] loads ese here and leaves sim alone.
      // ["EMBEDDED_SE", "SIM_SE"] requires both sections, and a missing one fails the load.
      if (supportedFormFactors.contains(SecureElementType.EMBEDDED_SE.name()))
      {
        eseConfigs = nfcJsonConfig.getEse();
        if(eseConfigs == null || eseConfigs.size() <= 0){
           throw new RuntimeException("ese is undefined in config json");
        }
        NfcEseConfigUtil.setConfig(eseConfigs);
      }
   }

   /**
    * Clear the loaded config json
    */
   public static void clear()
   {
      // Only the parsed config and the two secure element lists are reset. Nulling nfcJsonConfig
      // is what makes the guarded getters throw and getNfcJsonConfig parse again.
      nfcJsonConfig = null;
      simConfigs = null;
      eseConfigs = null;
   }

   protected static RegionalConfig getRegionalConfig(Context context)
   {
      RegionalConfig regionalConfig = null;
      // The title of the stored entity serves as the eid that names both the preferences file and
      // the key inside it.
      Map entityMap = new EntityLoader(context).loadCachedEntities();
      String eid = EntityLoader.findStoredEntity(context, (LinkedHashMap) entityMap.get("entities")).getTitle();
      log.debug("eid: " + eid);
      // Example: eid "AB" reads the key "configuration_AB" from the private preferences file
      // "configuration_AB".
      SharedPreferences sharePrefs = context.getSharedPreferences("configuration" + "_" + eid, Context.MODE_PRIVATE);
      if (sharePrefs != null)
      {
         String configurationJson = sharePrefs.getString("configuration" + "_" + eid, null);
         regionalConfig = JsonUtil.getObjectFromJson(new StringBuffer(configurationJson).toString(), RegionalConfig.class);
      }
      else
      {
         log.error("shared preferences not found: HSBCHybridSharedPrefs_" + eid);
      }
      return regionalConfig;
   }
   
   /**
    * Extract a field from a json object
    * 
    * @param obj
    *           the json object which including the field
    * @param field
    *           the field name
    * @return null if it's null or invalid
    */
   private static String extractJsonField(Object obj, String field)
   {
      // Serialises obj to JSON, expects a JSON array, and returns the named field of its first
      // object. For example, a list holding {"en": "OK"} with field "en" gives "OK".
      String val = null;
      if(obj != null)
      {
         try
         {
            String previousMessages = JsonUtil.getJsonFromJavaObject(obj);
            JSONArray jsonArr = new JSONArray(previousMessages);
            JSONObject previousMessagesJson = jsonArr.getJSONObject(0);
            val = previousMessagesJson.getString(field);
         }
         catch (Exception e)
         {
            // A failure here returns null and is logged without details. Causes include obj not
            // serialising to an array, an empty array, or a missing field.
            log.error("Parse To HashMap Error");
         }
      }
      return val;
   }

   /**
    * Get the proper messages from the entire messages extracted from
    * config/message json
    * 
    * @param messages
    *           the entire messages extracted from config/message json
    * @return the message that fits the current locale, if the message doesn't
    *         exist for the locale, it returns the message with "en" locale
    */
   protected static String getMessages(Context context, HashMap<String, String> messages)
   {
      String messagesStr;
      String currentLocaleLanguage = null;

      currentLocaleLanguage = EntityLoader.getSavedLocale(context);

      if (currentLocaleLanguage != null)
      {
         // Example with the map {"en": "Close", "fr": "Fermer"}: saved "fr" gives "Fermer", saved
         // "de" falls back to "Close", and a map holding neither key returns null.
         messagesStr = messages.get(currentLocaleLanguage);

         if (messagesStr == null)
         {
            messagesStr = messages.get("en");
         }
      }
      else
      {
         // With no saved locale, only the "en" entry is consulted.
         messagesStr = messages.get("en");
      }

      return messagesStr;
   }

}
