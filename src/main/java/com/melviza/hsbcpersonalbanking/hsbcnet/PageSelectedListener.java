package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.support.v4.view.cb;

import com.melviza.hsbcpersonalbanking.R;

class PageSelectedListener implements cb {
	final HSBCNetHomeActivity activity;

	PageSelectedListener(HSBCNetHomeActivity homenetactivity) {
		super();
		activity = homenetactivity;
	}

	@Override
	public void a(int i) {
		for (int j = 0; j < activity.radioDots.length; j++) {
			activity.radioDots[i].setBackgroundResource(R.drawable.radio_selected);
			if (i != j)
				activity.radioDots[j].setBackgroundResource(R.drawable.radio_unselected);
		}

	}

	@Override
	public void a(int i, float f, int j) {
	}

	@Override
	public void b(int i) {
	}
}
