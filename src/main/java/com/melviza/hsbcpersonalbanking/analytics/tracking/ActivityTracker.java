package com.melviza.hsbcpersonalbanking.analytics.tracking;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.task.ImagePrepareTask;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;
import com.webtrends.mobile.analytics.cf;
import com.webtrends.mobile.analytics.e;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * What the screens share for the user's eyes and the analytics: the loading background, screen views, and
 * the customer type that the background may depend on.
 */
public final class ActivityTracker {

    private static final org.slf4j.Logger LOG = new ClassLogger(ActivityTracker.class);

    static final String CUSTOMER_TYPE_DEPENDENT_KEY = "customerTypeDependentBackgroundEnabled";
    static final String CUSTOMER_TYPE_KEY = "AppCustomerTypeBackground";

    private ActivityTracker() {
    }

    /**
     * Shows the screen's background: the image prepared for this screen size (ImagePrepareTask), else the
     * bundled one.
     */
    public static void loadBackground(ImageView view, Activity activity) {
        if (view == null) {
            return;
        }
        String path = new PrefsHelper(activity).getString(ImagePrepareTask.getCacheKey(activity));
        Bitmap bitmap = null;
        if (path.length() > 0 && new File(path).isFile()) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(R.drawable.bg);
        }
    }

    /**
     * Records a view of the screen.
     */
    public static void track(Activity activity) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("screen", activity.getClass().getSimpleName());
        try {
            cf.b().b("screen", data);
        } catch (e ex) {
            LOG.error("screen tracking error", ex);
        }
    }

    /**
     * Keeps whether the regional configuration makes the background depend on the customer type
     * ("true"/"false").
     */
    public static void setCustomerTypeDependent(String dependent, Context context) {
        new PrefsHelper(context).putString(CUSTOMER_TYPE_DEPENDENT_KEY, dependent);
    }

    /**
     * @return "true" when the background depends on the customer type, else "false"
     */
    public static String isCustomerTypeAvailable(Context context) {
        return String.valueOf("true".equals(new PrefsHelper(context).getString(CUSTOMER_TYPE_DEPENDENT_KEY)));
    }

    /**
     * @return the customer type that a web page saved, or ""
     */
    public static String getSavedCustomerType(Context context) {
        return new PrefsHelper(context).getString(CUSTOMER_TYPE_KEY);
    }

    /**
     * @return true while the app is in the background
     */
    public static Boolean isAppInBackground(Context context) {
        HSBCMain app = (HSBCMain) context.getApplicationContext();
        return Boolean.valueOf(app.isRunInBackground());
    }
}
