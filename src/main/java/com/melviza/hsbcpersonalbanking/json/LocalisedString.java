/*
 * Holds the parsed form of one JSON object in which each known key carries an array of
 * string-valued objects, giving one List<HashMap<String, String>> per key. Gson fills the fields
 * by reflection, matching each JSON key to the field of the same name, building a list from each
 * array and a HashMap from each object inside it. After parsing, callers read a whole list through
 * its getter and look up strings in its maps, and setters swap in a whole new list. Beyond storing
 * and returning these references there is no logic, so every field is independent of the others.
 */
package com.melviza.hsbcpersonalbanking.json;

import java.util.HashMap;
import java.util.List;

public class LocalisedString {
    // page heading
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> pageHeading;
    /**
     * Every field below has the same shape as this one: a JSON array of objects whose values are
     * strings. For example [{"k1":"v1"},{"k1":"v2","k2":"v3"}] parses to a list of size 2 whose
     * element 0 maps k1 to v1 and whose element 1 holds two entries. An empty array gives an empty
     * list, not null.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> pageIndicatorText;
    /**
     * List order follows the JSON array order, but a HashMap keeps no insertion order for its
     * keys, so code should look values up by key rather than depend on the order in which a map
     * iterates its entries.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> itemIndicatorText;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> mapViewText;
    /**
     * Under Gson's default naming policy the JSON key must equal the field name exactly, so
     * renaming a field here changes the key it binds to; an old key that no longer matches any
     * field is skipped without error and the field stays null.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> subMenuText;
    /**
     * mobileBankingText and mobileBanking further down are separate fields bound to separate keys,
     * so data under one key never shows up through the other's getter.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> mobileBankingText;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> logoText;

    //link text
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> linkText;
    //button text
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> buttonText;
    /**
     * Each map value is read with Gson's string adapter: a JSON number or boolean value is kept as
     * its text, so {"k":5} stores "5", while an object or array in a value position makes parsing
     * fail with a JsonSyntaxException.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> informationButtonTitle;
    /**
     * If one JSON object inside an array repeats a key, Gson's map adapter rejects it with a
     * JsonSyntaxException for the duplicate key, so the whole parse fails rather than keeping
     * either value.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> cancel;
    /**
     * A JSON null as a map value is stored as a null entry, so map.get returns null both for that
     * key and for a key that is absent; containsKey tells the two apart. A JSON null in place of
     * the whole array leaves the field null, the same as a missing key.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> confirm;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> infoLoading;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> gpsMode;
    /**
     * expandState and foldState are separate keys; nothing in this class chooses between them or
     * checks that both are present.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> expandState;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> foldState;
    /**
     * Bound to the key mobileBanking, not mobileBankingText; the two lists are filled and read
     * independently.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> mobileBanking;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> networkErrorMessage;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> countryAndRegionDropdownListTitle;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> aboutDialogTitle;
    /**
     * Held as strings like every other field, so comparing values from here compares text, for
     * example "10" sorts before "9" under String.compareTo.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> version;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> checkedCheckBox;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> checkedRadioButton;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> uncheckedCheckBox;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> uncheckedRadioButton;
    /**
     * This field starts with a capital letter, so with default naming its JSON key must be
     * MenuPopUpButtonExpanded with a capital M; a key spelled menuPopUpButtonExpanded would not
     * match, would be skipped, and the field would stay null.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> MenuPopUpButtonExpanded;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> selectCountry;
    /**
     * As with the field above, the key must match this name letter for letter, DoubleTapToExpend,
     * and the next field's key must be DoubleTapToClose; the getters' names play no part in
     * binding.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> DoubleTapToExpend;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> DoubleTapToClose;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> swipeDown;
    /**
     * on, off and auto are three independent fields with no shared state, so the JSON may supply
     * any subset of them and the others simply stay null.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> on;

    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> off;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> auto;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> logOffTitle;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> logOffMessage;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> logOffPositiveButton;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> logOffNegativeButton;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> exitApp;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> retry;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> ok;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> ssoTitle;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> ssoMessage;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> ssoProgressTitle;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> ssoProgressMessage;
    /**
     * Gson writes fields directly through reflection and never calls setters, so a field is filled
     * from JSON whether or not this class has a setter for it; setters matter only to code that
     * builds or changes the object by hand.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> processDownload;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> resourcePrepareTitle;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> downloadOverTime;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> downloadDialogTitle;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> downloadDialogConfirm;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> downloadDialogCancel;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> downloadDialogMessage;
    /**
     * Separate from networkErrorMessage above: each has its own key, field and getter, and filling
     * one does not fill the other.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> networkError;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> downloadErrorTitle;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> downloadError;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> downloadErrorRetry;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> noNetworkErrorTitle;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> noNetworkErrorMessage;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> updateDownloadDialogTitle;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> updateDownloadDialogMessage;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> updateDownloadDialogMessageCancel;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> updateDownloadDialogConfirm;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> updateDownloadDialogCancel;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> newUpdateTitle;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> downloadUpdateComplete;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> configUpdate;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> switchATM;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> useLocationMessage;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> myLocationMessage;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> unzippedFileExceptionTitle;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> unzippedFileExceptionSubTitle;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> unzippedFileExceptionContent;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> notSupported;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> notSupportedMessage;
    /**
     * Title and message live in separate fields, so the JSON can supply one while the other stays
     * null; a caller showing both has to check each for null on its own.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> functionUnavailableTitle;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> functionUnavailableMessage;

    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> mapLibMissingTitle;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> mapLibMissingMessage;
    /**
     * Capitalised like MenuPopUpButtonExpanded, so the JSON key must be
     * EstablishingSecureConnection with a capital E; the same rule holds for
     * GeneratingSecurityCode below.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> EstablishingSecureConnection;

    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> GeneratingSecurityCode;

    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> openInBrowser;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> languageToggle;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> use;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> select;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> allow;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> dontAllow;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> back;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> close;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> retake;

    /**
     * Typed like every other field, so whatever this key holds arrives as String values inside
     * maps; a caller that needs a number must parse it itself, for example Integer.parseInt on
     * "12" gives 12, while a non-numeric string would throw NumberFormatException at that call.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> barcodeMaxLength;

    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> barcodeMinLength;

    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> barcodeMsg;

    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> mobileNetwork;

    /**
     * All capitals, so the JSON key must be WIFI exactly; its accessor is getWIFI.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> WIFI;

    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> done;

    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> cameraUnavailableDialogMsg;

    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> onboardingSkip;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> onboardingDone;
    /**
     * Bound to the JSON key continueString; its setter is setContinu, which writes this field, and
     * its getter is getContinueString.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> continueString;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> onboardingShowNextTime;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> moreCountriesAvailableSoon;
    /**
     * The WithoutCancelOption fields are distinct from downloadDialogMessage and
     * downloadDialogTitle above; each is bound to its own key and neither pair falls back to the
     * other when missing.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> downloadDialogMessageWithoutCancelOption;
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> downloadDialogTitleWithoutCancelOption;
    /**
     * When this object is written back out with a default Gson, null fields are left out of the
     * JSON entirely, so a round trip of a partly filled object only reproduces the keys that were
     * present.
     */
    @com.google.gson.annotations.Expose
    private List<HashMap<String, String>> downloadUnzip;

