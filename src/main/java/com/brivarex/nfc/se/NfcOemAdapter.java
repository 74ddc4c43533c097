/*
 * Wraps an NfcAdapter and reaches three vendor methods by name through reflection. They are looked
 * up once in the constructor and invoked later on the same adapter. If any of the three is absent,
 * the constructor throws IllegalArgumentException, so an instance exists only where all three
 * resolve. Every invoke failure, including an exception thrown inside the vendor method, is
 * rethrown as IllegalArgumentException naming that method.
 */
package com.brivarex.nfc.se;

import android.nfc.NfcAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NfcOemAdapter {
    private final NfcAdapter adapter;
    private final Method cardModeMethod;
    private final Method routeInfoMethod;
    private final Method uiccCheckMethod;

    public NfcOemAdapter(NfcAdapter adapter) {
        this.adapter = adapter;
        try {
            // getMethod with an empty parameter list matches only public no-argument methods,
            // including inherited ones.
            this.routeInfoMethod = NfcAdapter.class.getMethod("getCurrentSeRouteInfo", new Class[0]);
            this.cardModeMethod = NfcAdapter.class.getMethod("activateCardMode", new Class[0]);
            this.uiccCheckMethod = NfcAdapter.class.getMethod("hasUiccTypeSecureElement", new Class[0]);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("NfcAdapter doesn't have the OEM methods", e);
        }
    }

    public int getRouteInfo() {
        try {
            // The reflective result comes back boxed, so it is cast to Integer and unboxed to give
            // the route value.
            return ((Integer) this.routeInfoMethod.invoke(this.adapter, new Object[0])).intValue();
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Unable to invoke getCurrentSeRouteInfo", e);
        } catch (IllegalAccessException e2) {
            throw new IllegalArgumentException("Unable to invoke getCurrentSeRouteInfo", e2);
        } catch (InvocationTargetException e3) {
            throw new IllegalArgumentException("Unable to invoke getCurrentSeRouteInfo", e3);
        }
    }

    public void switchToCardMode() {
        try {
            this.cardModeMethod.invoke(this.adapter, new Object[0]);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Unable to invoke activateCardMode", e);
        } catch (IllegalAccessException e2) {
            throw new IllegalArgumentException("Unable to invoke activateCardMode", e2);
        } catch (InvocationTargetException e3) {
            throw new IllegalArgumentException("Unable to invoke activateCardMode", e3);
        }
    }
}
