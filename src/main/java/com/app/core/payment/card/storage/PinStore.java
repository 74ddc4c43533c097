package com.app.core.payment.card.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.d.a.c.b.HexUtil;

/**
 * Provides methods for manipulating the simulated PIN, stored in the
 * shared preferences.
 */
public class PinStore {

    /** Initialization PIN as a byte[]. */
    private static byte[] defaultPin = {(byte) 0x31, (byte) 0x32,
            (byte) 0x33, (byte) 0x34};

    // Constants to identify the data to store.
    private static final int PIN_APPSTATUS = 1;
    private static final int PIN_PIN = 2;
    private static final int PIN_PINRETRIES = 3;
    private static final int PIN_PINMODE = 4;

    /** Keys of stored value in the preferences. */
    private static final String[] keyNames = {
        "ApplicationStatus",
        "PIN",
        "PINRetries",
        "PINMode",
        "DebugInfo"
    };

    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * Constructor.
     *
     * @param c Context to be associated with the preference storage.
     */
    public PinStore(Context c) {

        context = c;
    }

    /**
     * Indicate whether the application use embedded PIN or stored one.
     *
     * @return True if the PIN was simulated.
     */
    public static boolean isSimulated() {

        return false;
    }

    /**
     * Stores a value under a given name in the preferences.
     *
     * @param pin      Identifies the value, see PIN_*.
     * @param dataName The associated value to the key.
     * @return true if the operation succeeded.
     */
    private boolean storeValue(int pin, String dataName) {

        boolean resultCode = true;

        prefs = context.getSharedPreferences(
            "BankAppSimu",
            Context.MODE_PRIVATE
        );
        editor = prefs.edit();
        try {

            editor.putString(keyNames[pin - 1], dataName);
            editor.commit();

        } catch (Exception e) {

            resultCode = false;
        }

        return resultCode;
    }

    /**
     * Stores the number of retries in the preference.
     *
     * @param val Number of retries allowed.
     */
    private void storeRetryCount(int val) {

        storeValue(PIN_PINRETRIES, val + "");
    }

    /**
     * Stores the PIN mode in the preference.
     *
     * @param mode PIN mode.
     */
    public final void storePinMode(int mode) {

        storeValue(PIN_PINMODE, mode + "");
    }

    /**
     * Stores the PIN in the preference.
     *
     * @param pin Default PIN code. Typically { '1', '2', '3', '4' }.
     */
    public final void storePin(byte[] pin) {

        storeValue(PIN_PIN, HexUtil.toHexSeparated(pin, ""));
    }

    /**
     * Initializes the number of retries, the PIN, the application status
     * and the PIN mode to 3, {'1', '2', '3', '4'}, 20 and 1 respectively.
     * All informations are stored in the preferences.
     *
     * @return true if the operation succeeded.
     */
    public final boolean initialize() {

        boolean resultCode = true;

        try {

            storeRetryCount(3);
            storePin(defaultPin);
            storeApplicationStatus();
            storePinMode(1);

        } catch (Exception ex) {

            resultCode = false;
        }

        return resultCode;
    }

    /**
     * Stores the application status in the preference.
     *
     * @return 0x9000 on success, -1 on error.
     */
    public final int storeApplicationStatus() {

        // Best case (0x9000)
        int returnCode = 0x9000;

        try {

            storeValue(PIN_APPSTATUS, 0x14 + "");

        } catch (Exception ex) {

            returnCode = -1;
        }

        return returnCode;
    }
}