    /**
     * Returns the stored list itself, not a copy, so adding to it or editing one of its maps
     * changes what every later call of this getter sees; it returns null when the JSON had no
     * cancel key.
     */
    public List<HashMap<String, String>> getCancel() {
        return cancel;
    }

    public List<HashMap<String, String>> getConfirm() {
        return confirm;
    }

    /**
     * Each getter works like getCancel: it hands back the field reference with no null check or
     * fallback value, so null handling is left to the caller.
     */
    public List<HashMap<String, String>> getButtonText() {
        return buttonText;
    }

    public List<HashMap<String, String>> getInformationButtonTitle() {
        return informationButtonTitle;
    }

    public List<HashMap<String, String>> getNetworkErrorMessage() {
        return networkErrorMessage;
    }

    /**
     * A typical read is getPageHeading().get(0).get(key): it throws NullPointerException if the
     * key pageHeading was absent, IndexOutOfBoundsException if the array was empty, and returns
     * null if the first map lacks that key.
     */
    public List<HashMap<String, String>> getPageHeading() {
        return pageHeading;
    }

    public List<HashMap<String, String>> getMapViewText() {
        return mapViewText;
    }

    public List<HashMap<String, String>> getLinkText() {
        return linkText;
    }

    public List<HashMap<String, String>> getSubMenuText() {
        return subMenuText;
    }

