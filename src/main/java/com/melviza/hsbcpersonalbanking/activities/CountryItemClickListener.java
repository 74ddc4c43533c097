package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;
import android.widget.AdapterView;

import com.melviza.hsbcpersonalbanking.data.BranchInfo;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.util.DensityUtil;

/**
 * Chooses the entity and language of the clicked row, then goes on to the start screen
 * (LoadingActivity, through the NFC auto-pay check of CountrySelectorActivity).
 */
class CountryItemClickListener implements AdapterView.OnItemClickListener {

    final CountrySelectorActivity activity;

    CountryItemClickListener(CountrySelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.activity.countries == null || position < 0 || position >= this.activity.countries.size()
                || DensityUtil.isFastClick()) {
            return;
        }
        BranchInfo row = this.activity.countries.get(position);
        this.activity.countryAdapter.setSelectedIndex(position);
        this.activity.countryAdapter.notifyDataSetChanged();
        EntityLoader.saveEntityPrefs(this.activity, row.getCode(), row.getCity(), row.getLocale());
        EntityLoader.setAppLocale(this.activity.getBaseContext(), EntityLoader.parseLocale(row.getLocale()));
        this.activity.app.setRegionalConfig(null);
        CountrySelectorActivity.logger.debug("entity chosen:{} {}", row.getCode(), row.getLocale());
        this.activity.createNotSupportedDialog();
    }
}
