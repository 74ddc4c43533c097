/*
 * Click handler that forwards clicks to the home activity together with the footer captured at
 * construction, so each footer view needs its own listener instance.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.melviza.hsbcpersonalbanking.json.Footer;

class FooterClickListener implements OnClickListener {

    final HomeActivity activity;
    final Footer footer;

    FooterClickListener(HomeActivity activity, Footer footer) {
        this.activity = activity;
        this.footer = footer;
    }

    public void onClick(View view) {
        this.activity.onFooterClicked(this.footer);
    }
}
