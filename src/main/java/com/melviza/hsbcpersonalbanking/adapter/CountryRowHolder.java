/*
 * Holds the label and icon views of one country row so a recycled row can be filled without
 * searching its views again.
 */
package com.melviza.hsbcpersonalbanking.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CountryRowHolder {

    /**
     * The adapter that created this holder.
     */
    final CountryListAdapter adapter;

    CountryRowHolder(final CountryListAdapter adapter) {
        this.adapter = adapter;
    }

    TextView  label;
    ImageView icon;
}
