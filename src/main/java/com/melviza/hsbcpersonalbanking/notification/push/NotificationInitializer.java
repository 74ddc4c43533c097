package com.melviza.hsbcpersonalbanking.notification.push;

import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.notification.json.PushNotificationInfo;

import java.util.List;

/**
 * Finds the module that a push notification opens.
 */
public final class NotificationInitializer {

    private NotificationInitializer() {
    }

    /**
     * @return the module id that the regional configuration gives the push category, or null
     */
    public static String resolvePushModule(RegionalConfig config, String category) {
        if (config == null || category == null) {
            return null;
        }
        List<PushNotificationInfo> pushes = config.getPushNotification();
        if (pushes != null) {
            for (PushNotificationInfo push : pushes) {
                if (push != null && category.equalsIgnoreCase(push.getCategory())) {
                    return push.getModuleId();
                }
            }
        }
        return null;
    }
}
