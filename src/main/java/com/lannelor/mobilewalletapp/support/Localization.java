package com.lannelor.mobilewalletapp.support;

import android.view.View;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import com.brivarex.nfc.log.LevelLogger;

import org.slf4j.Logger;

public class Localization extends EventBus {
	protected final static Logger log = new LevelLogger(Localization.class);
	private static Localization instance = null;
	private static String bundleName = "";

	private String currentLocale;
	
	private HashMap<View, LocalizedView> viewBindings;
	
	public Localization() {
		super();
		log.info("cLocalization - default locale {}",Locale.getDefault());
		currentLocale = toLocaleCode(Locale.getDefault());
		log.info("constructing cLocalization, m_currenLocale {}",currentLocale);
		viewBindings= new HashMap<View, LocalizedView>();
	}
	
	public static String getLocalizedString(String locale, String key) {
		if ("".equalsIgnoreCase(bundleName)) return "";
		ResourceBundle bundle = ResourceBundle.getBundle(bundleName, toLocale(locale));
		return bundle.getString(key);
	}
	
	public static String toLocaleCode(Locale l) {
		String localeLanguage = l.getLanguage();  
		log.info("cLocalization - language {}",localeLanguage);
		String localeCountry = l.getCountry();
		log.info("cLocalization - country {}",localeCountry);
		String code = "EN";
		if (localeLanguage.equalsIgnoreCase("zh")) {
			if (localeCountry.equalsIgnoreCase("hk")) code = "ZH_TW";
			else if (localeCountry.equalsIgnoreCase("tw")) code = "ZH_TW";
			else if (localeCountry.equalsIgnoreCase("cn")) code = "ZH_CN";
			else if (localeCountry.equalsIgnoreCase("sg")) code = "ZH_CN";
			else code = "ZH_CN";			
		}
		return code;
	}
	
	public static void setLocale(String locale) {
		
		getInstance().currentLocale = locale;
		log.info("cLocalization - set locale {}",locale);
		
		//update current views
		for (LocalizedView value : getInstance().viewBindings.values()) {
			value.applyValue(locale);
		}
		
		//update interested business components
		getInstance().fireEvent("cLocalization_EVENT_LANGUAGE_CHANGED", new Object[]{});
		
	}
	
	public static String getLocale() {
		return getInstance().currentLocale;
	}	
	
	public static void setBundleName(String bundleName) {
		Localization.bundleName = bundleName;
	}
	
	public static boolean unregisterListener(EventListener listener) {
		return getInstance().removeListener(listener);
	}

	public static boolean registerListener(String event, EventListener listener) {
		return getInstance().addListener(event, listener);
	}

	public static Locale toLocale(String locale) {
		if (locale.equalsIgnoreCase("ZH_TW")) {
			return Locale.TRADITIONAL_CHINESE;
		} else if (locale.equalsIgnoreCase("ZH_CN")) {
			return Locale.SIMPLIFIED_CHINESE;			
		} else {
			return Locale.ENGLISH;
		}
	}
	
	public static void destroy() {
		if (instance != null) {
			log.info("detroying cLocalization...");			 
			instance.clearListeners();			//clear listener
			instance = null;
		}
	}

	public static String getLanguageCode()
	{
		if(getLocale().equalsIgnoreCase("ZH_TW"))
		{
			return "chi";
		} else if (getLocale().equalsIgnoreCase("ZH_CN")) {
			return "schi";
		} else {
			return "eng";
		}
	}
	private static Localization getInstance() {
		if (instance == null) {
			log.info("cLocalization is null, creating new instance...");
			instance = new Localization();				
		}
		return instance;		
	}
	

	/** A listener that runs its work when the language changes. */
	public static abstract class Callback implements EventListener {
		@Override
		public void onEvent(String eventName, Object... payload) {
			run();
		}

		public abstract void run();
	}
}
