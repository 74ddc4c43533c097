package com.melviza.hsbcpersonalbanking.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.CheckBox;

import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.LocalisedString;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.json.SpecialAnnouncement;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

/**
 * The start-up announcements of the home: the configuration's special announcement (closing it sends message
 * 32 to the handler) and the warning that the device has been offline too long (closing it sends 28).
 */
public final class AnnouncementDialogs {

    static final String SPECIAL_VERSION_KEY = "specialAnnVersion";

    static final String SPECIAL_DONT_SHOW_KEY = "specialAnnDntShowMsgCheck";

    private AnnouncementDialogs() {
    }

    /**
     * Shows the special announcement with its "don't show again" box; closing it keeps the announcement's
     * version and the box's state ("true"/"false"), which decide whether it shows at the next start.
     */
    public static void showSpecialAnnouncement(final Handler handler, final HSBCActivity activity,
            RegionalConfig config, String locale) {
        final SpecialAnnouncement announcement = config.getSpecialAnnouncement().get(0);
        final CheckBox dontShow = new CheckBox(activity);
        // the box and close texts stand under the device's key, as SpecialAnnouncementChecker reads them
        String checkboxText = JsonUtil.getFirstNodeContentByLocale(announcement.getSpecialAnnouncementCheckbox(),
                "android");
        dontShow.setText(checkboxText);
        String closeText = JsonUtil.getFirstNodeContentByLocale(announcement.getSpecialAnnouncementCloseButton(),
                "android");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(JsonUtil.getFirstNodeContentByLocale(announcement.getSpecialAnnouncementTitle(), locale))
                .setMessage(JsonUtil.getFirstNodeContentByLocale(announcement.getSpecialAnnouncementMessage(), locale))
                .setCancelable(false)
                .setPositiveButton(StringUtils.isEmpty(closeText) ? activity.okText : closeText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PrefsHelper prefs = new PrefsHelper(activity);
                                prefs.putString(SPECIAL_VERSION_KEY, announcement.getSpecialAnnouncementVersion());
                                prefs.putString(SPECIAL_DONT_SHOW_KEY, String.valueOf(dontShow.isChecked()));
                                handler.sendEmptyMessage(32);
                            }
                        });
        if (!StringUtils.isEmpty(checkboxText)) {
            builder.setView(dontShow);
        }
        builder.create().show();
    }

    /**
     * Warns that the device has been offline for the given number of days (label
     * "nDaysWithoutInternetConnectionMessage", with %s for the days).
     */
    public static void showNoConnectionWarning(final Handler handler, HSBCActivity activity, RegionalConfig config,
            String locale, String days) {
        LocalisedString labels = config.getLocalisedString() == null || config.getLocalisedString().isEmpty() ? null
                : config.getLocalisedString().get(0);
        String message = RegionalConfigUtil.getLabel(activity, labels, null, "nDaysWithoutInternetConnectionMessage",
                locale);
        new AlertDialog.Builder(activity)
                .setTitle(activity.networkErrorTitle)
                .setMessage(StringUtils.isEmpty(message) ? activity.networkErrorMessage : String.format(message, days))
                .setCancelable(false)
                .setPositiveButton(activity.okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(28);
                    }
                }).create().show();
    }
}
