package com.lannelor.mobilewalletapp.impl.android;

import android.os.Build;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Tests begin behind the root check: the host runs {@code su}, a phone that is not rooted does not have it. This
 * shadow answers the check as such a phone does: {@code su} is not found; the build tags and the Superuser app
 * are looked at as the check does.
 */
@Implements(RootChecker.class)
public class ShadowPhoneWithoutSu {

    @Implementation
    protected static boolean isDeviceRooted() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys") || new File("/system/app/Superuser.apk").exists();
    }
}
