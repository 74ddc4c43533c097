/*
 * Shows one theme button and applies the chosen theme. onCreateView inflates the layout, sets the
 * label and style, and attaches a click listener and a language listener that hold this fragment;
 * the language listener is removed again in onDestroyView. selectTheme applies a theme index,
 * leaves the screen through onBackPressed and stores the index as one byte.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lannelor.mobilewalletapp.ColorAndViewResources;
import com.lannelor.mobilewalletapp.DrawableResources;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.card.CommandStore;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;

/**
 * <pre>
 * This class lets user select App theme.
 * </pre>
 * 
 *
 */
public class SettingsThemeSelectFragment extends Fragment {


    /**
     * UI Widgets
     */
    Button themeButton;
    /**
     * Kept as a field so onDestroyView can unregister the same object that onCreateView
     * registered.
     */
    private ThemeSelectCallback localeListener;

    /**
     * Applies the theme colours, shadow and background to the theme button.
     */
    private void applyThemeStyle ()
    {
        themeButton
        .setTextColor(MainMenuActivity.instance.getResources().getColor(ColorAndViewResources.theme1_btn));
        // ThemeManager.imageScale is passed as the shadow radius, fontScale as the x offset and
        // iconScale as the y offset.
        themeButton
        .setShadowLayer(ThemeManager.imageScale, ThemeManager.fontScale,
                ThemeManager.iconScale, MainMenuActivity.instance
                .getResources().getColor(ColorAndViewResources.theme1_shadow));
        themeButton
        .setBackgroundResource(DrawableResources.theme1_btn_selector_normal);
    }

    @Override
    public void onResume ()
    {
        // Set header title
        MainMenuActivity.setHeaderTitle("changeThemeButton", false);
        // Sets "changeThemeButton", which replaces the "SettingsTitle" header that updateLabel set
        // during onCreateView, since onCreateView runs before onResume.
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View rootView = inflater.inflate(LayoutRes.fragment_theme_select, container, false);
        
        themeButton = (Button) rootView.findViewById(ViewIds.btn_theme1);
        
        // THEME LISTENER
        // When theme button clicked
        // select this theme
        final ThemeSelectClickListener buttonClickListener = new ThemeSelectClickListener(this);
        themeButton.setOnClickListener(buttonClickListener);
            
        updateLabel();
        
        // LOCAL LISTENER
        // When locale is changed / refresh the LABEL
        localeListener = new ThemeSelectCallback(this);
        Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED", localeListener);
        
        applyThemeStyle();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        Localization.unregisterListener(localeListener);
        super.onDestroyView();
    }

    /**
     * Applies the font and localized texts.
     */
    protected void updateLabel() {
        final MainMenuActivity instance = MainMenuActivity.instance;
        final Typeface typeface = instance.typeface;
        themeButton.setTypeface(typeface);
        // The label and header are reapplied with the current locale and typeface each time this
        // is called.
        themeButton.setText(Localization.getLocalizedString(Localization.getLocale(),"theme1Button"));
        MainMenuActivity.setHeaderTitle("SettingsTitle", false);
    }

    /**
     * Applies and stores the selected theme
     * 
     * @param index theme code
     */
    protected void selectTheme(int index) {
        ThemeManager.setTheme(index);
        final byte[] data = new byte[1];
        // The cast keeps only the low eight bits: index 1 is stored as 0x01, while 300 would
        // become 44.
        data[0] = (byte) index;
        MainMenuActivity.instance.onBackPressed();
        // Stored under key 3, after onBackPressed has been called.
        CommandStore.storeValue(3, data);
    }

}
