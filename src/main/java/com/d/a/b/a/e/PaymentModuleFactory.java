package com.d.a.b.a.e;

import android.text.TextUtils;

import com.app.core.payment.card.provider.BridgedSecureElementProvider;
import com.app.core.payment.card.provider.DirectSecureElementProvider;

/**
 * Creates the payment module for a settings object and keeps the current one.
 */
public class PaymentModuleFactory {

    private static PaymentModule current = null;

    public static synchronized PaymentModule getCurrentModule() {
        return current;
    }

    /**
     * @return the current module when it serves the same applet, otherwise a new one
     */
    public static synchronized PaymentModule getModule(PaymentSettings settings) {
        if (current != null && TextUtils.equals(current.getSettings().getLabel(), settings.getLabel())
                && TextUtils.equals(current.getSettings().getPrefix(), settings.getPrefix())) {
            return current;
        }
        return createModule(settings);
    }

    /**
     * Creates a module, which becomes the current one: through the bridge applet when the settings
     * name one, otherwise selecting the applet directly.
     */
    public static synchronized PaymentModule createModule(PaymentSettings settings) {
        if (TextUtils.isEmpty(settings.getPrefix())) {
            current = new DirectSecureElementProvider(settings);
        } else {
            current = new BridgedSecureElementProvider(settings);
        }
        return current;
    }
}
