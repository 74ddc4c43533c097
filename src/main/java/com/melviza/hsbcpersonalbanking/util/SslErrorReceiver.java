/*
 * Handles the local "SSL pining Exception Broadcast". On receipt it logs the message extra and
 * opens SSLErrorActivity with an "Error Type" extra. It then unregisters itself through
 * SslPinningBroadcaster, so later broadcasts are not handled until the receiver is registered
 * again.
 */
package com.melviza.hsbcpersonalbanking.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.activities.SSLErrorActivity;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

class SslErrorReceiver extends BroadcastReceiver {
    private static final Logger LOG = new ClassLogger(SslErrorReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("SSL pining Exception Broadcast")) {
            String msg = intent.getStringExtra("msg");
            LOG.debug("SSLPinning", msg);
            Bundle bundle = new Bundle();
            bundle.putString("Error Type", "SSL pining");
            Intent activityIntent = new Intent(context, SSLErrorActivity.class);
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            // CLEAR_TOP removes activities above an existing SSLErrorActivity in that task.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityIntent.putExtras(bundle);

            context.startActivity(activityIntent);
            // Unregistering also clears the broadcaster's manager field, so the next
            // broadcastSslException registers afresh.
            SslPinningBroadcaster.unregisterSslReceiver(context);
            LOG.debug("++++++++++++++++++++++++++++++++++++++++++++onReceive SSL exception:++++++++++++++++++++++++++++++++");
        }
    }
}