    public List<HashMap<String, String>> getMobileBankingText() {
        return mobileBankingText;
    }

    public List<HashMap<String, String>> getLogoText() {
        return logoText;
    }

    public List<HashMap<String, String>> getItemIndicatorText() {
        return itemIndicatorText;
    }

    public List<HashMap<String, String>> getPageIndicatorText() {
        return pageIndicatorText;
    }

    public List<HashMap<String, String>> getInfoLoading() {
        return infoLoading;
    }

    public List<HashMap<String, String>> getCountryAndRegionDropdownListTitle() {
        return countryAndRegionDropdownListTitle;
    }

    public List<HashMap<String, String>> getCheckedCheckBox() {
        return checkedCheckBox;
    }

    public List<HashMap<String, String>> getUncheckedCheckBox() {
        return uncheckedCheckBox;
    }

    public List<HashMap<String, String>> getCheckedRadioButton() {
        return checkedRadioButton;
    }

    public List<HashMap<String, String>> getUncheckedRadioButton() {
        return uncheckedRadioButton;
    }

    public List<HashMap<String, String>> getGpsMode() {
        return gpsMode;
    }

    /**
     * The getter is camel-cased while the field is capitalised; only the field name decides which
     * JSON key fills it, so renaming this getter has no effect on parsing.
     */
    public List<HashMap<String, String>> getMenuPopUpButtonExpanded() {
        return MenuPopUpButtonExpanded;
    }

    public List<HashMap<String, String>> getAboutDialogTitle() {
        return aboutDialogTitle;
    }

    public List<HashMap<String, String>> getExpandState() {
        return expandState;
    }

    public List<HashMap<String, String>> getSelectCountry() {
        return selectCountry;
    }

    public List<HashMap<String, String>> getVersion() {
        return version;
    }

    public List<HashMap<String, String>> getFoldState() {
        return foldState;
    }

    /**
     * Reads the field bound to the key DoubleTapToExpend, spelled exactly so.
     */
    public List<HashMap<String, String>> getDoubleTapToExpend() {
        return DoubleTapToExpend;
    }

    public List<HashMap<String, String>> getDoubleTapToClose() {
        return DoubleTapToClose;
    }

    public List<HashMap<String, String>> getSwipeDown() {
        return swipeDown;
    }

    public List<HashMap<String, String>> getOn() {
        return on;
    }

    public List<HashMap<String, String>> getOff() {
        return off;
    }

    public List<HashMap<String, String>> getAuto() {
        return auto;
    }

    public List<HashMap<String, String>> getMobileBanking() {
        return mobileBanking;
    }

    public List<HashMap<String, String>> getLogOffTitle() {
        return logOffTitle;
    }

    public List<HashMap<String, String>> getLogOffMessage() {
        return logOffMessage;
    }

    public List<HashMap<String, String>> getLogOffPositiveButton() {
        return logOffPositiveButton;
    }

