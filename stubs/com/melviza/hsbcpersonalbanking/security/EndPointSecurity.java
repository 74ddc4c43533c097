/*
 * Stand-in for the endpoint-security service that the HSBCnet home starts when the regional configuration
 * enables it (endPointSecurity.android.enable): a third party's device scanner (malware and tampering checks)
 * that no registry serves and whose checks are not in the tree. The stand-in scans nothing and reports
 * nothing.
 */
package com.melviza.hsbcpersonalbanking.security;

import android.app.Activity;

public final class EndPointSecurity {

    private static final EndPointSecurity INSTANCE = new EndPointSecurity();

    private EndPointSecurity() {
    }

    public static EndPointSecurity getInstance() {
        return INSTANCE;
    }

    public void initialize() {
    }

    public void startCheck(Activity activity) {
    }
}
