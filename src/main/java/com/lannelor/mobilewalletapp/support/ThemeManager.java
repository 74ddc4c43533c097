package com.lannelor.mobilewalletapp.support;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.utils.BitmapUtils;

public class ThemeManager extends EventBus {

	// singleton implementation ---------------------------
	private static ThemeManager instance = null;
	private static int theme = 1; // default theme

	private static ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;

	}

	public ThemeManager() {

		// set default theme
		theme = 1;

	}

	public static int getThemeColorId(String id) {
		int colorId = AndroidUtils
				.getAppContext()
				.getResources()
				.getIdentifier(
						"theme" + ThemeManager.theme + "_" + id,
						"color",
						AndroidUtils.getAppContext().getResources()
								.getResourcePackageName(ViewIds.used_for_package_name_retrieval));

		return colorId;

	}

	public static int getThemeDrawableId(String id) {

		int resId = AndroidUtils
				.getAppContext()
				.getResources()
				.getIdentifier(
						"theme" + ThemeManager.theme + "_" + id,
						"drawable",
						AndroidUtils.getAppContext().getResources()
								.getResourcePackageName(ViewIds.used_for_package_name_retrieval));

		return resId;
	}

	public static Drawable getThemeDrawable(String id) {

		int resId = AndroidUtils
				.getAppContext()
				.getResources()
				.getIdentifier(
						"theme" + ThemeManager.theme + "_" + id,
						"drawable",
						AndroidUtils.getAppContext().getResources()
								.getResourcePackageName(ViewIds.used_for_package_name_retrieval));

		Bitmap bitmap = BitmapUtils.decodeResource(AndroidUtils.getAppContext(),
				resId);
		Drawable theDrawable = new BitmapDrawable(AndroidUtils.getAppContext().getResources(), bitmap);

		return theDrawable;

	}

	public static void setTheme(int newTheme) {

		if (ThemeManager.theme != newTheme) {

			ThemeManager manager = getInstance();
			ThemeManager.theme = newTheme;

			// notify observers
			manager.fireEvent("cThemeSelect_EVENT_THEME_CHANGED", new Object[] {});

		}

	}

	public static void destroy() {
		if (instance != null) {

			// clear listener
			instance.clearListeners();

			// invalidate self
			instance = null;
			theme = 1;

		}
	}

	public static boolean registerListener(String event, EventListener listener) {
		return getInstance().addListener(event, listener);
	}

	public static boolean unregisterListener(EventListener listener) {
		return getInstance().removeListener(listener);
	}

	public static float fontScale = 2;
	public static float iconScale = 2;
	public static float imageScale = 2;

	/** A listener that runs its work when the theme changes. */
	public static abstract class Callback implements EventListener {
		@Override
		public void onEvent(String eventName, Object... payload) {
			run();
		}

		public abstract void run();
	}
}