    public List<HashMap<String, String>> getLogOffNegativeButton() {
        return logOffNegativeButton;
    }

    public List<HashMap<String, String>> getExitApp() {
        return exitApp;
    }

    public List<HashMap<String, String>> getRetry() {
        return retry;
    }

    public List<HashMap<String, String>> getOk() {
        return ok;
    }

    public List<HashMap<String, String>> getSsoTitle() {
        return ssoTitle;
    }

    public List<HashMap<String, String>> getSsoMessage() {
        return ssoMessage;
    }

    public List<HashMap<String, String>> getSsoProgressTitle() {
        return ssoProgressTitle;
    }

    public List<HashMap<String, String>> getSsoProgressMessage() {
        return ssoProgressMessage;
    }

    public List<HashMap<String, String>> getDownloadOverTime() {
        return downloadOverTime;
    }

    public List<HashMap<String, String>> getDownloadDialogTitle() {
        return downloadDialogTitle;
    }

    public List<HashMap<String, String>> getDownloadDialogConfirm() {
        return downloadDialogConfirm;
    }

    public List<HashMap<String, String>> getDownloadDialogCancel() {
        return downloadDialogCancel;
    }

    public List<HashMap<String, String>> getDownloadDialogMessage() {
        return downloadDialogMessage;
    }

    /**
     * Reads networkError, not networkErrorMessage; getNetworkErrorMessage reads the other list.
     */
    public List<HashMap<String, String>> getNetworkError() {
        return networkError;
    }

    public List<HashMap<String, String>> getProcessDownload() {
        return processDownload;
    }

    public List<HashMap<String, String>> getResourcePrepareTitle() {
        return resourcePrepareTitle;
    }

    public List<HashMap<String, String>> getUpdateDownloadDialogTitle() {
        return updateDownloadDialogTitle;
    }

    public List<HashMap<String, String>> getUpdateDownloadDialogMessage() {
        return updateDownloadDialogMessage;
    }

    public List<HashMap<String, String>> getUpdateDownloadDialogMessageCancel() {
        return updateDownloadDialogMessageCancel;
    }

    public List<HashMap<String, String>> getUpdateDownloadDialogConfirm() {
        return updateDownloadDialogConfirm;
    }

    public List<HashMap<String, String>> getUpdateDownloadDialogCancel() {
        return updateDownloadDialogCancel;
    }

    public List<HashMap<String, String>> getDownloadErrorTitle() {
        return downloadErrorTitle;
    }

    public List<HashMap<String, String>> getDownloadError() {
        return downloadError;
    }

    public List<HashMap<String, String>> getDownloadErrorRetry() {
        return downloadErrorRetry;
    }

    public List<HashMap<String, String>> getNewUpdateTitle() {
        return newUpdateTitle;
    }

    public List<HashMap<String, String>> getDownloadUpdateComplete() {
        return downloadUpdateComplete;
    }

    public List<HashMap<String, String>> getNoNetworkErrorTitle() {
        return noNetworkErrorTitle;
    }

    public List<HashMap<String, String>> getNoNetworkErrorMessage() {
        return noNetworkErrorMessage;
    }

    public List<HashMap<String, String>> getConfigUpdate() {
        return configUpdate;
    }

    public List<HashMap<String, String>> getSwitchATM() {
        return switchATM;
    }

    public List<HashMap<String, String>> getOpenInBrowser() {
        return openInBrowser;
    }

    public List<HashMap<String, String>> getLanguageToggle() {
        return languageToggle;
    }

    public List<HashMap<String, String>> getUse() {
        return use;
    }

    public List<HashMap<String, String>> getSelect() {
        return select;
    }

    public List<HashMap<String, String>> getAllow() {
        return allow;
    }

    public List<HashMap<String, String>> getDontAllow() {
        return dontAllow;
    }

    public List<HashMap<String, String>> getBack() {
        return back;
    }

    public List<HashMap<String, String>> getClose() {
        return close;
    }

