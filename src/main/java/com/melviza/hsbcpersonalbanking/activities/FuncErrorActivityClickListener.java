/*
 * Handles the error screen's close click by finishing the activity it holds, then asking that
 * activity to play its left-right transition.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;

/**
 * Closes the error screen when clicked.
 */
class FuncErrorActivityClickListener implements View.OnClickListener {
    
    final FuncErrorActivity activity;

    FuncErrorActivityClickListener(final FuncErrorActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // The transition is requested after finish, on the same activity instance.
        activity.finish();
        activity.playLeftRightTransition();
    }

}
