package com.melviza.hsbcpersonalbanking.activities;

import android.support.v4.view.cb;

import com.melviza.hsbcpersonalbanking.R;

class HomePageIndicatorListener implements cb {

    final HomeActivity activity;

    HomePageIndicatorListener(HomeActivity activity) {
        this.activity = activity;
    }

    public void a(int position) {
        for(int index = 0; index < this.activity.ratioDots.length; ++index) {
            this.activity.ratioDots[position].setBackgroundResource(R.drawable.radio_selected);
            if(position != index) {
                this.activity.ratioDots[index].setBackgroundResource(R.drawable.radio_unselected);
            }
        }

    }

    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void b(int state) {
    }
}
