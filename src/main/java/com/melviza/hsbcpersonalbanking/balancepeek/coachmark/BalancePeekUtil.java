package com.melviza.hsbcpersonalbanking.balancepeek.coachmark;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.brivarex.webtrends.json.Webtrend;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.PrelogonBalancePeek;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.CacheKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * The balance peek's state in its settings (BalancePeekConstants.SETTINGS_NAME): its token, the setting
 * type, the onboarding flag and the coach mark (the hint "swipe down for your balance" on the home screen).
 * The coach mark count is the number of launches that showed the coach mark: 0 shows none; it becomes 1
 * when the balance peek is first set up (CoachmarkResetHook), each launch then shows the coach mark and counts
 * it, and the first swipe down (which shows the peek) ends it.
 */
public final class BalancePeekUtil {

    private static final Logger LOG = new ClassLogger(BalancePeekUtil.class);

    /** the coach mark is shown */
    public static final int STATE_SHOWN = 1;

    /** the coach mark is hidden */
    public static final int STATE_HIDDEN = 0;

    /** the module of the regional configuration with the balance peek's analytics events */
    public static final String MODULE_ID = "prelogonBalancePeek";

    private BalancePeekUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return new TokenStore(context).getPreferences();
    }

    public static int getCoachMarkCount(Context context) {
        return prefs(context).getInt(BalancePeekConstants.COACH_MARK_COUNT_KEY, 0);
    }

    public static void setCoachMarkCount(Context context, int count) {
        prefs(context).edit().putInt(BalancePeekConstants.COACH_MARK_COUNT_KEY, count).commit();
    }

    public static boolean isCoachMarkReset(Context context) {
        return prefs(context).getBoolean(BalancePeekConstants.COACH_MARK_RESET_FLAG_KEY, false);
    }

    public static void setCoachMarkResetFlag(Context context, boolean reset) {
        prefs(context).edit().putBoolean(BalancePeekConstants.COACH_MARK_RESET_FLAG_KEY, reset).commit();
    }

    /**
     * At a launch of the home screen: while the coach mark is on (count above 0) this launch shows it and is
     * counted; else it is not shown.
     */
    public static void showCoachMarkIfNeeded(Activity activity) {
        int count = getCoachMarkCount(activity);
        SharedPreferences.Editor editor = prefs(activity).edit();
        if (count > 0) {
            editor.putString(BalancePeekConstants.COACH_MARK_LAUNCH_FLAG_KEY, BalancePeekConstants.COACH_MARK_LAUNCHED);
            editor.putInt(BalancePeekConstants.COACH_MARK_COUNT_KEY, count + 1);
        } else {
            editor.putString(BalancePeekConstants.COACH_MARK_LAUNCH_FLAG_KEY,
                    BalancePeekConstants.COACH_MARK_NOT_LAUNCHED);
        }
        editor.commit();
    }

    /**
     * The user has swiped the balance peek down: the coach mark has done its job and is not shown again.
     */
    public static void showCoachMarkOnLaunch(Context context) {
        prefs(context).edit().putInt(BalancePeekConstants.COACH_MARK_COUNT_KEY, 0)
                .putString(BalancePeekConstants.COACH_MARK_LAUNCH_FLAG_KEY, BalancePeekConstants.COACH_MARK_NOT_LAUNCHED)
                .commit();
    }

    /**
     * @return STATE_SHOWN when the entity offers the balance peek and this launch shows its coach mark, else
     *         STATE_HIDDEN
     */
    public static int isBalancePeekSupported(HSBCMain app) {
        RegionalConfig config = app.getRegionalConfig();
        if (config == null || config.getSupportBalancePeek() != 1) {
            return STATE_HIDDEN;
        }
        String launched = prefs(app).getString(BalancePeekConstants.COACH_MARK_LAUNCH_FLAG_KEY,
                BalancePeekConstants.COACH_MARK_NOT_LAUNCHED);
        return BalancePeekConstants.COACH_MARK_LAUNCHED.equals(launched) ? STATE_SHOWN : STATE_HIDDEN;
    }

    /**
     * @return SETTING_NEW (a token is set up), SETTING_OLD or SETTING_NOT_PRESENT
     */
    public static int getBalancePeekSettingType(Context context) {
        return prefs(context).getInt(BalancePeekConstants.SETTING_TYPE_KEY, BalancePeekConstants.SETTING_NOT_PRESENT);
    }

    /**
     * @return the balance peek token, or null when none is set up
     */
    public static String getToken(Context context) {
        return new TokenStore(context).loadToken();
    }

    /**
     * Keeps the balance peek token (encrypted); the balance peek is then set up (new setting, active).
     */
    public static void storeToken(Context context, String token) {
        new TokenStore(context).saveToken(token);
        prefs(context).edit().putInt(BalancePeekConstants.SETTING_TYPE_KEY, BalancePeekConstants.SETTING_NEW)
                .putBoolean(BalancePeekConstants.BALANCE_PEEK_ACTIVE_KEY, token != null).commit();
    }

    public static void setOnboardingPageFlag(Context context, String flag) {
        prefs(context).edit().putString(BalancePeekConstants.ONBOARDING_PAGE_FLAG_KEY, flag).commit();
    }

    /**
     * @return the balance peek's analytics events of the configuration, or null
     */
    public static List<Webtrend> getWebtrends(RegionalConfig config) {
        Map<String, Object> module = CacheKeys.getModule(MODULE_ID, config);
        if (module == null) {
            return null;
        }
        PrelogonBalancePeek peek = JsonUtil.getObjectFromJson(JsonUtil.getJsonFromJavaObject(module),
                PrelogonBalancePeek.class);
        return peek == null ? null : peek.getWebtrend();
    }

    /**
     * @return copies of the events that also carry the gesture (FB_GESTURE) and the balance peek's status
     *         (TRACKING_PARAM)
     */
    public static List<Webtrend> attachCustomData(List<Webtrend> webtrends, String gesture, String status) {
        List<Webtrend> result = new ArrayList<Webtrend>();
        for (Webtrend webtrend : webtrends) {
            Webtrend copy = new Webtrend();
            copy.setEventPath(webtrend.getEventPath());
            copy.setEventDesc(webtrend.getEventDesc());
            HashMap<String, String> data = new HashMap<String, String>();
            if (webtrend.getCustomData() != null) {
                data.putAll(webtrend.getCustomData());
            }
            data.put(BalancePeekConstants.FB_GESTURE, gesture);
            if (status != null) {
                data.put(BalancePeekConstants.TRACKING_PARAM, status);
            }
            copy.setCustomData(data);
            result.add(copy);
        }
        LOG.debug("balance peek events: {}", result.size());
        return result;
    }
}