    public List<HashMap<String, String>> getRetake() {
        return retake;
    }

    public List<HashMap<String, String>> getUseLocationMessage() {
        return useLocationMessage;
    }

    public List<HashMap<String, String>> getMyLocationMessage() {
        return myLocationMessage;
    }

    public List<HashMap<String, String>> getUnzippedFileExceptionSubTitle() {
        return unzippedFileExceptionSubTitle;
    }

    public List<HashMap<String, String>> getUnzippedFileExceptionTitle() {
        return unzippedFileExceptionTitle;
    }

    public List<HashMap<String, String>> getUnzippedFileExceptionContent() {
        return unzippedFileExceptionContent;
    }

    public List<HashMap<String, String>> getNotSupported() {
        return notSupported;
    }

    public List<HashMap<String, String>> getNotSupportedMessage() {
        return notSupportedMessage;
    }

    public List<HashMap<String, String>> getFunctionUnavailableTitle() {
        return functionUnavailableTitle;
    }

    public List<HashMap<String, String>> getFunctionUnavailableMessage() {
        return functionUnavailableMessage;
    }

    public List<HashMap<String, String>> getMapLibMissingTitle() {
        return mapLibMissingTitle;
    }

    public List<HashMap<String, String>> getMapLibMissingMessage() {
        return mapLibMissingMessage;
    }

    /**
     * Returns the list of string maps as stored; any numeric meaning has to be parsed out by the
     * caller.
     */
    public List<HashMap<String, String>> getBarcodeMaxLength() {
        return barcodeMaxLength;
    }

    public List<HashMap<String, String>> getBarcodeMinLength() {
        return barcodeMinLength;
    }

    public List<HashMap<String, String>> getBarcodeMsg() {
        return barcodeMsg;
    }

    public List<HashMap<String, String>> getMobileNetwork() {
        return mobileNetwork;
    }

    /**
     * Reads the field bound to the all-capitals key WIFI.
     */
    public List<HashMap<String, String>> getWIFI() {
        return WIFI;
    }

    public List<HashMap<String, String>> getDone() {
        return done;
    }

    public List<HashMap<String, String>> getOnboardingSkip() {
        return onboardingSkip;
    }

    public List<HashMap<String, String>> getOnboardingDone() {
        return onboardingDone;
    }

    public List<HashMap<String, String>> getCameraUnavailableDialogMsg() {
        return cameraUnavailableDialogMsg;
    }

    /**
     * Returns what setContinu stored or what Gson read from the key continueString.
     */
    public List<HashMap<String, String>> getContinueString() {
        return continueString;
    }

    public List<HashMap<String, String>> getOnboardingShowNextTime() {
        return onboardingShowNextTime;
    }

    public List<HashMap<String, String>> getMoreCountriesAvailableSoon() {
        return moreCountriesAvailableSoon;
    }

    public List<HashMap<String, String>> getDownloadDialogMessageWithoutCancelOption() {
        return downloadDialogMessageWithoutCancelOption;
    }

    public List<HashMap<String, String>> getDownloadDialogTitleWithoutCancelOption() {
        return downloadDialogTitleWithoutCancelOption;
    }

    public List<HashMap<String, String>> getDownloadUnzip() {
        return downloadUnzip;
    }

    /**
     * Reads the capitalised field EstablishingSecureConnection; the getter's own casing does not
     * affect binding.
     */
    public List<HashMap<String, String>> getEstablishingSecureConnection() {
        return EstablishingSecureConnection;
    }

    public List<HashMap<String, String>> getGeneratingSecurityCode() {
        return GeneratingSecurityCode;
    }

    /**
     * Each setter stores the passed reference as is, with no copy or check, so later changes the
     * caller makes to that list show through the getter; passing null puts the field back in the
     * same state as a missing JSON key.
     */
    public void setPageHeading(List<HashMap<String, String>> pageHeading) {
        this.pageHeading = pageHeading;
    }


