/*
 * Item handler for the language list. It marks the tapped row as selected, returns the chosen
 * language's locale to the caller as the "locale" extra with RESULT_OK, and closes the selector
 * with a top-to-bottom animation.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.app.Activity;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.data.BranchInfo;

class LanguageItemClickListener implements OnItemClickListener {

    final LanguageSelectorActivity activity;

    LanguageItemClickListener(LanguageSelectorActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions are ignored.
        if(position >= 0) {
            try {
                this.activity.adapter.setSelectedIndex(position);
                // Invalidating the data makes the list redraw, so the new selection shows before
                // the activity closes.
                this.activity.adapter.notifyDataSetInvalidated();
                // The position is used as an index into languages, so the adapter rows must match
                // that list. A bad index or an entry that is not a BranchInfo throws and is only
                // logged, and the selector stays open.
                BranchInfo language = (BranchInfo)this.activity.languages.get(position);
                Intent intent = new Intent();
                intent.putExtra("locale", language.getLocale());
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
                this.activity.overridePendingTransition(R.anim.in_topbottom, R.anim.out_topbottom);
            } catch (Exception e) {
                LanguageSelectorActivity.LOG.error("Click language selector item error!", e);
            }

        }
    }
}
