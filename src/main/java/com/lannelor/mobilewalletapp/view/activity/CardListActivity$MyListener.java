package com.lannelor.mobilewalletapp.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives broadcast intents and passes them to the card list activity.
 */
public class CardListActivity$MyListener extends BroadcastReceiver
{

    CardListActivity activity;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        CardListActivity.log.a("get in the on recieve............");
        activity.handleIntent(intent);
    }
}