    /**
     * The parameter is named mainViewText but is written to mapViewText, so this setter pairs with
     * getMapViewText.
     */
    public void setMapViewText(List<HashMap<String, String>> mainViewText) {
        this.mapViewText = mainViewText;
    }

    public void setLinkText(List<HashMap<String, String>> linkText) {
        this.linkText = linkText;
    }

    public void setSubMenuText(List<HashMap<String, String>> subMenuText) {
        this.subMenuText = subMenuText;
    }

    public void setMobileBankingText(List<HashMap<String, String>> mobileBankingText) {
        this.mobileBankingText = mobileBankingText;
    }

    public void setLogoText(List<HashMap<String, String>> logoText) {
        this.logoText = logoText;
    }

    public void setButtonText(List<HashMap<String, String>> buttonText) {
        this.buttonText = buttonText;
    }

    public void setInformationButtonTitle(List<HashMap<String, String>> informationButtonTitle) {
        this.informationButtonTitle = informationButtonTitle;
    }

    public void setInfoLoading(List<HashMap<String, String>> infoLoading) {
        this.infoLoading = infoLoading;
    }

    public void setPageIndicatorText(List<HashMap<String, String>> pageIndicatorText) {
        this.pageIndicatorText = pageIndicatorText;
    }

    /**
     * Replacing the list does not touch lists already handed out by getCancel; callers that
     * fetched it earlier keep the old reference.
     */
    public void setCancel(List<HashMap<String, String>> cancel) {
        this.cancel = cancel;
    }

    public void setConfirm(List<HashMap<String, String>> confirm) {
        this.confirm = confirm;
    }

    public void setItemIndicatorText(List<HashMap<String, String>> itemIndicatorText) {
        this.itemIndicatorText = itemIndicatorText;
    }

    public void setNetworkErrorMessage(List<HashMap<String, String>> networkErrorMessage) {
        this.networkErrorMessage = networkErrorMessage;
    }

    public void setCountryAndRegionDropdownListTitle(List<HashMap<String, String>> countryAndRegionDropdownListTitle) {
        this.countryAndRegionDropdownListTitle = countryAndRegionDropdownListTitle;
    }

    public void setCheckedCheckBox(List<HashMap<String, String>> checkedCheckBox) {
        this.checkedCheckBox = checkedCheckBox;
    }

    public void setUncheckedCheckBox(List<HashMap<String, String>> uncheckedCheckBox) {
        this.uncheckedCheckBox = uncheckedCheckBox;
    }

    public void setCheckedRadioButton(List<HashMap<String, String>> checkedRadioButton) {
        this.checkedRadioButton = checkedRadioButton;
    }

    public void setUncheckedRadioButton(List<HashMap<String, String>> uncheckedRadioButton) {
        this.uncheckedRadioButton = uncheckedRadioButton;
    }

    public void setGpsMode(List<HashMap<String, String>> gpsMode) {
        this.gpsMode = gpsMode;
    }

    /**
     * The parameter has the same name as the field and shadows it, so this. is required: without
     * it the line would assign the parameter to itself and leave the field unchanged.
     */
    public void setMenuPopUpButtonExpanded(List<HashMap<String, String>> MenuPopUpButtonExpanded) {
        this.MenuPopUpButtonExpanded = MenuPopUpButtonExpanded;
    }

    public void setAboutDialogTitle(List<HashMap<String, String>> aboutDialogTitle) {
        this.aboutDialogTitle = aboutDialogTitle;
    }

    public void setExpandState(List<HashMap<String, String>> expandState) {
        this.expandState = expandState;
    }

    public void setVersion(List<HashMap<String, String>> version) {
        this.version = version;
    }

    public void setSelectCountry(List<HashMap<String, String>> selectCountry) {
        this.selectCountry = selectCountry;
    }

