/*
 * Keeps the home pager's indicator dots in step with scrolling. It records the current position in
 * activity.offerPosition, selects that dot and clears a neighbouring one.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.support.v4.view.ViewPager;

class HomePageChangeListener implements ViewPager.OnPageChangeListener {
    final HSBCNetHomeActivity activity;

    HomePageChangeListener(HSBCNetHomeActivity homenetactivity) {
        super();
        activity = homenetactivity;
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // With one child or none, no dots are updated.
        if (activity.viewPager.getChildCount() > 1) {
            // A position below the stored value means a move back, so the dot at position + 1 is
            // cleared; otherwise the dot at position - 1 is. For example, stored 2 scrolled to 1
            // selects dot 1 and deselects dot 2.
            if (activity.offerPosition > position) {
                activity.offerPosition = position;
                activity.selectRatioDot(activity.offerPosition);
                activity.deselectRatioDot(activity.offerPosition + 1);
            } else {
                activity.offerPosition = position;
                activity.selectRatioDot(activity.offerPosition);
                activity.deselectRatioDot(activity.offerPosition - 1);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
