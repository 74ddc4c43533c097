/*
 * Stand-in for the Webtrends analytics SDK (com.webtrends.mobile), which no registry serves: an analytics
 * service, so this plain stand-in only lets the app's code run. Its application is Android's own.
 */
package com.webtrends.mobile.android;

import android.app.Application;

public class WebtrendsApplication extends Application {
}
