/*
 * Tab click listener that moves the home activity's pager to the page index fixed when the
 * listener was built.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;

class HomePagerTabListener implements View.OnClickListener{

    final HomeActivity activity;

    final int pageIndex;

    HomePagerTabListener (final HomeActivity activity, final int pageIndex){
        this.activity = activity;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onClick(View v) {
        activity.homePager.setCurrentItem(pageIndex);
    }

}
