package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.support.v4.view.cb;

class HomePageChangeListener implements cb {
    final HSBCNetHomeActivity activity;

    HomePageChangeListener(HSBCNetHomeActivity homenetactivity) {
        super();
        activity = homenetactivity;
    }

    @Override
    public void a(int i) {

    }

    @Override
    public void a(int position, float offset, int offsetPixels) {
        if (activity.offersPager.getChildCount() > 1) {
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
    public void b(int i) {
    }
}