    public void setFoldState(List<HashMap<String, String>> foldState) {
        this.foldState = foldState;
    }

    /**
     * Same shadowing as above; this. selects the capitalised field rather than the parameter.
     */
    public void setDoubleTapToExpend(List<HashMap<String, String>> DoubleTapToExpend) {
        this.DoubleTapToExpend = DoubleTapToExpend;
    }

    public void setDoubleTapToClose(List<HashMap<String, String>> DoubleTapToClose) {
        this.DoubleTapToClose = DoubleTapToClose;
    }

    public void setOn(List<HashMap<String, String>> on) {
        this.on = on;
    }

    public void setOff(List<HashMap<String, String>> off) {
        this.off = off;
    }

    public void setAuto(List<HashMap<String, String>> auto) {
        this.auto = auto;
    }

    /**
     * Writes mobileBanking only; mobileBankingText is set through setMobileBankingText.
     */
    public void setMobileBanking(List<HashMap<String, String>> mobileBanking) {
        this.mobileBanking = mobileBanking;
    }

    public void setLogOffTitle(List<HashMap<String, String>> logOffTitle) {
        this.logOffTitle = logOffTitle;
    }

    public void setLogOffMessage(List<HashMap<String, String>> logOffMessage) {
        this.logOffMessage = logOffMessage;
    }

    public void setLogOffPositiveButton(List<HashMap<String, String>> logOffPositiveButton) {
        this.logOffPositiveButton = logOffPositiveButton;
    }

    public void setLogOffNegativeButton(List<HashMap<String, String>> logOffNegativeButton) {
        this.logOffNegativeButton = logOffNegativeButton;
    }

    public void setExitApp(List<HashMap<String, String>> exitApp) {
        this.exitApp = exitApp;
    }

    public void setRetry(List<HashMap<String, String>> retry) {
        this.retry = retry;
    }

    public void setOk(List<HashMap<String, String>> ok) {
        this.ok = ok;
    }

    public void setSsoTitle(List<HashMap<String, String>> ssoTitle) {
        this.ssoTitle = ssoTitle;
    }

    public void setSsoMessage(List<HashMap<String, String>> ssoMessage) {
        this.ssoMessage = ssoMessage;
    }

    public void setSsoProgressTitle(List<HashMap<String, String>> ssoProgressTitle) {
        this.ssoProgressTitle = ssoProgressTitle;
    }

    public void setSsoProgressMessage(List<HashMap<String, String>> ssoProgressMessage) {
        this.ssoProgressMessage = ssoProgressMessage;
    }

    public void setResourcePrepareTitle(List<HashMap<String, String>> resourcePrepareTitle) {
        this.resourcePrepareTitle = resourcePrepareTitle;
    }

    public void setNetworkError(List<HashMap<String, String>> networkError) {
        this.networkError = networkError;
    }

    public void setSwitchATM(List<HashMap<String, String>> switchATM) {
        this.switchATM = switchATM;
    }

    public void setOpenInBrowser(List<HashMap<String, String>> openInBrowser) {
        this.openInBrowser = openInBrowser;
    }

    public void setLanguageToggle(List<HashMap<String, String>> languageToggle) {
        this.languageToggle = languageToggle;
    }

    public void setUse(List<HashMap<String, String>> use) {
        this.use = use;
    }

    public void setSelect(List<HashMap<String, String>> select) {
        this.select = select;
    }


    public void setAllow(List<HashMap<String, String>> allow) {
        this.allow = allow;
    }

    public void setDontAllow(List<HashMap<String, String>> dontAllow) {
        this.dontAllow = dontAllow;
    }

    public void setBack(List<HashMap<String, String>> back) {
        this.back = back;
    }

    public void setClose(List<HashMap<String, String>> close) {
        this.close = close;
    }

    public void setUseLocationMessage(List<HashMap<String, String>> useLocationMessage) {
        this.useLocationMessage = useLocationMessage;
    }

