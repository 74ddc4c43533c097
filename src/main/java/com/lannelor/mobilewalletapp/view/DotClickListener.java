/*
 * Click handler on each dot; it turns the clicked view into its child index and passes that to the
 * dot row's item listener, if one is set.
 */
package com.lannelor.mobilewalletapp.view;

import android.view.View;

class DotClickListener implements android.view.View.OnClickListener {
    final CardDotView dotView;

    DotClickListener(CardDotView carddotview) {
        dotView = carddotview;
    }

    public void onClick(View view) {
        if (dotView.itemClickListener != null) {
            int i = dotView.indexOfChild(view);
            dotView.itemClickListener.onItemClick(null, view, i, 0);
        }
    }
}
