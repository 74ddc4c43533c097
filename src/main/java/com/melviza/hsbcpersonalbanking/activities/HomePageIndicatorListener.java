/*
 * Pager listener that updates the indicator dots when a page is selected. The dot at the selected
 * position gets the selected drawable and every other dot gets the unselected one.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.support.v4.view.ViewPager;

import com.melviza.hsbcpersonalbanking.R;

class HomePageIndicatorListener implements ViewPager.OnPageChangeListener {

    final HomeActivity activity;

    HomePageIndicatorListener(HomeActivity activity) {
        this.activity = activity;
    }

    public void onPageSelected(int position) {
        // The selected dot is set again on every pass. The position must be below
        // ratioDots.length, or the array access throws. Example: with three dots and position 1,
        // the dots read unselected, selected, unselected.
        for(int index = 0; index < this.activity.ratioDots.length; ++index) {
            this.activity.ratioDots[position].setBackgroundResource(R.drawable.radio_selected);
            if(position != index) {
                this.activity.ratioDots[index].setBackgroundResource(R.drawable.radio_unselected);
            }
        }

    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageScrollStateChanged(int state) {
    }
}
