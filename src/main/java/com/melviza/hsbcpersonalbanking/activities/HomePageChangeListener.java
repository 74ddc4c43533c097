/*
 * Pager listener that keeps the activity's currentPage in step while scrolling. It selects the
 * page at the scroll position and unselects the neighbour on the side it came from.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.support.v4.view.ViewPager;

class HomePageChangeListener implements ViewPager.OnPageChangeListener {

    final HomeActivity activity;

    HomePageChangeListener(HomeActivity activity) {
        this.activity = activity;
    }

    public void onPageSelected(int position) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing is tracked when the pager has one child view or none.
        if (activity.offersPager.getChildCount() > 1) {
            // When scrolling back (currentPage above position), the page to the right is
            // unselected; otherwise the one to the left is. Example: currentPage 2 and position 1
            // selects 1 and unselects 2. Position 0 without moving back passes -1 to unselectPage.
            if (activity.currentPage > position) {
                activity.currentPage = position;
                activity.selectPage(activity.currentPage);
                activity.unselectPage(activity.currentPage + 1);
            } else {
                activity.currentPage = position;
                activity.selectPage(activity.currentPage);
                activity.unselectPage(activity.currentPage - 1);
            }
        }

    }

    public void onPageScrollStateChanged(int state) {
    }
}
