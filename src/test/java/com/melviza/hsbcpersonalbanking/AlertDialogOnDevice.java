package com.melviza.hsbcpersonalbanking;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.widget.Button;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Android's Activity.showDialog creates a managed dialog (its buttons too) before it calls onPrepareDialog;
 * Robolectric's calls onPrepareDialog first, so the app's onPrepareDialog finds no buttons. Here a dialog's
 * buttons are asked for only once it is created, as on a device. (Host fidelity for the app runs.)
 */
@Implements(AlertDialog.class)
public class AlertDialogOnDevice extends ShadowAlertDialog {

    @RealObject
    private AlertDialog dialog;

    @Implementation
    protected Button getButton(int whichButton) {
        dialog.create();
        return reflector(AlertDialogReflector.class, dialog).getButton(whichButton);
    }

    @ForType(AlertDialog.class)
    interface AlertDialogReflector {
        @Direct
        Button getButton(int whichButton);
    }
}
