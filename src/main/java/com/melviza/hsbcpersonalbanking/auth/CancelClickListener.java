/*
 * Handles the Cancel button of the login dialog that AuthWebViewClient builds.
 */
package com.melviza.hsbcpersonalbanking.auth;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    
    CancelClickListener(AuthWebViewClient owner) {
        this.owner = owner;
    }
    
    /**
     * No action here; AlertDialog dismisses itself after the click.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
    
    final AuthWebViewClient owner;
}
