/*
 * Fragment that shows a privacy message: a web view loads a page whose address is built from
 * config and the current language, under a localized warning and two buttons. onCreateView finds
 * the views, starts the page load and wires the click and key listeners. It then applies text and
 * theme, and registers callbacks for the language-change and theme-change events, each given this
 * fragment. The two apply methods read fields set in onCreateView, so they need it to have run
 * first, with MainMenuActivity.instance already set. The web view is kept in a static field, which
 * is cleared again when the view is destroyed.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.brivarex.nfc.log.LevelLogger;
import org.slf4j.Logger;

public class FirstTimeImportantMessagePrivacyActivity
  extends Fragment
{
  protected static final Logger log = new LevelLogger(FirstTimeImportantMessagePrivacyActivity.class);
  /**
   * Static, so it is shared by every instance: it is set on each onCreateView and reset to null in
   * onDestroyView, so it is null whenever no view exists.
   */
  public static CustomWebView webView = null;
  Button acceptButton;
  Button cancelButton;
  private TextView warningMessage;
  
  final void applyButtonStyles()
  {
    // setShadowLayer takes radius, dx, dy and color, here fed from the theme's scale fields; both
    // buttons get the same shadow, background and text colour.
    this.acceptButton.setShadowLayer(ThemeManager.imageScale, ThemeManager.fontScale, ThemeManager.iconScale, MainMenuActivity.instance.getResources().getColor(ThemeManager.getThemeColorId("shadow")));
    this.acceptButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_selector_normal"));
    this.acceptButton.setTextColor(MainMenuActivity.instance.getResources().getColor(ThemeManager.getThemeColorId("btn")));
    
    this.cancelButton.setShadowLayer(ThemeManager.imageScale, ThemeManager.fontScale, ThemeManager.iconScale, MainMenuActivity.instance.getResources().getColor(ThemeManager.getThemeColorId("shadow")));
    this.cancelButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_selector_normal"));
    this.cancelButton.setTextColor(MainMenuActivity.instance.getResources().getColor(ThemeManager.getThemeColorId("btn")));
  }
  
  void applyLocalizedText()
  {
    Typeface tf = MainMenuActivity.instance.typeface;
    this.warningMessage.setTypeface(tf);
    this.acceptButton.setTypeface(tf);
    this.acceptButton.setText(Localization.getLocalizedString(Localization.getLocale(), "acceptButton"));
    this.cancelButton.setTypeface(tf);
    this.cancelButton.setText(Localization.getLocalizedString(Localization.getLocale(), "cancelButton"));
    
    this.warningMessage.setText(Localization.getLocalizedString(Localization.getLocale(), "WarningImprortantMessagePrivacy"));
  }
  
  @Override
  public void onResume()
  {
    MainMenuActivity.setHeaderTitle("HeaderImportantMessage", false);
    super.onResume();
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Drops the static reference so the destroyed view's web view is no longer reachable through
    // it.
    webView = null;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(LayoutRes.important_message_privacy, container, false);
    
    webView = (CustomWebView)rootView.findViewById(ViewIds.web_view);
    this.acceptButton = ((Button)rootView.findViewById(ViewIds.btn_accept));
    this.cancelButton = ((Button)rootView.findViewById(ViewIds.btn_cancel));
    
    this.warningMessage = ((TextView)rootView.findViewById(ViewIds.warning_msg));
    
    // No separator is added between the config string and the query, so that string must already
    // end ready for a parameter; for a returned base B and language code C the page is B +
    // "link=PIB771&lang=" + C.
    String url = ConfigStore.getInstance().getCardStatus() + "link=PIB771&lang=" + Localization.getLanguageCode();
    
    webView.loadUrl(url);
    
    this.acceptButton.setOnClickListener(new PrivacyNotesClickListener(this));
    this.cancelButton.setOnClickListener(new PrivacyBackClickListener(this));
    
    // Android delivers key events only to the focused view, so the root is made focusable in touch
    // mode and focused before PrivacyKeyListener can receive them.
    rootView.setFocusableInTouchMode(true);
    rootView.requestFocus();
    rootView.setOnKeyListener(new PrivacyKeyListener(this));
    
    applyLocalizedText();
    applyButtonStyles();
    
    Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED", new PrivacyRefreshCallback(this));
    ThemeManager.registerListener("cThemeSelect_EVENT_THEME_CHANGED", new PrivacyThemeListener(this));
    

    return rootView;
  }
}
