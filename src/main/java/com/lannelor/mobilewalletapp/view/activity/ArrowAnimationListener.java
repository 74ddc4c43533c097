/*
 * Runs when the tab menu animator finishes. It sets the activity's tabMenuState to 1, swaps the
 * arrow for the themed up-arrow image and attaches the prepared animation set. It then clears the
 * moving flag on the shared MainMenuActivity instance.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.AnimationSet;
import com.lannelor.mobilewalletapp.support.ThemeManager;

/**
 * Switches the menu arrow to the up icon when the tab menu animation ends
 */
class ArrowAnimationListener extends AnimatorListenerAdapter {
    final MainMenuActivity activity;
    final AnimationSet animationSet;

    ArrowAnimationListener(MainMenuActivity activity, AnimationSet animationSet) {
        this.activity = activity;
        this.animationSet = animationSet;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.tabMenuState = 1;
        activity.hideMenuArrow.setImageResource(ThemeManager.getThemeDrawableId("menubtn_arrowup"));
        // The old animation is cleared before the new set is attached. setAnimation only schedules
        // the set as the view's next animation; it does not start it at once.
        activity.hideMenuArrow.clearAnimation();
        activity.hideMenuArrow.setAnimation(animationSet);
        MainMenuActivity.instance.isTabMenuMoving = false;
    }
}
