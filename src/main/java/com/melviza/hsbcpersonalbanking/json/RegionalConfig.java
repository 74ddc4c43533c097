/*
 * Holds the regional configuration as a plain Gson model. Gson fills the @Expose fields from a
 * JSON object whose keys match the field names, and the rest of the app reads them back through
 * the getters. Nested objects map onto the other model types of this package, while looser
 * sections become lists of string-keyed maps. Getters and setters hand over the same list and map
 * instances, so a caller that edits a returned list changes the stored configuration itself. Keys
 * absent from the JSON leave the ints at 0, the boolean false, and every String or list null.
 */
package com.melviza.hsbcpersonalbanking.json;

import com.google.gson.annotations.Expose;
import com.melviza.hsbcpersonalbanking.adapter.captureimage.json.CaptureOtions;
import com.melviza.hsbcpersonalbanking.notification.json.PushNotificationInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class RegionalConfig {

	/**
	 * Kept as the raw JSON string; nothing in this class parses or compares it.
	 */
	@Expose
	String version;
	/**
	 * The int fields take 0 when their key is missing. Gson rejects a fractional or out-of-range
	 * JSON number for them rather than rounding it, so a value such as 1.5 fails the whole parse.
	 */
	@Expose
	int refreshPeriod;
	@Expose
	int customerTypeDependentBackground;
	/**
	 * skipCount, customerTypeDependentBackground and nDaysWithoutInternetConnection have getters
	 * but no setters. Outside deserialization they change only through direct writes to these
	 * package-private fields.
	 */
	@Expose
	int skipCount;
	@Expose
	int supportBalancePeek;
	@Expose
	int nDaysWithoutInternetConnection;
	@Expose
	int prelogonPageStay;
	/**
	 * Read through isSupportAndroidUI, following the JavaBean naming for booleans; a missing key
	 * leaves it false.
	 */
	@Expose
	boolean supportAndroidUI;
	@Expose
	int webViewTimer;
	@Expose
	ArrayList<AlertApplyInfo> alertApplyRegionConfig;
	@Expose
	ArrayList<LocalisedString> localisedString;
	@Expose
	ArrayList<Home> home;
	/**
	 * ArrayList<?> names no concrete element type, so Gson fills it with its generic forms:
	 * objects as string-keyed maps, arrays as lists and numbers as Double. Code that reads this
	 * section or modules must cast to match, and a JSON 3 arrives as 3.0.
	 */
	@Expose
	ArrayList<HashMap<String, ArrayList<?>>> endPointSecurity;
	@Expose
	ArrayList<HashMap<String, ArrayList<?>>> modules;
	/**
	 * Like forceUpdate, onboarding and webresources, this is a JSON array of objects whose values
	 * are arrays of a typed model, so each key maps to a list of WarningUpdate. It has a getter
	 * only.
	 */
	@Expose
	ArrayList<HashMap<String, ArrayList<WarningUpdate>>> warningUpdate;
	@Expose
	ArrayList<HashMap<String, ArrayList<ForceUpdateInfo>>> forceUpdate;
	@Expose
	ArrayList<HashMap<String, String>> webversions;
	@Expose
	ArrayList<HashMap<String, ArrayList<OnboardingInfo>>> onboarding;
	@Expose
	ArrayList<HashMap<String, ArrayList<WebRresources>>> webresources;
	@Expose
	ArrayList<SpecialAnnouncement> specialAnnouncement;
	/**
	 * The field name is capitalised exactly as the JSON key is. Under Gson's default naming,
	 * renaming it to the usual Java style would stop Gson from filling it.
	 */
	@Expose
	ArrayList<HashMap<String, CaptureOtions>> RDC;
	/**
	 * The Object values here and in languages arrive in Gson's generic forms, as described for
	 * endPointSecurity.
	 */
	@Expose
	ArrayList<HashMap<String, Object>> cookiesCleanUpList;
	@Expose
	ArrayList<HashMap<String, String>> copyright;
	@Expose
	ArrayList<PushNotificationInfo> pushNotification;
	@Expose
	ArrayList<SandBoxedWebview> sandboxedWebview;
	@Expose
	ArrayList<HashMap<String, Object>> languages;
	@Expose
	ArrayList<ForceAcceptanceJson> forceAcceptance;
	@Expose
	String cookiePolicy;
	@Expose
	ArrayList<HashMap<String, ArrayList<String>>> backtoapphomeurl;
	/**
	 * The map values are boxed Integers, so get on a missing key yields null, which must be
	 * checked before unboxing.
	 */
	@Expose
	ArrayList<HashMap<String, Integer>> screenCapture;

	public ArrayList<HashMap<String, ArrayList<?>>> getEndPointSecurity() {
		return endPointSecurity;
	}
	/**
	 * The parameter name differs from the field, but the whole list still replaces
	 * endPointSecurity.
	 */
	public void setEndPointSecurity(
			ArrayList<HashMap<String, ArrayList<?>>> area) {
		this.endPointSecurity = area;
	}
	public ArrayList<AlertApplyInfo> getAlertApplyRegionConfig() {
		return alertApplyRegionConfig;
	}
	public void setAlertApplyRegionConfig(
			ArrayList<AlertApplyInfo> alertApplyRegionConfig) {
		this.alertApplyRegionConfig = alertApplyRegionConfig;
	}

	public int getRefreshPeriod() {
		return refreshPeriod;
	}
	public void setRefreshPeriod(int refreshPeriod) {
		this.refreshPeriod = refreshPeriod;
	}
	public ArrayList<LocalisedString> getLocalisedString() {
		return localisedString;
	}
	public void setLocalisedString(ArrayList<LocalisedString> localisedString) {
		this.localisedString = localisedString;
	}
	public ArrayList<Home> getHome() {
		return home;
	}
	public void setHome(ArrayList<Home> home) {
		this.home = home;
	}
	public int getSkipCount() {
		return skipCount;
	}
	public int getPrelogonPageStay() {
		return prelogonPageStay;
	}
	public void setPrelogonPageStay(int prelogonPageStay) {
		this.prelogonPageStay = prelogonPageStay;
	}
	public boolean isSupportAndroidUI() {
		return supportAndroidUI;
	}
	public void setSupportAndroidUI(boolean supportAndroidUI) {
		this.supportAndroidUI = supportAndroidUI;
	}
	public int getWebViewTimer() {
		return webViewTimer;
	}
	public void setWebViewTimer(int webViewTimer) {
		this.webViewTimer = webViewTimer;
	}
	public ArrayList<HashMap<String, ArrayList<?>>> getModules() {
		return modules;
	}
	public void setModules(ArrayList<HashMap<String, ArrayList<?>>> modules) {
		this.modules = modules;
	}
	public ArrayList<HashMap<String, ArrayList<WarningUpdate>>> getWarningUpdate() {
		return warningUpdate;
	}
	public ArrayList<HashMap<String, String>> getWebversions() {
		return webversions;
	}
	public void setWebversions(ArrayList<HashMap<String, String>> webversions) {
		this.webversions = webversions;
	}
	public ArrayList<HashMap<String, ArrayList<OnboardingInfo>>> getOnboarding() {
		return onboarding;
	}
	public void setOnboarding(
			ArrayList<HashMap<String, ArrayList<OnboardingInfo>>> onboarding) {
		this.onboarding = onboarding;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public int getCustomerTypeDependentBackground() {
		return customerTypeDependentBackground;
	}
	public ArrayList<HashMap<String, ArrayList<WebRresources>>> getWebresources() {
		return webresources;
	}
	public void setWebresources(
			ArrayList<HashMap<String, ArrayList<WebRresources>>> webresources) {
		this.webresources = webresources;
	}
	public int getSupportBalancePeek() {
		return supportBalancePeek;
	}
	public void setSupportBalancePeek(int supportBalancePeek) {
		this.supportBalancePeek = supportBalancePeek;
	}
	public ArrayList<SpecialAnnouncement> getSpecialAnnouncement() {
		return specialAnnouncement;
	}
	public ArrayList<HashMap<String, CaptureOtions>> getRDC() {
		return RDC;
	}
	/**
	 * Assigns without this. because the parameter rDC differs from the field RDC only in case.
	 */
	public void setRDC(ArrayList<HashMap<String, CaptureOtions>> rDC) {
		RDC = rDC;
	}
	public ArrayList<HashMap<String, Object>> getCookiesCleanUpList() {
		return cookiesCleanUpList;
	}
	public void setCookiesCleanUpList(
			ArrayList<HashMap<String, Object>> cookiesCleanUpList) {
		this.cookiesCleanUpList = cookiesCleanUpList;
	}
	public String getCookiePolicy() {
		return cookiePolicy;
	}
	public void setCookiePolicy(String cookiePolicy) {
		this.cookiePolicy = cookiePolicy;
	}
	public ArrayList<HashMap<String, String>> getCopyright() {
		return copyright;
	}
	public void setCopyright(ArrayList<HashMap<String, String>> copyright) {
		this.copyright = copyright;
	}
	public ArrayList<PushNotificationInfo> getPushNotification() {
		return pushNotification;
	}
	public void setPushNotification(ArrayList<PushNotificationInfo> pushNotification) {
		this.pushNotification = pushNotification;
	}
	public ArrayList<SandBoxedWebview> getSandboxedWebview() {
		return sandboxedWebview;
	}
	public void setSandboxedWebview(ArrayList<SandBoxedWebview> sandboxedWebview) {
		this.sandboxedWebview = sandboxedWebview;
	}
	public ArrayList<HashMap<String, Object>> getLanguages() {
		return languages;
	}
	public void setLanguages(ArrayList<HashMap<String, Object>> languages) {
		this.languages = languages;
	}
	public ArrayList<ForceAcceptanceJson> getForceAcceptance() {
		return forceAcceptance;
	}
	public void setForceAcceptance(ArrayList<ForceAcceptanceJson> forceAcceptance) {
		this.forceAcceptance = forceAcceptance;
	}
	public ArrayList<HashMap<String, ArrayList<ForceUpdateInfo>>> getForceUpdate() {
		return forceUpdate;
	}
	public void setForceUpdate(
			ArrayList<HashMap<String, ArrayList<ForceUpdateInfo>>> forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
	public int getnDaysWithoutInternetConnection() {
		return nDaysWithoutInternetConnection;
	}
	public ArrayList<HashMap<String, ArrayList<String>>> getBacktoapphomeurl() {
		return backtoapphomeurl;
	}

	public void setBacktoapphomeurl(
			ArrayList<HashMap<String, ArrayList<String>>> backToAppHomeUrl) {
		this.backtoapphomeurl = backToAppHomeUrl;
	}
	public ArrayList<HashMap<String, Integer>> getScreenCapture() {
		return screenCapture;
	}
	public void setScreenCapture(ArrayList<HashMap<String, Integer>> screenCapture) {
		this.screenCapture = screenCapture;
	}
}
