/*
 * Shows the application's branch entries as a language list and highlights the entry that matches
 * the stored country and the saved locale. onCreate reads the entity map and branch list from the
 * application, sets a localized header title and a back button, then fills the list and sizes it
 * to its content. Taps are handled by LanguageItemClickListener, and the back key opens the exit
 * dialog. The background image is loaded on create, loaded again on each configuration change, and
 * released on destroy.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.adapter.CountryListAdapter;
import com.melviza.hsbcpersonalbanking.data.BranchInfo;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.LocaleSettings;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.analytics.tracking.ActivityTracker;
import com.melviza.hsbcpersonalbanking.util.DensityUtil;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class LanguageSelectorActivity extends HSBCActivity implements
		ActivityCallback {
	static final org.slf4j.Logger LOG = new ClassLogger(LanguageSelectorActivity.class);
	// The adapters
	CountryListAdapter adapter;
	// Other UI variables
	private ImageView backgroundImage;
	List<BranchInfo> languages;
	private ImageView headerImage;
	private ListView listView;
	private Button backButton;
	private LinkedHashMap<String, LocaleSettings> languageMap;

	/**
	 * Sets the list's height to the measured height of all adapter rows. Any failure is only
	 * logged, so the list keeps its layout height.
	 */
	private void resizeListView(BaseAdapter adapter, ListView list) {
		try {
			DensityUtil.setListHeight(list, DensityUtil.measureListHeight(adapter,
					list, false));
		} catch (Exception e) {
			LOG.error("-------Unable To reheight the list", e);
		}
	}

	/**
	 * Scans the list in order and returns the index of the first non-null entry whose code equals
	 * countryId and whose locale equals langId. For example, entries [(A,en),(B,fr)] with
	 * ("B","fr") give 1. Any null argument or no match returns -1, and null entries are skipped.
	 */
	public int findLanguageIndex(final List<BranchInfo> languages, final String countryId,
			final String langId) {
		if(languages != null && countryId != null && langId != null){
			for(int i=0;i<languages.size();i++){
				BranchInfo location = languages.get(i);
				if(location != null && countryId.equals(location.getCode()) && langId.equals(location.getLocale())){
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Dialog id 7 is not built in this class, so the base class's onCreateDialog has to supply it.
	 */
	public void showExitDialog() {
		this.showDialog(7);
	}

	/**
	 * The selected index stays -1 unless a stored entity is found in the language map. In that
	 * case its country id and the saved locale code are looked up with findLanguageIndex, which
	 * also returns -1 when nothing matches.
	 */
	public void populateList(ListView list) {
		int selectedCountry = -1;
		LocaleSettings setting = EntityLoader.findStoredEntity(this, languageMap);
		if(setting != null){
			String langCode = EntityLoader.getSavedLocale(this);
			selectedCountry = findLanguageIndex(languages, setting.getCountryId(), langCode);
		}

		adapter = new CountryListAdapter(this, languages);
		adapter.setRightToLeft(this.app.isRightToLeft());
		adapter.setShowNameOnly(true);
		adapter.setSelectedIndex(selectedCountry);

		list.setAdapter(adapter);
		list.setBackgroundResource(R.drawable.form_background);
		adapter.notifyDataSetChanged();

		// Resizing comes after setAdapter because the measurement reads the rows from the adapter.
		resizeListView(adapter, list);
	}

    public void finishWithTransition()
    {
    	finish();
    	playTopBottomTransition();
    }
	
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Loads the background again into the same image view after a configuration change.
        ActivityTracker.loadBackground(backgroundImage, this);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// When the application or its entity map is missing, onCreate returns before any
			// layout is set, so the listeners and scroll reset below are also skipped.
			if(app == null || app.getEntityMap() == null){
				return;
			}

			setContentView(R.layout.select_lan);
			
			backgroundImage = (ImageView) findViewById(R.id.ImageViewBG);
			ActivityTracker.loadBackground(this.backgroundImage, this);
			setTimeoutEnabled(false);
			listView = (ListView) findViewById(R.id.language_list);
			languageMap = app.getEntityMap();
			languages = app.getBranchInfos();

			View headerBar = findViewById(R.id.header_bar);
			TextView title = ((TextView) headerBar
					.findViewById(R.id.title));
			String langCode = EntityLoader.getSavedLocale(this);
			// The title is the localized "switchLanguage" label for the saved locale code.
			title.setText(RegionalConfigUtil.getLabel(this, this.localisedString,
					null, "switchLanguage", langCode));

			Integer backId = R.id.backbutton;
			backButton = ((Button) headerBar.findViewById(backId));
			backButton.setText(this.cancelText);
			backButton.setOnClickListener(new LanguageSelectorBackClickListener(this));

			// The list is populated before the header bar is adjusted, and both happen inside the
			// try, so a failure in either is logged rather than thrown.
			this.populateList(listView);
			DensityUtil.adjustHeaderBar(this, headerBar,
					R.id.title, backId, null);

		} catch (Exception e) {
			LOG.error("init country selector error", e);
		}
		
		// The item listener is attached outside the try, so it is set even when the setup above
		// threw after the list view was found.
		listView.setOnItemClickListener(new LanguageItemClickListener(this));
		
		// scroll list view to top if needed
		ScrollView sv = ((ScrollView) findViewById(R.id.sv_language_select));
		// Resets the enclosing scroll view to the top after the list has been resized.
		sv.smoothScrollTo(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The background image is released only after the base class has finished its destroy
		// steps.
		DensityUtil.releaseImage(this.backgroundImage);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back shows the exit dialog and still passes the key to super, so the base class's
		// handling also runs.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			showExitDialog();
		}
		return super.onKeyDown(keyCode, event);
	}
}
