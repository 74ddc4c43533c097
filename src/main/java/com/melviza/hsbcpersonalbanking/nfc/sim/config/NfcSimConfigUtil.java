/*
 * Keeps one process-wide copy of the NFC SIM configuration and answers lookups for URLs, keys and
 * card types from it. setConfig must run first: it stores the first parsed config and runs init
 * steps that copy its sections into static fields, throwing RuntimeException when a required
 * section is null or empty. Most getters first check that config is set and throw
 * NullPointerException otherwise, then read a cached field. Context-dependent URLs go through the
 * inherited getMessages helper, and single-entry sections through the inherited getFirstMap. All
 * state is static, so every caller shares the last loaded config.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.config;

import android.content.Context;

import org.slf4j.Logger;

import com.brivarex.nfc.sim.json.NfcSimActivityUrl;
import com.brivarex.nfc.sim.json.NfcSimCardType;
import com.brivarex.nfc.sim.json.NfcSimJsonConfig;
import com.brivarex.nfc.sim.json.NfcSimSupportedMno;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;

import java.util.HashMap;
import java.util.List;

/**
 * Holds the NFC SIM configuration read from the config json.
 */
public class NfcSimConfigUtil extends NfcConfigManager {
    /**
     * Set only by setConfig and null until then, which is what the getters' guards test.
     */
    private static NfcSimJsonConfig config;
    private static List<HashMap<String, String>> simTsmList;
    private static HashMap<String, String> serviceDiscoveryUrls;
    private static HashMap<String, String> paymentOptionUrls;
    private static HashMap<String, String> simTermsUrls;
    private static HashMap<String, String> simMajorTermsUrls;
    private static HashMap<String, String> simFaqUrls;
    private static HashMap<String, String> simP2gBaseUrls;
    /**
     * Unlike the other URL maps, this one is filled on each call to getSimP2gBaseUrlSaas2, not by
     * setConfig.
     */
    private static HashMap<String, String> simP2gBaseUrlSaas;
    private static List<HashMap<String, String>> publicKeys;
    private static List<NfcSimCardType> cardTypes;
    private static List<HashMap<String, String>> simSupportedDevices;
    private static List<NfcSimSupportedMno> supportedMnos;
    private static final Logger logger = new ClassLogger(NfcSimConfigUtil.class);

    /**
     * Linear scan in config order: the first card type whose aid equals the argument wins, so a
     * duplicate aid later in the list is never returned. It returns null when nothing matches, so
     * a null aid matches nothing. initCardTypes guarantees the list is non-empty once setConfig
     * has succeeded.
     */
    public static NfcSimCardType findCardType(String aid){
    	if(config == null) {
            throw new NullPointerException("NfcSimJsonConfig is null or has not been initialized");
    	}

        for(int i = 0; i < cardTypes.size(); i++) {
            NfcSimCardType cardType = cardTypes.get(i);
            if(cardType.getAid().equals(aid)) {
                return cardType;
            }
        }
        return null;
    }
    
    /**
     * get the public key URL.
     * @return the URL
     */
    public static String loadSupportedFormFactors() {
        if(config == null) {
			throw new NullPointerException("NfcSimJsonConfig is null or has not been initialized");
        }

    	// Takes the keyPath entry of the map that the inherited getFirstMap returns for the
    	// public-key list; initPublicKeys already guaranteed that list is non-empty.
    	HashMap<String, String> publicKey = getFirstMap(publicKeys, "publicKey");
        String keyPath = publicKey.get("keyPath");
        // A missing entry throws instead of returning null, so callers never receive a null path.
        if(keyPath==null)
        	throw new RuntimeException("publicKeyUrl is undefined in config json");
		return keyPath;
    }
    
