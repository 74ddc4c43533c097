/*
 * Click handler for one offer. It opens the URL at the stored index in the in-app browser,
 * choosing the landscape browser activity in landscape mode, and slides it in from the right.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

class OfferClickListener implements OnClickListener {

    final HomeActivity activity;
    final int index;

    OfferClickListener(HomeActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public void onClick(View view) {
        try {
            // An index beyond offerUrls or a non-string entry throws. The catch only logs, so the
            // tap does nothing.
            String url = (String)this.activity.offerUrls.get(this.index);
            Intent intent = new Intent(this.activity, HSBCActivity.isLandscapeMode()?MainBrowserActivity_New.class:MainBrowserActivity.class);
            Bundle extras = new Bundle();
            extras.putString("url", url);
            intent.putExtras(extras);
            this.activity.startActivity(intent);
            this.activity.playRightLeftTransition();
        } catch (Exception e) {
            HomeActivity.logger.error("offers onclick error");
        }

    }
}
