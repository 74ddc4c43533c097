/*
 * Feeds a list view with one row per branch entry, each showing the entry's name and its language
 * name, or the language name alone. The constructor pulls accessibility labels for checked and
 * unchecked rows from the regional config, falling back to "en" when no locale is saved. getView
 * inflates a left-to-right or right-to-left row layout, keeps its views in a row holder on the tag
 * for reuse, and marks the row at selectedIndex with the checked icon, colour and description.
 * Callers set the selection, colours and modes through the setters before rows are drawn.
 */
package com.melviza.hsbcpersonalbanking.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.BranchInfo;
import com.melviza.hsbcpersonalbanking.data.BranchSearch;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.OpeningHours;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.json.LocalisedString;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import org.slf4j.Logger;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * List adapter for country first page which lists all countries
 */
public class CountryListAdapter extends BaseAdapter {

    /**
     * Logs the failure to read the regional config.
     */
    private static final Logger LOG = new ClassLogger(CountryListAdapter.class);
    private LayoutInflater       inflater          = null;
    private List<BranchInfo>     items             = null;
    /**
     * Position of the checked row; -1 matches no position, so every row starts unchecked.
     */
    private int                  selectedIndex     = -1;
    private BranchSearch         languageProvider  = null;
    /**
     * When true rows show only the language name, otherwise "name (language)".
     */
    private boolean              showNameOnly      = false;
    /**
     * Picks the mirrored row layout, but only for rows inflated after it is set.
     */
    private boolean              rightToLeft       = false;
    /**
     * Both colours default to black until setTextColors is called.
     */
    private int                  checkedColor      = Color.BLACK;
    private int                  uncheckedColor    = Color.BLACK;

    private HSBCMain        hsbcApp;
    private RegionalConfig  regionalConfig;
    private LocalisedString localisedString    = null;
    private String          defaultLanguage;
    /**
     * These stay empty when the regional config is missing, so a row's content description then
     * ends with a bare comma.
     */
    private String          checkedDescription = "";
    private String          uncheckedDescription = "";
    private Activity activity;
    private Bitmap bitmap;

    /**
     * Constructor for the adapter which need the activity and items
     * 
     * @param context
     * @param items
     */
    public CountryListAdapter(final Activity context, final List<BranchInfo> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        // The activity's application must be the app's own application class, or this cast throws
        // ClassCastException.
        hsbcApp = (HSBCMain) context.getApplication();
        languageProvider = hsbcApp.getLocaleConfig();

        this.activity = context;
        regionalConfig = hsbcApp.getRegionalConfig();
        if (regionalConfig == null) {
            LOG.error("Unable Parse Regional Config");
        } else {
            // get localised string from reginal config
            if (regionalConfig != null && regionalConfig.getLocalisedString() != null) {
                // Only the first localised-string set is used for label lookups.
                localisedString = regionalConfig.getLocalisedString().get(0);
            }

            // get current local information
            defaultLanguage = EntityLoader.getSavedLocale(hsbcApp);

            // when address locale is null, we will set default language as "en"
            if (StringUtils.isEmpty(defaultLanguage)) {
                // An empty saved locale falls back to English for the label lookups below.
                defaultLanguage = "en";
            }

            // get the title description
            checkedDescription = RegionalConfigUtil.getLabel(activity, localisedString, null, "checkedRadioButton", defaultLanguage);
            uncheckedDescription = RegionalConfigUtil.getLabel(activity, localisedString, null, "uncheckedRadioButton", defaultLanguage);
        }
    }

    /**
     * Only stored; the list shows it on its next redraw.
     */
    public void setSelectedIndex(final int index) {
        this.selectedIndex = index;
    }

    /**
     * Arguments come unchecked first, then checked.
     */
    public void setTextColors(final int uncheckedColor, final int checkedColor) {
        this.uncheckedColor = uncheckedColor;
        this.checkedColor = checkedColor;
    }

    public void setShowNameOnly(final boolean showNameOnly) {
        this.showNameOnly = showNameOnly;
    }

    /**
     * Recycled rows keep the layout they were first inflated with.
     */
    public void setRightToLeft(final boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView are not asked for positions.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        CountryRowHolder holder;
        View returnView;

        // A new row is inflated only when there is no recycled view; a recycled one carries its
        // holder in its tag.
        if (convertView == null) {
            // inflate layout to holder
            if (!rightToLeft) {
                returnView = inflater.inflate(R.layout.country_list_row, null);
            } else {
                returnView = inflater.inflate(R.layout.country_list_row_r, null);
            }
            holder = new CountryRowHolder(this);
            holder.label = (TextView) returnView.findViewById(R.id.text);
            holder.icon = (ImageView) returnView.findViewById(R.id.icon);
            returnView.setTag(holder);
        } else {
            returnView = convertView;
            holder = (CountryRowHolder) convertView.getTag();
        }

        // set the country name and also address locale
        BranchInfo item = items.get(position);
        // Entries that are null or have no code get an empty label but still get the check marker
        // below.
        if (item != null && item.getCode() != null) {
            String lang = item.getLanguage();
            // A missing or blank language falls back to "en".
            if (lang == null || "".equals(lang.trim())) {
                lang = "en";
            }
            Locale locale = EntityLoader.parseLocale(lang);
            // The language name is shown in that language itself, for example "de" gives
            // "Deutsch".
            String langName = locale.getDisplayLanguage(locale);
            Map<String, OpeningHours> m = languageProvider.getLanguageNames();
            // A name from the language provider's map replaces the locale's display name when one
            // exists for this code.
            if (m != null && m.get(lang) != null) {
                langName = m.get(lang).getName();
            }

            if (!showNameOnly) {
                // For example name "Germany" and language "Deutsch" give "Germany (Deutsch)".
                holder.label.setText(item.getName() + " (" + langName + ")");
            } else {
                holder.label.setText(langName);
            }

        } else {
            holder.label.setText("");
        }

        // set selected icon according to seledted index
        if (selectedIndex == position) {
            // Only the row at selectedIndex gets the checked icon, colour and description; all
            // others are reset, so recycled rows do not keep old state.
            holder.icon.setImageResource(R.drawable.red_checked_icon);
            // The description is appended to the shown text so screen readers announce the check
            // state.
            holder.label.setContentDescription(holder.label.getText() + "," + checkedDescription);
            holder.label.setTextColor(checkedColor);
        } else {
            holder.icon.setImageResource(R.drawable.red_unchecked_icon);
            holder.label.setContentDescription(holder.label.getText() + "," + uncheckedDescription);
            holder.label.setTextColor(uncheckedColor);
        }

        return returnView;
    }

}