    /**
     * get the service discovery URL.
     * @return the URL
     */
    public static String getServiceDiscoveryUrl(Context context) {
        if(config == null) {
			throw new NullPointerException("NfcSimJsonConfig is null or has not been initialized");
        }
		
		// getMessages resolves a value from the discovery map using the Context; a null result
		// becomes an exception, so callers never get null.
		String serviceDiscoveryUrl = getMessages(context, serviceDiscoveryUrls);
		if(serviceDiscoveryUrl == null) {
			throw new NullPointerException("serviceDiscovery URL is undefined in config json");
		}

		return serviceDiscoveryUrl;
    }
    
    /**
     * get the cardType description URL.
     */
    public static String getCardTypeDescriptionUrl(Context context, NfcSimCardType cardType) {
        if(config == null) {
			throw new NullPointerException("NfcSimJsonConfig is null or has not been initialized");
        }

		// Description URLs live on the card type itself, not in a cached field, and only the first
		// map of the list is used; a null cardType fails here with NullPointerException.
		List<HashMap<String, String>> cardTypeDescriptionUrls = cardType.getDescription();
		// A null list, an empty list and a null first map all give the same RuntimeException.
		if(cardTypeDescriptionUrls == null || cardTypeDescriptionUrls.size() <= 0 || cardTypeDescriptionUrls.get(0) == null) {
			throw new RuntimeException("cardType description is undefined in config json");
		}

		String cardTypeDescriptionUrl = getMessages(context, cardTypeDescriptionUrls.get(0));
		if(cardTypeDescriptionUrl == null) {
			throw new NullPointerException("cardType description is undefined in config json");
		}

		return cardTypeDescriptionUrl;
    }
    
    /**
     * get the cardType mobileId.
     */
    public static String getMobileId(NfcSimCardType cardType) {
        if(config == null) {
			throw new NullPointerException("NfcSimJsonConfig is null or has not been initialized");
        }

		// Nothing checks that cardType is one of the loaded card types; the guard only ensures
		// setConfig has run.
		return cardType.getMobileId();
    }
    
    /**
     * set the config to nfcConfigUtil.
     * @param nfcJsonConfig config in json
     */
    public static void setConfig(List<NfcSimJsonConfig> nfcJsonConfig) {
    	logger.debug("NfcSimConfigUtil setConfig");
        // Only the first element of the list is used, and an empty list makes List.get throw
        // IndexOutOfBoundsException before anything is stored. config is assigned before the init
        // steps, so if a later step throws, config stays set while the fields of that step and the
        // ones after it keep their earlier values.
        config = nfcJsonConfig.get(0);
        // If the list's first element is null, initPublicKeys throws NullPointerException; the
        // later steps read config directly and assume it is set.
        initPublicKeys();
        initSimTsmList();
        initSimSupportedDevices();
        initCardTypes();
        initUrls();
        initSupportedMnos();
    }    
    
    /**
     * get the checksum of public key.
     * @return the checksum
     */
    public static String loadPasscodeSettings() {
        if(config == null) {
			throw new NullPointerException("NfcSimJsonConfig is null or has not been initialized");
        }
        	
        HashMap<String, String> publicKey = getFirstMap(publicKeys, "publicKey");
        // Same public-key map as loadSupportedFormFactors, but this returns its sha2checksum
        // entry.
        String sha2checksum = publicKey.get("sha2checksum");
        if(sha2checksum==null)
        	throw new RuntimeException("publicKeyUrl is undefined in config json");
        return sha2checksum;
    }
    
    /**
     * get the payment option URL.
     * @return the URL
     */
    public static String getPaymentOptionUrl(Context context) {
        if(config == null) {
			throw new NullPointerException("NfcSimJsonConfig is null or has not been initialized");
        }
		
		String paymentOptionUrl = getMessages(context, paymentOptionUrls);
		if(paymentOptionUrl == null) {
			throw new NullPointerException("paymentOption URL is undefined in config json");
		}

		return paymentOptionUrl;
    }
    
