/*
 * Runs when the tab menu's animator ends. It sets the menu state to 0, swaps the hide-menu arrow
 * to the themed down-arrow drawable, and attaches the stored animation set.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.AnimationSet;

import com.lannelor.mobilewalletapp.support.ThemeManager;

class MainMenuArrowAnimationListener extends AnimatorListenerAdapter {

	final MainMenuActivity activity;
	final AnimationSet animationSet;
	
	MainMenuArrowAnimationListener(MainMenuActivity activity, AnimationSet animationSet) {
		this.activity = activity;
		this.animationSet = animationSet;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		activity.tabMenuState = 0;
		activity.hideMenuArrow.setImageResource(ThemeManager.getThemeDrawableId("menubtn_arrowdown"));
		// Clearing first detaches any running animation before the stored set is attached.
		activity.hideMenuArrow.clearAnimation();
		activity.hideMenuArrow.setAnimation(animationSet);
		// The moving flag on the shared main menu instance is cleared only after the arrow has
		// been reset.
		MainMenuActivity.instance.isTabMenuMoving = false;
	}
}
