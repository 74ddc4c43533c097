package com.melviza.hsbcpersonalbanking.absl;

import android.view.View;

import com.melviza.hsbcpersonalbanking.R;

/**
 * While the search box has the focus the map lies under a mask (a tap on it ends the typing).
 */
class SearchFocusChangeListener implements View.OnFocusChangeListener {

    final AbslActivity activity;

    SearchFocusChangeListener(AbslActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        activity.findViewById(R.id.mask_view).setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
    }
}
