package com.lannelor.mobilewalletapp.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.impl.android.Bootstrap;
import com.lannelor.mobilewalletapp.impl.android.config.AndroidConfig;
import com.lannelor.mobilewalletapp.service.SeService;
import com.lannelor.mobilewalletapp.service.SeServiceException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

@RunWith(RobolectricTestRunner.class)
public class SeManagerTest {

    @Test
    public void keepsOneSessionOnTheSimUntilTheServiceShutsDown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigStore.setInstance(new AndroidConfig(context, "mmppui.properties"));
        AppletRegistry.setInstance(null); // another test may have registered readers of its own
        Bootstrap.initialize(context, new SEService(context, null));

        Session session = SeManager.getInstance().getSession();
        assertEquals("SIM1", session.getReader().getName());
        assertSame(session, SeManager.getInstance().getSession());

        // the host app's shutdown on exit
        SeManager.getInstance().getSession().close();
        SeService.getInstance().shutdown();
        SeService.setInstance(null);
        assertTrue(session.isClosed());
        try {
            SeManager.getInstance().getSession();
            fail("no session without the service");
        } catch (SeServiceException expected) {
            assertFalse(expected.getMessage().isEmpty());
        }
    }
}
