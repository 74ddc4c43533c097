/*
 * Fragment for a first-run notes screen with a localized message and a next button. onCreateView
 * finds both views and wires the click and key listeners. It fills in the text and background,
 * then registers callbacks for the language-change and theme-change events. applyLocalizedText and
 * applyButtonStyles depend on the fields it sets.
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
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.brivarex.nfc.log.LevelLogger;
import org.slf4j.Logger;

public class FirstTimeImportantNotesFragment
  extends Fragment
{
  protected static final Logger log = new LevelLogger(FirstTimeImportantNotesFragment.class);
  Button nextButton;
  TextView messageText;
  
  final void applyButtonStyles()
  {
    // Only the background is themed here; text colour and shadow are not set by this method.
    this.nextButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_selector_normal"));
  }
  
  void applyLocalizedText()
  {
    Typeface tf = MainMenuActivity.instance.typeface;
    this.messageText.setTypeface(tf);
    this.nextButton.setTypeface(tf);
    this.nextButton.setText(Localization.getLocalizedString(Localization.getLocale(), "nextButton"));
    
    this.messageText.setText(Localization.getLocalizedString(Localization.getLocale(), "FirstTimeImportantNotesContent"));
  }
  
  @Override
  public void onResume()
  {
    MainMenuActivity.setHeaderTitle("HeaderImportantNotes", false);
    super.onResume();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(LayoutRes.important_notes, container, false);
    this.nextButton = ((Button)rootView.findViewById(ViewIds.btn_next));
    // applyLocalizedText below sets this label again, along with the typeface, so the later call
    // decides what is shown.
    this.nextButton.setText(Localization.getLocalizedString(Localization.getLocale(), "nextButton"));
    this.messageText = ((TextView)rootView.findViewById(ViewIds.text_important_message));
    
    this.nextButton.setOnClickListener(new NotesNextClickListener(this));
    // Focus on the root view is needed for NotesKeyListener to get key events, since Android sends
    // them only to the focused view.
    rootView.setFocusableInTouchMode(true);
    rootView.requestFocus();
    rootView.setOnKeyListener(new NotesKeyListener(this));
    
    applyLocalizedText();
    applyButtonStyles();
    
    Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED", new NotesRefreshCallback(this));
    ThemeManager.registerListener("cThemeSelect_EVENT_THEME_CHANGED", new NotesThemeListener(this));
    return rootView;
  }
}
