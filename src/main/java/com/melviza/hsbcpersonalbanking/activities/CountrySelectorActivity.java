/*
 * Shows the list of countries for the user to choose, with an optional "more countries" footer and
 * a localized disclosure panel. onCreate reads the entity map and country list already held by the
 * app object, picks a layout by orientation and text direction, and sets the title and cancel
 * button; with no stored entity it builds the list at once, otherwise it runs EntityTask with
 * callback code 1 and builds the list in onCountriesLoaded. handleCallback routes code 1 to that
 * reload and code 7003, used by SuppressAutopayTask, to starting LoadingActivity. The entities and
 * countries fields feed setupList and findCountryIndex.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.adapter.CountryListAdapter;
import com.melviza.hsbcpersonalbanking.data.BranchInfo;
import com.melviza.hsbcpersonalbanking.data.BranchSearch;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.LocaleSettings;
import com.melviza.hsbcpersonalbanking.data.Option;
import com.melviza.hsbcpersonalbanking.data.Section;
import com.melviza.hsbcpersonalbanking.data.task.EntityTask;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.SuppressAutopayTask;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.analytics.tracking.ActivityTracker;
import com.melviza.hsbcpersonalbanking.util.DensityUtil;
import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class CountrySelectorActivity extends HSBCActivity implements ActivityCallback {

	static final Logger logger = new ClassLogger(CountrySelectorActivity.class);
	private ListView countryList;
	CountryListAdapter countryAdapter;
	/**
	 * Set in onCreate when the global locale config's name reads as true; setupList adds the
	 * footer only then.
	 */
	boolean moreCountries = false;
	List<BranchInfo> countries;
	LinkedHashMap<String, LocaleSettings> entities;
	private LinearLayout disclosureLayout;

	private ImageView backgroundImage;
	
	private Button backButton;

	/**
	 * Measures the adapter's rows, with room for a button when withButton is set, and fixes the
	 * list to that height; any failure is only logged and the height is left as it was.
	 */
	private void reheightList(BaseAdapter adapter, ListView list, boolean withButton) {
		try {
			int HEADER_LAYOUT_INNER_EDITTEXT_HEIGHT = DensityUtil.measureListHeight(adapter, list, withButton);
			DensityUtil.setListHeight(list, HEADER_LAYOUT_INNER_EDITTEXT_HEIGHT);
		} catch (Exception e) {
			logger.error("-------Unable To reheight the list", e);
		}
	}

	private void updateDisclosure() {

		// The disclosure section's name carries its on/off flag as text, and its items map a
		// locale key to an Option holding title and body.
		Section popup = app.getLocaleConfig().getDisclosure();
		String titleString = "";
		String bodyString = "";
		String language;
		String channels;
		Locale locale = this.getResources().getConfiguration().locale;

		// With no disclosure section the panel keeps whatever visibility the layout gives it.
		if (null != popup) {

			HashMap<String, Option> term = popup.getItems();
			// Fallback order is full locale tag, then language alone, then "en"; e.g. for zh_HK
			// with only "zh" present, language becomes "zh".
			if (term.containsKey(locale.toString()))
				language = locale.toString();
			else if (term.containsKey(locale.getLanguage()))
				language = locale.getLanguage();
			else
				language = "en";

			Option locTerm = popup.getItems().get(language);
			channels = popup.getName();

			// parseBoolean is true only for "true" in any case, so any other name, null included,
			// hides the panel.
			boolean isEnable = Boolean.parseBoolean(channels);
			titleString = locTerm.getKey();
			bodyString = locTerm.getValue();

			if (isEnable) {
				disclosureLayout.setVisibility(View.VISIBLE);
				disclosureLayout.setBackgroundResource(R.drawable.form_background);

				// An empty title or body leaves the text already in the layout.
				if (!StringUtils.isEmpty(titleString)) {
					TextView titleTextView = (TextView) findViewById(R.id.disclosure_country_text);
					titleTextView.setText(titleString);
				}

				if (!StringUtils.isEmpty(bodyString)) {
					TextView bodyTextView = (TextView) findViewById(R.id.disclosure_country_message);
					bodyTextView.setText(bodyString);
				}
			} else {
				disclosureLayout.setVisibility(View.GONE);
			}
		}

	}

	// find the first country in the list which has the given countryCode and
	// countryRegion.
	// @return the position of that country, or -1 if none matches
	public int findCountryIndex(List<BranchInfo> countryList, String countryCode, String countryRegion) {
		if (countryList == null || countryCode == null || countryRegion == null) {
			return -1;
		}
		// Compares countryCode with getCode() and countryRegion with getLocale(), skipping null
		// entries; e.g. in [A, B] where only B matches, the result is 1.
		for (int i = 0; i < countryList.size(); i++) {
			BranchInfo country = countryList.get(i);
			if (country != null && countryCode.equals(country.getCode()) && countryRegion.equals(country.getLocale())) {
				return i;
			}
		}
		return -1;
	}

	public void createErrorDialog() {
		// Starts EntityTask with callback code 1; its result comes back through handleCallback
		// into onCountriesLoaded.
		EntityTask task = new EntityTask(this, this, 1);
		addTask(task);
		task.execute();
	}

	public void onCountriesLoaded(EntityTask task) {
		// The result map holds "entities", "lanList" and "global"; app state and fields are
		// replaced only when the first two are both present, yet the list is rebuilt either way
		// from whatever the fields hold, and a null result does nothing.
		HashMap<String, Object> countrylist = (HashMap<String, Object>) task.getResult();
		if (countrylist != null) {
			LinkedHashMap<String, LocaleSettings> entities = (LinkedHashMap<String, LocaleSettings>) countrylist.get("entities");
			List<BranchInfo> lanList = (List<BranchInfo>) countrylist.get("lanList");
			BranchSearch global = (BranchSearch) countrylist.get("global");
			
			if (entities != null && lanList != null) {

				app.setEntityMap(entities);
				app.setCountries(lanList);
				// global is stored even when null, as long as entities and lanList are present.
				app.setLocaleConfig(global);
				this.entities = entities;
				this.countries = lanList;
			}
			setupList(this.countryList);
		}
	}

	public void createSimpleDialog() {
		// "back" key on phone
		if (ModuleLauncher.isDontKeepActivitiesEnabled(app))
			createDontKeepActivitiesDialog();
		else
			showDialog(7);

	}

	public void createDontKeepActivitiesDialog() {
		finish();
		playTopBottomTransition();
	}

	protected void createNotSupportedDialog() {
		try {
			logger.debug("@@ execute suppress automatic mode task");
			// Code 7003 makes handleCallback start LoadingActivity when this task reports back.
			SuppressAutopayTask task = SuppressAutopayTask.restart(this, this, 7003);
			addTask(task);
			task.execute();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	@Override
	public void handleCallback(CallbackTask task, int callbackCode) {
		// Base handling runs before the switch; codes other than 1 and 7003 get nothing more here.
		super.handleCallback(task, callbackCode);

		switch (callbackCode) {

		case 1:
			try {
				onCountriesLoaded((EntityTask) task);
			} catch (Exception e) {
				// Any failure while applying the loaded countries shows dialog 4 instead of
				// propagating.
				showDialog(4);
				logger.debug("handleCallback error");
			}
			break;

		case 7003:
			try {
				logger.debug("proceed to Loading Activity...");
				startActivity(new Intent(this, LoadingActivity.class));
				overridePendingTransition(R.anim.in_topbottom, R.anim.out_topbottom);
				app.setActivityShowing(true);
			} catch (Exception e) {
				showDialog(4);
				logger.debug("handleCallback error");
			}
			break;

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The view is looked up only if it was never found; the background is then reloaded for
		// the new configuration.
		if (backgroundImage == null) {
			backgroundImage = (ImageView) findViewById(R.id.imageViewBG);
		}
		ActivityTracker.loadBackground(backgroundImage, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			// Without an entity map the method returns with no layout set, which also skips the
			// item listener and page view below.
			if (app != null && app.getEntityMap() != null) {

				// Four layouts: portrait or landscape, each in a left-to-right or right-to-left
				// form.
				if (!app.isRightToLeft()) {
					setContentView(isLandscapeMode() ? R.layout.select_entity_new : R.layout.select_entity);
				} else {
					setContentView(isLandscapeMode() ? R.layout.select_entity_new_r : R.layout.select_entity_r);
				}
				
				backgroundImage = (ImageView) findViewById(R.id.imageViewBG);
				ActivityTracker.loadBackground(backgroundImage, this);
				
				countryList = (ListView) findViewById(R.id.country_list);
				disclosureLayout = (LinearLayout) findViewById(R.id.ll_country_disclosure);

				entities = app.getEntityMap();
				countries = app.getCountries();

				BranchSearch global = app.getLocaleConfig();
				// Boolean.valueOf is true only for "true" in any case, so any other name keeps
				// moreCountries false.
				if (global != null && Boolean.valueOf(global.getName()).booleanValue()) {
					moreCountries = true;
				}

				LocaleSettings entitySaved = EntityLoader.findStoredEntity(this, this.entities);

				View headerbar = findViewById(R.id.header_bar);
				TextView title = (TextView) headerbar.findViewById(R.id.title);
				
				// With exactly one entity the title becomes the localized switchLanguage label and
				// the list gets a 10 dp top margin; otherwise the select-country text is used.
				if (this.entities != null && this.entities.size() == 1) {//initial entity
					String enttityCode = EntityLoader.getSavedLocale(this);
					title.setText(RegionalConfigUtil.getLabel(this, localisedString, null, "switchLanguage", enttityCode));
					((LinearLayout.LayoutParams) countryList.getLayoutParams()).topMargin = DensityUtil.dpToPx(this, 10.0F);
				} else {
					title.setText(selectCountryText);
				}
				
				// A stored entity appends the pageHeading label to the spoken description, giving
				// "title text,heading label".
				if(entitySaved != null){  //add accessibility description to the title
					
					String enttityCode = EntityLoader.getSavedLocale(this);
					String accetibilityLabel = RegionalConfigUtil.getLabel(this, localisedString, null, "pageHeading", enttityCode);
					title.setContentDescription(title.getText().toString() + "," +  accetibilityLabel);
				}
				
				// right is the header button id passed to adjustHeaderBar below; it is set to null
				// whenever the button is hidden or disabled.
				Integer right = R.id.backbutton;
				String hide = getIntent().getStringExtra("hideCancelButton");

				backButton = (Button) headerbar.findViewById(R.id.backbutton);

				if (!isLandscapeMode()) {
					backButton.setText(cancelText);
				}
				backButton.setOnClickListener(new CountryCancelClickListener(this));

				// hide button
				if ("ture".equals(hide) || entitySaved == null) {
					// Landscape keeps the button's space but disables it and hides the arrow;
					// portrait removes it from the layout.
					if(isLandscapeMode())
					{
						View backArrow = findViewById(R.id.backbutton_arrow);
						if(backArrow != null)
						{
							backArrow.setVisibility(View.INVISIBLE);
						}
						
						backButton.setClickable(false);
						backButton.setEnabled(false);
					}
					else
					{
						backButton.setVisibility(View.GONE);
					}
					
					right = null;
				}
				
				applyOrientation();
				
				// No stored entity: build the list from the app data now; otherwise reload through
				// EntityTask and build the list when it reports back.
				if (entitySaved == null) {
					setupList(countryList);
				} else {
					createErrorDialog();
				}
				
				DensityUtil.adjustHeaderBar(this, headerbar, R.id.title, right, null);

			} else {
				return;
			}
		} catch (Exception e) {
			logger.error("init country selector error", e);
		}
		
		countryList.setOnItemClickListener(new CountryItemClickListener(this));

		UrlUtils.recordPageView(this, getString(R.string.countrySelector_path), getString(R.string.countrySelector_title), null);
		
		// scroll to the top
		ScrollView sc = (ScrollView) findViewById(R.id.sv_country_select);
		sc.smoothScrollTo(0, 0);
			
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DensityUtil.releaseImage(backgroundImage);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs createSimpleDialog and then still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			createSimpleDialog();
		}

		return super.onKeyDown(keyCode, event);
	}

	// fill the list with the countries and mark the stored one
	public void setupList(ListView list) {

		// The stored entity's title is matched against each country's code and the saved locale
		// against its locale; e.g. title "X" with locale "en" marks the first country whose code
		// is "X" and locale is "en".
		LocaleSettings entity1 = EntityLoader.findStoredEntity(this, this.entities);

		int selectedPos = -1;// -1 when no entity is stored
		if (entity1 != null) {
			String enttityCode = EntityLoader.getSavedLocale(this);
			selectedPos = findCountryIndex(this.countries, entity1.getTitle(), enttityCode);
		}

		if (moreCountries) {
			// The footer is added before setAdapter is called on the list.
			View footer = getLayoutInflater().inflate(R.layout.country_list_footer, null);
			TextView footerText = (TextView) footer.findViewById(R.id.more_country_text);

			footerText.setText(moreCountriesText);
			list.addFooterView(footer, null, true);

		} else {
			logger.debug("No More Countries");
		}
		

		countryAdapter = new CountryListAdapter(this, this.countries);
		countryAdapter.setRightToLeft(app.isRightToLeft());

		// A single entity shows names only and is measured without the button allowance.
		if (entities != null && entities.size() == 1) {
			countryAdapter.setShowNameOnly(true);
			reheightList(countryAdapter, list, false);
		}else
		{
			reheightList(countryAdapter, list, true);
		}

		// A position of -1, when nothing is stored or nothing matches, leaves no row marked.
		countryAdapter.setSelectedIndex(selectedPos);

		list.setAdapter(countryAdapter);
		list.setBackgroundResource(R.drawable.form_background);
		countryAdapter.notifyDataSetChanged();
		// The disclosure panel is refreshed after the list is filled.
		updateDisclosure();
	}

}
