package com.melviza.hsbcpersonalbanking.absl;

import android.view.View;

/**
 * The clear button of the search box empties it.
 */
class ClearSearchClickListener implements View.OnClickListener {

    final AbslActivity activity;

    ClearSearchClickListener(AbslActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchEditText.setText("");
    }
}
