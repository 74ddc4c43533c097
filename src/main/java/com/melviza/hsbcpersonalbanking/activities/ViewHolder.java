/*
 * Plain holder for a row's title and subtitle text views; its users fill in both fields.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.widget.TextView;

class ViewHolder {

    TextView subtitleView;
    TextView titleView;

    final HomeActivity activity;

    ViewHolder(HomeActivity activity) {
        this.activity = activity;
    }
}