    /**
     * get the cardType image url.
     */
    public static String getImageUrl(NfcSimCardType cardType) {
        if(config == null) {
			throw new NullPointerException("NfcSimJsonConfig is null or has not been initialized");
        }

		return cardType.getImageUrl();
    }
    
    /**
     * get the URL of service provider TSM.
     * @return the URL
     */
    public static String loadPasscodeValidation() {
        if(config == null) {
			throw new NullPointerException("NfcSimJsonConfig is null or has not been initialized");
        }
        	
        // The simTsm section holds several URLs in one map: spTsmUrl here, postIssuanceUrl in
        // loadFraudSettings and logoff2gUrl in loadAlertItems.
        HashMap<String, String> simTsm = getFirstMap(simTsmList, "simTsm");
        String spTsmUrl = simTsm.get("spTsmUrl");
        if(spTsmUrl==null)
        	throw new RuntimeException("spTsmUrl is undefined in config json");
        return spTsmUrl;
    }
    
    /**
     * get the sim terms and conditions URL.
     * @return the URL
     */
    public static String getSimTermsAndConditionsUrl(Context context) {
        if(config == null) {
			throw new NullPointerException("NfcSimJsonConfig is null or has not been initialized");
        }
		
		String simTermsUrl = getMessages(context, simTermsUrls);
		if(simTermsUrl == null) {
			throw new NullPointerException("simTermsAndConditions URL is undefined in config json");
		}

		return simTermsUrl;
    }

    /**
     * get the URL of post issuance.
     * @return the URL
     */
    public static String loadFraudSettings() {
        if(config == null) {
			throw new NullPointerException("NfcSimJsonConfig is null or has not been initialized");
        }

        HashMap<String, String> simTsm = getFirstMap(simTsmList, "simTsm");
        String postIssuanceUrl = simTsm.get("postIssuanceUrl");
        if(postIssuanceUrl==null) {
        	throw new RuntimeException("postIssuanceUrl is undefined in config json");
        }
        return postIssuanceUrl;
    }
    
    /**
     * get the sim major terms and conditions URL.
     * @return the URL
     */
    public static String getSimMajorTermsAndConditionsUrl(Context context) {
        if(config == null) {
			throw new NullPointerException("NfcSimJsonConfig is null or has not been initialized");
        }
		
		String simMajorTermsUrl = getMessages(context, simMajorTermsUrls);
		if(simMajorTermsUrl == null) {
			throw new NullPointerException("simMajorTermsAndConditions URL is undefined in config json");
		}

		return simMajorTermsUrl;
    }

    /**
     * get the logoff URL of the sim TSM.
     * @return the URL
     */
    public static String loadAlertItems() {
        if(config == null) {
			throw new NullPointerException("NfcSimJsonConfig is null or has not been initialized");
        }
        	
        HashMap<String, String> simTsm = getFirstMap(simTsmList, "simTsm");
        String logoff2gUrl = simTsm.get("logoff2gUrl");
        if(logoff2gUrl==null)
        	throw new RuntimeException("logoff2gUrl is undefined in config json");
        return logoff2gUrl;
    } 
    
    /**
     * get the sim FAQ URL.
     * @return the URL
     */
    public static String getSimFaqUrl(Context context) {
        if(config == null) {
			throw new NullPointerException("NfcSimJsonConfig is null or has not been initialized");
        }
		
		String simFaqUrl = getMessages(context, simFaqUrls);
		if(simFaqUrl == null) {
			throw new NullPointerException("simFaq URL is undefined in config json");
		}

		return simFaqUrl;
    }

    /**
     * get the inventory list URL of supported sim devices.
     * @return the URL
     */
    public static String loadSimConfig() {
        if(config == null) {
			throw new NullPointerException("NfcSimJsonConfig is null or has not been initialized");
        }
        	
        HashMap<String, String> simSupportedDevice = getFirstMap(simSupportedDevices, "simSupportedDevice");
        // Returns the inventoryList entry of the supported-device map; a missing entry throws
        // rather than returning null.
        String inventoryListUrl = simSupportedDevice.get("inventoryList");
        if(inventoryListUrl==null) {
        	throw new RuntimeException("inventoryList is undefined in config json");
        }
        return inventoryListUrl;
    }     