    public void setMyLocationMessage(List<HashMap<String, String>> myLocationMessage) {
        this.myLocationMessage = myLocationMessage;
    }

    public void setRetake(List<HashMap<String, String>> retake) {
        this.retake = retake;
    }

    public void setUnzippedFileExceptionTitle(List<HashMap<String, String>> unzippedFileExceptionTitle) {
        this.unzippedFileExceptionTitle = unzippedFileExceptionTitle;
    }

    public void setUnzippedFileExceptionSubTitle(List<HashMap<String, String>> unzippedFileExceptionSubTitle) {
        this.unzippedFileExceptionSubTitle = unzippedFileExceptionSubTitle;
    }

    public void setUnzippedFileExceptionContent(List<HashMap<String, String>> unzippedFileExceptionContent) {
        this.unzippedFileExceptionContent = unzippedFileExceptionContent;
    }

    public void setNotSupported(List<HashMap<String, String>> notSupported) {
        this.notSupported = notSupported;
    }

    public void setNotSupportedMessage(List<HashMap<String, String>> notSupportedMessage) {
        this.notSupportedMessage = notSupportedMessage;
    }

    public void setMapLibMissingTitle(List<HashMap<String, String>> mapLibMissingTitle) {
        this.mapLibMissingTitle = mapLibMissingTitle;
    }

    public void setMapLibMissingMessage(List<HashMap<String, String>> mapLibMissingMessage) {
        this.mapLibMissingMessage = mapLibMissingMessage;
    }

    public void setBarcodeMaxLength(List<HashMap<String, String>> barcodeMaxLength) {
        this.barcodeMaxLength = barcodeMaxLength;
    }

    public void setBarcodeMinLength(List<HashMap<String, String>> barcodeMinLength) {
        this.barcodeMinLength = barcodeMinLength;
    }

    public void setBarcodeMsg(List<HashMap<String, String>> barcodeMsg) {
        this.barcodeMsg = barcodeMsg;
    }

    public void setDone(List<HashMap<String, String>> done) {
        this.done = done;
    }

    public void setCameraUnavailableDialogMsg(List<HashMap<String, String>> cameraUnavailableDialogMsg) {
        this.cameraUnavailableDialogMsg = cameraUnavailableDialogMsg;
    }

    /**
     * Despite its name, writes continueString, the field that getContinueString returns and that
     * Gson fills from the key continueString.
     */
    public void setContinu(List<HashMap<String, String>> continue_) {
        this.continueString = continue_;
    }

    public void setMoreCountriesAvailableSoon(List<HashMap<String, String>> moreCountriesAvailableSoon) {
        this.moreCountriesAvailableSoon = moreCountriesAvailableSoon;
    }

    public void setDownloadDialogMessageWithoutCancelOption(List<HashMap<String, String>> downloadDialogMessageWithoutCancelOption) {
        this.downloadDialogMessageWithoutCancelOption = downloadDialogMessageWithoutCancelOption;
    }

    public void setDownloadDialogTitleWithoutCancelOption(List<HashMap<String, String>> downloadDialogTitleWithoutCancelOption) {
        this.downloadDialogTitleWithoutCancelOption = downloadDialogTitleWithoutCancelOption;
    }

    public void setDownloadUnzip(List<HashMap<String, String>> downloadUnzip) {
        this.downloadUnzip = downloadUnzip;
    }

    public void setEstablishingSecureConnection(List<HashMap<String, String>> EstablishingSecureConnection) {
        this.EstablishingSecureConnection = EstablishingSecureConnection;
    }

    /**
     * Like the other setters it only replaces the reference; JSON binding goes through the field
     * GeneratingSecurityCode and never through this method.
     */
    public void setGeneratingSecurityCode(List<HashMap<String, String>> GeneratingSecurityCode) {
        this.GeneratingSecurityCode = GeneratingSecurityCode;
    }
}
