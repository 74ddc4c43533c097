package com.melviza.hsbcpersonalbanking.absl;

import android.view.KeyEvent;
import android.view.View;

import com.melviza.hsbcpersonalbanking.absl.geo.GeocodeTask;
import com.melviza.hsbcpersonalbanking.absl.json.AbslGeoCodeData;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

/**
 * Enter in the search box looks up the address (GeocodeTask); its result moves the search there.
 */
class SearchKeyListener implements View.OnKeyListener {

    final AbslActivity activity;

    SearchKeyListener(AbslActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return true;
        }
        String address = activity.searchEditText.getText().toString().trim();
        if (StringUtils.isEmpty(address)) {
            return true;
        }
        activity.hideKeyboard();
        activity.searchEditText.clearFocus();
        if (!EntityLoader.isNetworkAvailable(activity)) {
            activity.showNoNetworkDialog();
            return true;
        }
        String locale = EntityLoader.getSavedLocale(activity);
        if (StringUtils.isEmpty(locale)) {
            locale = "en";
        }
        activity.handler.sendEmptyMessage(1);
        GeocodeTask task = new GeocodeTask(activity, activity, AbslActivity.TASK_GEOCODE,
                (AbslGeoCodeData) activity.config.getGeocodeData().get(0), locale);
        task.execute(address);
        activity.runningTasks.add(task);
        return true;
    }
}
