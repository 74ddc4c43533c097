/*
 * Opens the terms entry tapped in the list by pushing a help message fragment whose `webURL` is
 * that entry's key.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

class SettingsHelpTCItemClickListener implements AdapterView.OnItemClickListener {
    final SettingsHelpTCActivity activity;

    SettingsHelpTCItemClickListener(SettingsHelpTCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
        Bundle bundle = new Bundle();
        SettingsHelpTCActivity.log.debug("webURL {}", this.activity.items.get(pos).getKey());
        // `pos` indexes straight into the activity's `items`, so the list and the adapter behind
        // it must stay in the same order.
        bundle.putString("webURL", this.activity.items.get(pos).getKey());
        Fragment fragment = new SettingsHelpMessageFragment();
        fragment.setArguments(bundle);
        // No header title is set here, unlike the other help links.
        MainMenuActivity.pushFragment(fragment);
    }
}
