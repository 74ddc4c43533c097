package com.melviza.hsbcpersonalbanking;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;

import java.util.Map;

/**
 * Android's Activity.showDialog(id, args) creates a managed dialog with onCreateDialog(id, args), whose default
 * calls onCreateDialog(id); Robolectric's calls only onCreateDialog(id), so a dialog that the app builds in the
 * two-argument one never shows. Here it is created as on a device. (Host fidelity for the app runs.)
 */
@Implements(Activity.class)
public class ShowDialogOnDevice extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        Map<Integer, Dialog> managed = reflector(ManagedDialogs.class, this).getDialogForId();
        if (!managed.containsKey(id)) {
            Dialog dialog = reflector(DialogCalls.class, activity).onCreateDialog(id, args);
            if (dialog == null) {
                return false;
            }
            reflector(DialogCalls.class, activity).onPrepareDialog(id, dialog, args);
            managed.put(id, dialog);
        }
        return super.showDialog(id, args);
    }

    @ForType(ShadowActivity.class)
    interface ManagedDialogs {
        @Accessor("dialogForId")
        Map<Integer, Dialog> getDialogForId();
    }

    @ForType(Activity.class)
    interface DialogCalls {
        Dialog onCreateDialog(int id, Bundle args);

        void onPrepareDialog(int id, Dialog dialog, Bundle args);
    }
}
