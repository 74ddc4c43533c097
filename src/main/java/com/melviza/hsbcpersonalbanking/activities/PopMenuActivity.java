package com.melviza.hsbcpersonalbanking.activities;

import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.LocalisedString;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.ActivityHelper;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.slf4j.Logger;

public class PopMenuActivity extends HSBCActivity {
	private TextView aboutHeader;
	private TextView versionText3;
	private String okText2 = null;
	private String aboutTitle2 = null;
	private String versionLabel = null;
	private RegionalConfig regionalConfig3;
	private Button copyrightButton;
	private String locale;
	/**
	 * The first entry of the regional config's localised-string list. It stays null when the
	 * config or the list is missing, and the label lookups then receive null.
	 */
	private LocalisedString localisedString3 = null;
	private static final Logger logger = new ClassLogger(PopMenuActivity.class);
	private void createSimpleDialog() {
		// Depends on locale and localisedString3 having been set by createErrorDialog.
		this.okText2 =  RegionalConfigUtil.getLabel(PopMenuActivity.this, this.localisedString3, null, "ok", this.locale);
		this.aboutTitle2 =  RegionalConfigUtil.getLabel(PopMenuActivity.this, this.localisedString3, null, "aboutDialogTitle", this.locale);
		this.versionLabel =  RegionalConfigUtil.getLabel(PopMenuActivity.this, this.localisedString3, null, "version", this.locale);
	}
	private void createDontKeepActivitiesDialog() {
		this.copyrightButton = (Button) this.findViewById(R.id.copyright_btn);
		this.copyrightButton.setText(this.okText2);
		this.aboutHeader = (TextView) this.findViewById(R.id.about_header);
		this.aboutHeader.setText(this.aboutTitle2);
		this.versionText3 = (TextView) this.findViewById(R.id.version_text);
		this.versionText3.setText(this.versionLabel);
	}
	private void createNotSupportedDialog() {
		this.copyrightButton.setOnClickListener(new CopyrightClickListener(this));
	}

	public void createErrorDialog() {
		try{
			HSBCMain app = (HSBCMain) this.getApplication();
			this.locale = EntityLoader.getSavedLocale(this);
			if (StringUtils.isEmpty(this.locale)) {
				this.locale = "en";
			}
			this.regionalConfig3 = app.getRegionalConfig();
			if (this.regionalConfig3 == null) {
				logger.error("Unable Parse Regional Config");
			} else {
				if (this.regionalConfig3 != null && this.regionalConfig3.getLocalisedString() != null) {
					// get(0) on an empty list throws, and the catch at the end of this method
					// handles it.
					this.localisedString3 = (LocalisedString) this.regionalConfig3.getLocalisedString().get(0);
				}
				TextView version = (TextView) this.findViewById(R.id.version_number);
				TextView copyright = (TextView) this.findViewById(R.id.copyright_text);
				if (app.getRegionalConfig() != null) {
					version.setText(EntityLoader.getAppVersionName(PopMenuActivity.this));
					String locale = EntityLoader.getSavedLocale(PopMenuActivity.this);
					if (app.getRegionalConfig().getCopyright() != null) {
						HashMap<String, String> besHashMap = app.getRegionalConfig().getCopyright().get(0);
						String contents = JsonUtil.getContentByLocale(besHashMap, locale);
						if (contents != null && contents.length() > 1) {
							if (contents.contains("%year%")) {
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
								// Replaces every "%year%" with the four-digit current year, taken
								// from the device clock in the default time zone.
								contents = contents.replace("%year%", sdf.format(new Date()));
							}
							copyright.setText(contents);
						}
					}
				}
			}
		}catch(Exception ex){
			// Any failure is logged and the views keep whatever they already show. onCreate still
			// goes on to the label steps.
			logger.error("set menu text error", ex);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.initActivity(this);
		// Both layouts must provide the same view ids that the later steps look up.
		if (!((HSBCMain) this.getApplication()).isRightToLeft()) {
			this.setContentView(R.layout.pop_menu);
		} else {
			this.setContentView(R.layout.pop_menu_r);
		}
		this.createErrorDialog();
		this.createSimpleDialog();
		this.createDontKeepActivitiesDialog();
		this.createNotSupportedDialog();
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// finish() followed by false means the menu is never shown and the screen closes instead.
		finish();
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The same applies when the options menu is first created.
		super.onCreateOptionsMenu(menu);
        finish();
        return false;
	}

}
