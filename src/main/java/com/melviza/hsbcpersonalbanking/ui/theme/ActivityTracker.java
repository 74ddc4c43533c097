package com.melviza.hsbcpersonalbanking.ui.theme;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

/**
 * The look of the HSBCnet home: its pages' backgrounds (as every screen's, analytics.tracking.ActivityTracker),
 * the entity's logo and the typeface of the home's labels.
 */
public final class ActivityTracker {

    private ActivityTracker() {
    }

    /**
     * The home page's background and, when the configuration names one, its logo.
     */
    public static void setHomeBackground(ImageView background, ImageView logoView, TextView slogan,
            Activity activity, LogoHolder logo, boolean rightToLeft, View headerBar) {
        com.melviza.hsbcpersonalbanking.analytics.tracking.ActivityTracker.loadBackground(background, activity);
        if (logo != null) {
            setLogo(logoView, activity, logo.getDrawableName());
        }
    }

    /**
     * The background of one of the home's other pages.
     */
    public static void setPageBackground(ImageView background, Activity activity, View headerBar) {
        com.melviza.hsbcpersonalbanking.analytics.tracking.ActivityTracker.loadBackground(background, activity);
    }

    /**
     * Shows the app's drawable of that name in the view.
     */
    public static void setLogo(ImageView logoView, Activity activity, String drawableName) {
        if (logoView == null || StringUtils.isEmpty(drawableName)) {
            return;
        }
        int id = activity.getResources().getIdentifier(drawableName, "drawable", activity.getPackageName());
        if (id != 0) {
            logoView.setImageResource(id);
            logoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The home's labels in the entity's typeface, when it has one.
     */
    public static void styleHomeLabels(TextView slogan, TextView optionalLabel, Activity activity) {
        String typeFace = ((HSBCMain) activity.getApplication()).getTypeFace();
        if (StringUtils.isEmpty(typeFace)) {
            return;
        }
        Typeface face = Typeface.create(typeFace, Typeface.NORMAL);
        for (TextView label : new TextView[] {slogan, optionalLabel}) {
            if (label != null) {
                label.setTypeface(face);
            }
        }
    }
}
