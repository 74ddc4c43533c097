/* Stand-in for the Webtrends analytics SDK's set-up: see WebtrendsApplication. */
package com.webtrends.mobile.analytics;

import android.content.Context;

public final class cb {

    private cb() {
    }

    public static void a(Context context) {
        cf.b().start(context);
    }
}
