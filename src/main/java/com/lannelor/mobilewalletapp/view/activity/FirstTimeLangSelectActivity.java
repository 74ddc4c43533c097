/*
 * Fragment for the first-run language choice, where three language buttons share one
 * LangSelectClickListener. onCreateView wires the views and listeners, applies typeface and theme,
 * and registers callbacks for language and theme events. selectLanguage sets the locale, then
 * either shows a no-network dialog or stores the choice and moves on to the privacy message
 * fragment.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.card.CommandStore;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.lannelor.mobilewalletapp.net.NetworkMonitor;

public class FirstTimeLangSelectActivity
  extends Fragment
{
  Button enButton;
  Button zhTwButton;
  Button zhCnButton;
  
  final void applyButtonStyles()
  {
    // All three buttons are styled the same way: text colour, a shadow whose radius, dx and dy
    // come from the theme's scale fields, and the normal button background.
    this.enButton.setTextColor(MainMenuActivity.instance.getResources().getColor(ThemeManager.getThemeColorId("btn")));
    this.zhTwButton.setTextColor(MainMenuActivity.instance.getResources().getColor(ThemeManager.getThemeColorId("btn")));
    this.zhCnButton.setTextColor(MainMenuActivity.instance.getResources().getColor(ThemeManager.getThemeColorId("btn")));
    
    this.enButton.setShadowLayer(ThemeManager.imageScale, ThemeManager.fontScale, ThemeManager.iconScale, MainMenuActivity.instance.getResources().getColor(ThemeManager.getThemeColorId("shadow")));
    this.zhTwButton.setShadowLayer(ThemeManager.imageScale, ThemeManager.fontScale, ThemeManager.iconScale, MainMenuActivity.instance.getResources().getColor(ThemeManager.getThemeColorId("shadow")));
    this.zhCnButton.setShadowLayer(ThemeManager.imageScale, ThemeManager.fontScale, ThemeManager.iconScale, MainMenuActivity.instance.getResources().getColor(ThemeManager.getThemeColorId("shadow")));
    
    this.enButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_selector_normal"));
    this.zhTwButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_selector_normal"));
    this.zhCnButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_selector_normal"));
  }
  
  void applyTypeface()
  {
    Typeface tf = MainMenuActivity.instance.typeface;
    this.enButton.setTypeface(tf);
    this.zhTwButton.setTypeface(tf);
    this.zhCnButton.setTypeface(tf);
  }
  
  @Override
  public void onResume()
  {
    MainMenuActivity.setHeaderTitle("HeaderLanguage", false);
    super.onResume();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(LayoutRes.first_lang_select, container, false);
    this.enButton = ((Button)rootView.findViewById(ViewIds.btn_en));
    this.zhTwButton = ((Button)rootView.findViewById(ViewIds.btn_zh_tw));
    this.zhCnButton = ((Button)rootView.findViewById(ViewIds.btn_zh_cn));
    // One listener instance serves all three buttons, so it must tell them apart by the view it
    // receives.
    LangSelectClickListener listener = new LangSelectClickListener(this);
    this.enButton.setOnClickListener(listener);
    this.zhTwButton.setOnClickListener(listener);
    this.zhCnButton.setOnClickListener(listener);
    
    rootView.setFocusableInTouchMode(true);
    rootView.requestFocus();
    rootView.setOnKeyListener(new LangSelectKeyListener(this));
    
    applyTypeface();
    applyButtonStyles();
    
    Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED", new LangSelectRefreshCallback(this));
    
    ThemeManager.registerListener("cThemeSelect_EVENT_THEME_CHANGED", new LangSelectThemeListener(this));
    return rootView;
  }
  
  // position 0 is English, 2 is simplified Chinese, anything else traditional Chinese
  protected void selectLanguage(int position)
  {
    // The byte cast keeps the low 8 bits of the position, so position 2 is stored as the one-byte
    // array {2}.
    byte[] value = new byte[1];
    value[0] = ((byte)position);
    // Example: position 1 falls to the else branch and sets ZH_TW, as would any other value such
    // as 5 or -1.
    if (position == 0) {
      Localization.setLocale("EN");
    } else if (position == 2) {
      Localization.setLocale("ZH_CN");
    } else {
      Localization.setLocale("ZH_TW");
    }
    // The locale is already changed before this check, so it stays in effect even when offline;
    // with no network nothing is stored and no new fragment is shown.
    if (!NetworkMonitor.isConnected())
    {
      final MessageDialog dialog = new MessageDialog(MainMenuActivity.instance);
      dialog.setBackClickListener(new LangDialogDismissListener(this, dialog));
      dialog.setButtonsVisible(true, false);
      dialog.setBackText(Localization.getLocalizedString(Localization.getLocale(), "okButton"));
      // setCancelable(false) stops back presses and outside touches from dismissing the dialog,
      // leaving the back button's LangDialogDismissListener, which receives the dialog, as the way
      // out.
      dialog.setCancelable(false);
      dialog.setMessageText(Localization.getLocalizedString(Localization.getLocale(), "WarningFirstTimeNoNetwork"));
      dialog.show();
    }
    else
    {
      // The chosen position is stored under key 2 only on this connected path, and only then is
      // the privacy message fragment shown through showPinFragment.
      CommandStore.storeValue(2, value);
      
      MainMenuActivity.showPinFragment(new FirstTimeImportantMessagePrivacyActivity());
    }
  }
}