    /**
     * get the simP2g base URL.
     * @return the URL
     */
    public static String getSimP2gBaseUrl(Context context) {
        if(config == null) {
			throw new NullPointerException("NfcSimJsonConfig is null or has not been initialized");
        }

        String simP2gBaseUrl = getMessages(context, simP2gBaseUrls);
        if(simP2gBaseUrl == null) {
            throw new NullPointerException("simP2gBaseUrl URL is undefined in config json");
        }

        return simP2gBaseUrl;
    }

	/**
	 * get the simP2g base URL (SaaS).
	 *
	 * @return the URL, or null if it is missing from the config
	 */
	public static String getSimP2gBaseUrlSaas2(Context context) {
		// Reads the activity URLs straight from config on every call instead of using a field
		// cached by initUrls.
		List<NfcSimActivityUrl> activityUrl = config.getActivityUrl();
		if (activityUrl == null || activityUrl.size() <= 0) {
			throw new RuntimeException("actvityUrl is undefined in config json");
		}
		List<HashMap<String, String>> simP2gBaseSaasUrls = activityUrl.get(0)
				.getSimP2gBaseUrlSaas();
		// A null SaaS list raises NullPointerException and an empty one IndexOutOfBoundsException.
		// Both are caught and logged, and the method returns null, as its Javadoc states.
		try {
			// The chosen map replaces whatever the static simP2gBaseUrlSaas field held from the
			// previous call.
			simP2gBaseUrlSaas = simP2gBaseSaasUrls.get(0);
		} catch (Exception e) {
			logger.error("simP2gBase url is undefiend in config json",e);
			return null;
		}
		if (config == null) {
			throw new NullPointerException("NfcSimJsonConfig is null or has not been initialized");
		}

		// Once the map exists, a Context that resolves to no value throws, as it does in
		// getSimP2gBaseUrl.
		String simP2gBaseUrl = getMessages(context, simP2gBaseUrlSaas);
		if (simP2gBaseUrl == null) {
			throw new NullPointerException(
					"simP2gBaseUrlSaas URL is undefined in config json");
		}

		return simP2gBaseUrl;
	}
    
    /**
     * get the cardType config list.
     */
    public static List<NfcSimCardType> loadEseConfig() {
        if(config == null) {
			throw new NullPointerException("NfcSimJsonConfig is null or has not been initialized");
        }

		// Returns the cached field itself rather than a copy, so changes a caller makes to it
		// affect later findCardType lookups.
		return cardTypes;
    }
    
    public static List<NfcSimSupportedMno> getSupportedMnos() {
		// This getter does not test config. Before setConfig the field is null, so the call throws
		// RuntimeException rather than the NullPointerException the other getters use.
		if (supportedMnos == null || supportedMnos.size() <= 0) {
			throw new RuntimeException(
					"supportedFormFactor is undefined in config json");
		}
    	return supportedMnos;
    }
    
    /**
     * Each init step stores one section and throws RuntimeException if it is null or empty, so
     * after a successful setConfig these lists hold at least one element.
     */
    private static void initPublicKeys() {

        if(config == null) {
			throw new NullPointerException("NfcSimJsonConfig is null or has not been initialized");
        }
    	
		publicKeys = config.getPublicKey();
		if(publicKeys == null || publicKeys.size() <= 0) {
			throw new RuntimeException("publicKey is undefined in config json");
		}
    }
    
    private static void initSimTsmList() {
    	simTsmList = config.getSimTsm();
    	if(simTsmList == null || simTsmList.size() <= 0) {
    		throw new RuntimeException("simTSMUrlList is undefined in config json");
    	}
    }
    
