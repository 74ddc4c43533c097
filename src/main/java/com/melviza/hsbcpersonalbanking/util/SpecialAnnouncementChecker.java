/*
 * Decides whether a special announcement is shown, from its parsed configuration, the device key,
 * the Android release and this app's version name. isSpecialAnnouncementVisible first requires the
 * announcement flag to be 1 and non-empty checkbox and close-button values for the device; without
 * these it returns false. When the announcement has a URL, it also requires the date window, OS
 * range and app range to pass, and any failing check returns false at once. Without a URL, those
 * three count as met. Version bounds are compared through VersionComparator.
 */
package com.melviza.hsbcpersonalbanking.util;

import android.content.Context;
import android.os.Build;

import com.melviza.hsbcpersonalbanking.json.SpecialAnnouncement;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SpecialAnnouncementChecker {
    private static final org.slf4j.Logger logger = new ClassLogger(SpecialAnnouncementChecker.class);

    public static boolean isSpecialAnnouncementVisible(SpecialAnnouncement specialAnnouncement, Context context, String device) {
        boolean channelCondition = false;
        boolean osCondition = false;
        boolean appCondition = false;
        boolean dateCondition = false;

        // Only the exact value 1 enables the announcement; any other value leaves channelCondition
        // false, and the method returns false below.
        if (specialAnnouncement.getSpecialAnnouncement() == 1) {
            channelCondition = true;
        }

        if (channelCondition) {
            // Both lists must hold a non-empty value under the device key in their first map.
            if (hasNonEmptyValue(specialAnnouncement.getSpecialAnnouncementCheckbox(), device)
                    && hasNonEmptyValue(specialAnnouncement.getSpecialAnnouncementCloseButton(), device)) {
                channelCondition = true;
            } else {
                channelCondition = false;
            }
        }

        if (!channelCondition) {
            return false;
        }

        if (StringUtils.isNotEmpty(specialAnnouncement.getSpecialAnnouncementURL())) {
            // A null or empty date list means there is no window, so the date check passes.
            if (specialAnnouncement.getShowSpecialAnnouncementDate() != null
                    && !specialAnnouncement.getShowSpecialAnnouncementDate().isEmpty()) {
                // Both bounds must match this pattern; parsing uses the device's default time
                // zone.
                String pattern = "yyyyMMdd HHmmss";
                SimpleDateFormat formatter = new SimpleDateFormat(pattern);
                try {
                    // Only the first map of the date list is read; later entries are ignored.
                    String startDate = specialAnnouncement.getShowSpecialAnnouncementDate().get(0).get("startDate");
                    String endDate = specialAnnouncement.getShowSpecialAnnouncementDate().get(0).get("endDate");
                    if (StringUtils.isNotEmpty(startDate) && StringUtils.isNotEmpty(endDate)) {
                        Date nowDate = new Date();
                        Date startDateTmp = formatter.parse(startDate);
                        Date endDateTmp = formatter.parse(endDate);
                        String nowDateStr = formatter.format(nowDate);
                        // Both ends are exclusive, so a current time equal to either bound fails.
                        // A missing bound returns false, and a parse error is caught below and
                        // also returns false.
                        dateCondition = nowDate.after(startDateTmp) && nowDate.before(endDateTmp);
                        if (dateCondition) {
                            logger.debug("spacialAnn date compare finished");
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    logger.error(e.getMessage());
                    return false;
                }
            } else {
                dateCondition = true;
            }

            ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>> showSpecialAnnouncementOnOSVersion = new ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>>();
            showSpecialAnnouncementOnOSVersion = specialAnnouncement.getShowSpecialAnnouncementOnOSVersion();
            osCondition = checkOsVersion(showSpecialAnnouncementOnOSVersion, "minOSVersion", "maxOSVersion");
            if (!osCondition) {
                return false;
            }

            ArrayList<HashMap<String, String>> showSpecialAnnouncementOnAppVersion = new ArrayList<HashMap<String, String>>();
            showSpecialAnnouncementOnAppVersion = specialAnnouncement.getShowSpecialAnnouncementOnAppVersion();
            appCondition = checkAppVersion(showSpecialAnnouncementOnAppVersion, "minAppVersion", "maxAppVersion", context);
            if (!appCondition) {
                return false;
            }

        } else {
            osCondition = true;
            appCondition = true;
            dateCondition = true;
        }

        return channelCondition && osCondition && appCondition && dateCondition;
    }

    @SuppressWarnings("static-access")
    public static boolean hasNonEmptyValue(ArrayList<HashMap<String, String>> checkBoxes, String device) {
        try {
            return !StringUtils.isEmpty(checkBoxes.get(0).get(device));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Applies bounds only when the list has exactly one element; otherwise it returns true. It
     * reads the list under key "android" in that element and the first map in it. The minimum
     * applies only when minOs is literally "minOSVersion" and the maximum only when maxOs is
     * "maxOSVersion"; both bounds are inclusive. Example: min "5.0", max "9" and release "8.1"
     * give compareVersions("8.1","5.0") = 3 and compareVersions("9","8.1") = 1, so the result is
     * true.
     */
    public static boolean checkOsVersion(ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>> showSpecialAnnouncementOnOSVersion, String minOs, String maxOs) {
        boolean minOSVersionBool = true;
        boolean maxOSVersionBool = true;
        if (showSpecialAnnouncementOnOSVersion != null && showSpecialAnnouncementOnOSVersion.size() == 1) {
            try {
                //get the value of showSpecialAnnouncementOnOSVersion hashMap bases on key "android"
                ArrayList<HashMap<String, String>> minMaxOSVersionArray;
                minMaxOSVersionArray = showSpecialAnnouncementOnOSVersion.get(0).get("android");
                String minOSVsersion = minMaxOSVersionArray.get(0).get(minOs);
                String maxOSVsersion = minMaxOSVersionArray.get(0).get(maxOs);
                if (StringUtils.isNotEmpty(minOSVsersion) && minOs.equals("minOSVersion")) {
                    int minOsCompareRet = VersionComparator.compareVersions(Build.VERSION.RELEASE, minOSVsersion);
                    if (minOsCompareRet >= 0) {
                        minOSVersionBool = true;
                    } else {
                        minOSVersionBool = false;
                    }
                }
                if (StringUtils.isNotEmpty(maxOSVsersion) && maxOs.equals("maxOSVersion")) {
                    int maxOsCompareRet = VersionComparator.compareVersions(maxOSVsersion, Build.VERSION.RELEASE);
                    if (maxOsCompareRet >= 0) {
                        maxOSVersionBool = true;
                    } else {
                        maxOSVersionBool = false;
                    }
                    return minOSVersionBool & maxOSVersionBool;
                } else {
                    return minOSVersionBool;
                }
            } catch (NullPointerException | IndexOutOfBoundsException e) {
                logger.error(e.getMessage());
            }
        }
        return minOSVersionBool;
    }

    /**
     * Same structure as checkOsVersion but over a single flat map. Bounds apply only for a
     * one-element list and only under the literal key names, inclusive at both ends, against this
     * app's versionName.
     */
    public static boolean checkAppVersion(ArrayList<HashMap<String, String>> showSpecialAnnouncementOnAppVersion, String minApp, String maxApp, Context context) {
        boolean minAPPVersionBool = true;
        boolean maxAPPVersionBool = true;
        if (showSpecialAnnouncementOnAppVersion != null && showSpecialAnnouncementOnAppVersion.size() == 1) {
            try {
                String minAPPVersion = showSpecialAnnouncementOnAppVersion.get(0).get(minApp);
                String maxAPPVersion = showSpecialAnnouncementOnAppVersion.get(0).get(maxApp);
                if (StringUtils.isNotEmpty(minAPPVersion) && minApp.equals("minAppVersion")) {
                    int minAppCompareRet = VersionComparator.compareVersions(context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0).versionName, minAPPVersion);
                    if (minAppCompareRet >= 0) {
                        minAPPVersionBool = true;
                    } else {
                        minAPPVersionBool = false;
                    }
                }
                if (StringUtils.isNotEmpty(maxAPPVersion) && maxApp.equals("maxAppVersion")) {
                    int maxAppCompareRet = VersionComparator.compareVersions(maxAPPVersion, context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0).versionName);
                    if (maxAppCompareRet >= 0) {
                        maxAPPVersionBool = true;
                    } else {
                        maxAPPVersionBool = false;
                    }
                    return minAPPVersionBool & maxAPPVersionBool;
                } else {
                    return minAPPVersionBool;
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        }
        return minAPPVersionBool;
    }

}
