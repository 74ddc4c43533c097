/*
 * Linear layout that inflates the home grid into itself at construction. It chooses the
 * alternative grid only when the app is in landscape mode and the resource flag allows orientation
 * changes.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.melviza.hsbcpersonalbanking.R;

class HomeTableLayout extends LinearLayout {

    final HomeActivity activity;

    public HomeTableLayout(HomeActivity activity, Context context) {
        super(context);
        this.activity = activity;
        // The grid is inflated with attachToRoot true, so its views become children of this
        // layout.
        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService("layout_inflater");
        if(HSBCActivity.isLandscapeMode() && this.getResources().getBoolean(R.bool.isSupportOrientationChange)) {
            inflater.inflate(R.layout.home_table_layout_grid_new, this, true);
        } else {
            inflater.inflate(R.layout.home_table_layout_grid, this, true);
        }

    }
}