    private static void initSimSupportedDevices() {
    	simSupportedDevices = config.getSimSupportedDevice();
    	if(simSupportedDevices == null || simSupportedDevices.size() <= 0) {
    		throw new RuntimeException("simSupportedDevice is undefined in config json");
    	}
    }
    
    private static void initCardTypes() {
    	cardTypes = config.getCardType();
    	if(cardTypes == null || cardTypes.size() <= 0) {
    		throw new RuntimeException("cardType is undefined in config json");
    	}
    }
    
    private static void initUrls() {
    	List<NfcSimActivityUrl> activityUrl = config.getActivityUrl();
    	if(activityUrl == null || activityUrl.size() <= 0) {
    		throw new RuntimeException("actvityUrl is undefined in config json");
    	}
    	
    	// Only the first activity-URL entry is used, and each URL group below likewise keeps only
    	// its first map.
    	NfcSimActivityUrl simActivityUrl = activityUrl.get(0);
    	
    	List<HashMap<String, String>> serviceDiscoveryUrl = simActivityUrl.getServiceDiscovery();
    	// A null first map is rejected along with a null or empty list, so getServiceDiscoveryUrl
    	// always receives a non-null map.
    	if(serviceDiscoveryUrl == null || serviceDiscoveryUrl.size() <= 0 || serviceDiscoveryUrl.get(0) == null) {
    		throw new RuntimeException("serviceDiscovery url is undefined in config json");
    	}
    	serviceDiscoveryUrls = serviceDiscoveryUrl.get(0);
    	
    	List<HashMap<String, String>> paymentOptionUrl = simActivityUrl.getPaymentOption();
    	if(paymentOptionUrl == null || paymentOptionUrl.size() <= 0 || paymentOptionUrl.get(0) == null) {
    		throw new RuntimeException("paymentOption url is undefiend in config json");
    	}
    	paymentOptionUrls = paymentOptionUrl.get(0);
    	
    	List<HashMap<String, String>> simTermsAndConditions = simActivityUrl.getSimTermsAndConditions();
    	if(simTermsAndConditions == null || simTermsAndConditions.size() <= 0 || simTermsAndConditions.get(0) == null) {
    		throw new RuntimeException("simTermsAndConditions url is undefiend in config json");
    	}
    	simTermsUrls = simTermsAndConditions.get(0);
    	
    	List<HashMap<String, String>> simMajorTermsAndConditions = simActivityUrl.getSimMajorTermsAndConditions();
    	if(simMajorTermsAndConditions == null || simMajorTermsAndConditions.size() <= 0 || simMajorTermsAndConditions.get(0) == null) {
    		throw new RuntimeException("simMajorTermsAndConditions url is undefiend in config json");
    	}
    	simMajorTermsUrls = simMajorTermsAndConditions.get(0);

    	List<HashMap<String, String>> simFaq = simActivityUrl.getSimFaq();
    	if(simFaq == null || simFaq.size() <= 0 || simFaq.get(0) == null) {
    		throw new RuntimeException("simFaq url is undefiend in config json");
    	}
    	simFaqUrls = simFaq.get(0);

    	List<HashMap<String, String>> simP2gBaseUrl = simActivityUrl.getSimP2gBaseUrl();
    	if(simP2gBaseUrl == null || simP2gBaseUrl.size() <= 0) {
    		throw new RuntimeException("simP2gBase url is undefiend in config json");
    	}
    	simP2gBaseUrls = simP2gBaseUrl.get(0);

    }
    
    private static void initSupportedMnos() {
        supportedMnos = config.getSupportedMno();
		// The list is logged before it is validated, so an absent section still shows up in the
		// debug log.
		logger.debug("supportedFormFactor {}", supportedMnos);
		if (supportedMnos == null || supportedMnos.size() <= 0) {
			throw new RuntimeException(
					"supportedFormFactor is undefined in config json");
		}
    }
}
