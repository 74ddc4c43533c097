/*
 * Keeps a process-wide registry of CardApplet objects that are looked up by AID, and the static
 * instance must be set before getInstance returns anything but null. When the shared applets list
 * is empty, both lookup methods call the subclass's loadApplets, ignore its return value, and read
 * the applets list again. getApplet throws ProtocolException when no AID matches, and
 * getSelectedApplet uses selectedAid when it is set and otherwise falls back to the first applet
 * in the list.
 */
package com.lannelor.mobilewalletapp.f;

import com.lannelor.mobilewalletapp.utils.ListProvider;
import java.util.Iterator;
import java.util.List;

public abstract class AppletRegistry {

    protected List applets = ListProvider.getInstance().getItems();

    private static AppletRegistry instance;

    public static void setInstance(AppletRegistry instance) {
        AppletRegistry.instance = instance;
    }

    public static AppletRegistry getInstance() {
        return instance;
    }

    protected String selectedAid;

    /**
     * Linear scan in which the first case-insensitive match wins, so an applet with a duplicate
     * AID later in the list is never returned. A null aid matches nothing and ends in
     * ProtocolException.
     */
    public CardApplet getApplet(String aid) throws ProtocolException {
        if (applets.size() == 0) {
            loadApplets();
        }

        for (Iterator i = applets.iterator(); i.hasNext();) {
            CardApplet applet = (CardApplet) i.next();
            if (applet.getAid().equalsIgnoreCase(aid)) {
                return applet;
            }
        }

        throw new ProtocolException();
    }

    public abstract List loadApplets();

    public abstract void reset();

    public CardApplet getSelectedApplet() {
        try {
            CardApplet applet;

            // With no selected AID, the first applet in list order is the default, and an empty
            // list even after loading is reported as ProtocolException.
            if (selectedAid == null) {
                if (applets.size() == 0) {
                    loadApplets();
                }
                if (applets.size() > 0) {
                    applet = (CardApplet) applets.get(0);
                } else {
                    throw new ProtocolException();
                }

            } else {
                applet = getApplet(selectedAid);
            }

            return applet;
        } catch (Throwable error) {
            // Any failure, including the ProtocolException from getApplet, propagates unchanged
            // rather than wrapped.
            throw sneakyThrow(error);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable leaves as it is without the
        // compiler checking it, and the RuntimeException return type only lets callers write throw
        // sneakyThrow(error).
        throw (T) thrown;
    }

}
