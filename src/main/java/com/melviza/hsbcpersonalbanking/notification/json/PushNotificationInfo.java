package com.melviza.hsbcpersonalbanking.notification.json;

import com.google.gson.annotations.Expose;

/**
 * A push category of the regional configuration and the module that a push of it opens.
 */
public class PushNotificationInfo {

    @Expose
    private String category;
    @Expose
    private String moduleId;

    public String getCategory() {
        return category;
    }

    public String getModuleId() {
        return moduleId;
    }
}
