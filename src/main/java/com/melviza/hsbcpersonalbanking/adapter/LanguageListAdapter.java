/*
 * Backs a language picker list in which each row is a map whose "id" entry is the key for two
 * things: the display label, taken from the first object of a JSON label array, and a comparison
 * with the saved locale. getView gives each row a tick or untick image and an accessibility
 * description. The description is the row label plus a localised checked or unchecked word,
 * fetched through RegionalConfigUtil with the language code resolved in the constructor. Selection
 * starts at -1 and is set either by setSelectedPosition or by getView when it binds the row
 * matching the saved locale. setReversedLayout affects only rows inflated after it is called,
 * because recycled rows are reused as they are.
 */
package com.melviza.hsbcpersonalbanking.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.BranchSearch;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.LocaleEntry;
import com.melviza.hsbcpersonalbanking.data.LocaleSettings;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.json.LocalisedString;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageListAdapter extends BaseAdapter {
    private static final Logger logger = new ClassLogger(LanguageListAdapter.class);
	private LayoutInflater inflater = null;
	/**
	 * Rows in display order; each map's "id" value is the language code used for label lookup and
	 * locale matching.
	 */
	private ArrayList<HashMap<String, String>> items = null;
	/**
	 * Maps language id to display text; stays null when the first element of the label array
	 * cannot be read.
	 */
	private JSONObject languageLabels = null;
	/**
	 * -1 means nothing chosen yet, which makes getView fall back to the saved locale.
	 */
	private int selectedPosition = -1;
	private int layoutId = R.layout.language_selector_item;

	private RegionalConfig regionalConfig;
	private BranchSearch languageSetting = null;
	private LocalisedString localisedString = null;
	/**
	 * Locale for the accessibility words; stays null when the application has no regional config.
	 */
	private String languageCode;
	private Activity activity;
	private HSBCMain app;

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Throws IndexOutOfBoundsException when index is outside the rows.
	 */
	public String getIdAt(int index) {
		return items.get(index).get("id");
	}

	/**
	 * Copies the entries in the LinkedHashMap's insertion order; null settings give an empty list.
	 */
	public ArrayList<LocaleEntry> getLanguages(LocaleSettings settings) {
		ArrayList<LocaleEntry> languages = new ArrayList<LocaleEntry>();

		if (settings != null) {
			LinkedHashMap<String, LocaleEntry> entries = settings.getEntries();
			Iterator<String> idlist = entries.keySet().iterator();

			while (idlist.hasNext()) {
				languages.add(entries.get(idlist.next()));
			}
		}

		return languages;
	}

	public LanguageListAdapter(Activity activity, ArrayList<HashMap<String, String>> listItems,
			JSONArray jLabelArray) {
		this.inflater = LayoutInflater.from(activity);
		try {
			this.languageLabels = jLabelArray.getJSONObject(0);
			this.items = listItems;
		} catch (JSONException e) {
			logger.error("LanguageListViewAdapter error", e);
		}

		this.activity = activity;
		// The cast requires the activity's application to be an HSBCMain.
		this.app = (HSBCMain) activity.getApplication();
		this.regionalConfig = app.getRegionalConfig();

		if (this.regionalConfig != null) {
			if (regionalConfig == null || regionalConfig.getLocalisedString() == null) {
			} else {
				// Only the first localised string set is used for label lookups.
				localisedString = (LocalisedString) regionalConfig.getLocalisedString().get(0);
			}
			languageCode = EntityLoader.getSavedLocale(app);
			// Falls back to "en" when no locale has been saved.
			if (StringUtils.isEmpty(languageCode)) {
				languageCode = "en";
			}

		} else {
			logger.error("Unable Parse Regional Config");
		}
	}

	public void setReversedLayout(boolean isRtl) {
		if (!isRtl) {
			layoutId = R.layout.language_selector_item;
		} else {
			layoutId = R.layout.language_selector_item_r;
		}
	}

	public void setSelectedPosition(int position) {
		logger.debug("onclick:{}", "" + position);
		this.selectedPosition = position;
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LanguageViewHolder holder = null;
		LanguageViewHolder savedTag = null;
		try {

			// A new row caches its child views in a holder stored as the tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(layoutId, null);
				holder = new LanguageViewHolder(this);
				holder.labelView = (TextView) convertView.findViewById(R.id.tv_language_text);
				holder.tickView = (ImageView) convertView.findViewById(R.id.iv_language_tick);
				holder.rowView = (RelativeLayout) convertView.findViewById(R.id.rl_language);
				convertView.setTag(holder);
			} else {
				savedTag = (LanguageViewHolder) convertView.getTag();
				holder = savedTag;
			}

			String labelCode = items.get(position).get("id");

			// A row with no matching label keeps whatever text the view already had.
			if (languageLabels != null) {
				if (languageLabels.has(labelCode)) {
					holder.labelView.setText(languageLabels.getString(labelCode));
				}
			}

			// For example, with ids ["en","zh"] and "zh" saved, binding position 1 ticks it and
			// sets selectedPosition to 1. Later bindings then take the else branch, which unticks
			// position 0 and labels it with "uncheckedRadioButton".
			if (selectedPosition == -1) {
				String languageSaved = EntityLoader.getSavedLocale(activity);
				if (languageSaved != null) {
					if (languageSaved.equals(labelCode)) {
						holder.tickView.setImageResource(R.drawable.dark_tick);
						String checkedRadioBtn = RegionalConfigUtil.getLabel(this.app, localisedString, null,
								"checkedRadioButton", languageCode);
						holder.rowView
								.setContentDescription(holder.labelView.getText().toString() + ","
										+ checkedRadioBtn);
						selectedPosition = position;
					}
				}
			} else {
				if (selectedPosition == position) {
					holder.tickView.setImageResource(R.drawable.dark_tick);
					String checkedRadioBtn = RegionalConfigUtil.getLabel(this.app, localisedString,
							null, "checkedRadioButton", languageCode);
					holder.rowView
							.setContentDescription(holder.labelView.getText().toString() + ","
									+ checkedRadioBtn);
				} else {
					holder.tickView.setImageResource(R.drawable.dark_untick);
					String checkedRadioBtn = RegionalConfigUtil.getLabel(this.app, localisedString,
							null, "uncheckedRadioButton", languageCode);
					holder.rowView
							.setContentDescription(holder.labelView.getText().toString() + ","
									+ checkedRadioBtn);
				}

			}
		} catch (Exception e) {
			logger.error("LanguageListViewAdapter getView error", e);
			convertView = null;
		}
		return convertView;
	}
}
