package com.lannelor.mobilewalletapp.impl.android.wallet;

import android.content.ContentProvider;

import org.simalliance.openmobileapi.SEService;

/**
 * The base class for wallet content provider.
 * 
 * @see ContentProvider
 */
public abstract class WalletContentProvider extends ContentProvider implements SEService.CallBack {

    public static final String[] FIELD_NAMES = { "name", "version", "type", "AID", "vendor", "CLD", "intents", "status" };

    Boolean	initialized = false;
}
