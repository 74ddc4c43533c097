package com.melviza.hsbcpersonalbanking.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of one menu row for the adapter that built it; child rows fill only label and
 * icon, group rows also fill container and indicator.
 */
class MenuRowHolder {

    /**
     * The adapter that created this holder.
     */
    final MenuExpandableAdapter adapter;

    MenuRowHolder(final MenuExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    TextView       label;
    ImageView      icon;
    ImageView      indicator;
    RelativeLayout container;
}
