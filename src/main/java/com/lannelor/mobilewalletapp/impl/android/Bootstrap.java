/*
 * Installs the Android implementations behind the app's process-wide singletons: logging,
 * resources, secure-element connections, countdown controllers, lists, the refresh callback, the
 * engine registry and the two holders. Logging goes first because classes here, such as
 * RootChecker and SeConnection, create their log sinks from LogFactory.getInstance() as they are
 * built. The applet registry is replaced only when none exists. The SeService wrapper is rebuilt
 * on every call around the given SEService.
 */
package com.lannelor.mobilewalletapp.impl.android;

import android.content.Context;

import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.f.ConnectionFactory;
import com.lannelor.mobilewalletapp.engine.EngineRegistry;
import com.lannelor.mobilewalletapp.engine.impl.SimpleEngineRegistry;
import com.lannelor.mobilewalletapp.holder.ConfigHolder;
import com.lannelor.mobilewalletapp.holder.SessionHolder;
import com.lannelor.mobilewalletapp.impl.android.countdown.CountdownFactory;
import com.lannelor.mobilewalletapp.impl.android.providers.EmptyListProvider;
import com.lannelor.mobilewalletapp.impl.android.providers.NoOpCallback;
import com.lannelor.mobilewalletapp.impl.android.providers.TodayDateProvider;
import com.lannelor.mobilewalletapp.impl.android.se.ReaderProvider;
import com.lannelor.mobilewalletapp.impl.android.se.SeConnectionFactory;
import com.lannelor.mobilewalletapp.impl.defaults.DefaultCouponEntity;
import com.lannelor.mobilewalletapp.impl.defaults.DefaultImageEntity;
import com.lannelor.mobilewalletapp.impl.log.AndroidLoggerFactory;
import com.lannelor.mobilewalletapp.platform.Platform;
import com.lannelor.mobilewalletapp.service.SeService;
import com.lannelor.mobilewalletapp.utils.ListProvider;
import com.lannelor.mobilewalletapp.utils.Refreshable;
import com.lannelor.mobilewalletapp.utils.ResourceProvider;
import com.lannelor.mobilewalletapp.utils.logging.LogFactory;

import org.simalliance.openmobileapi.SEService;

public class Bootstrap {

    /**
     * Must run before any code reads these singletons. The context goes only to the refresh
     * callback, and seService goes to the reader provider and to SeService.
     */
    public static void initialize(Context context, SEService seService) {
        LogFactory.setInstance(new AndroidLoggerFactory());

        ResourceProvider.setInstance(new TodayDateProvider());
        ConnectionFactory.setInstance(new SeConnectionFactory());

        Platform.setInstance(new CountdownFactory());
        ListProvider.setInstance(new EmptyListProvider());

        Refreshable.setInstance(new NoOpCallback(context));

        EngineRegistry.setInstance(new SimpleEngineRegistry());

        ConfigHolder.setInstance(new DefaultCouponEntity());
        SessionHolder.setInstance(new DefaultImageEntity());

        // Keeps an existing registry, so a repeated initialization does not discard readers
        // already loaded into it.
        if (AppletRegistry.getInstance() == null) {
            AppletRegistry.setInstance(new ReaderProvider(seService));
        }
        // Unlike the registry, this wrapper is replaced on each call.
        SeService.setInstance(new SeService(seService));
    }

}
