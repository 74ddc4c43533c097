package com.brivarex.nfc.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.brivarex.webtrends.WebtrendsTracker;
import com.google.gson.GsonBuilder;
import com.webtrends.mobile.analytics.cb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NfcConfigModelsTest {

    private static final String CONFIG = "{\"img\":\"x\",\"offline\":1,"
            + "\"alertItems\":[{\"messageHeader\":[{\"title\":[{\"en\":\"Pay\"}]}],"
            + "\"messageContent\":[{\"highValuePaymentPinAccepted\":[{\"en\":\"Accepted\"}]}],"
            + "\"messageButton\":[{\"changeNfcSettings\":[{\"en\":\"Settings\"}]}]}],"
            + "\"pageItems\":[{\"pinEnter\":[{\"webtrends\":[{\"eventPath\":\"/nfc/pin\","
            + "\"eventDesc\":\"Enter PIN\",\"customData\":{\"WT.cg_n\":\"NFC\"}}]}]}]}";

    @Test
    public void configJsonFillsTheAlertTextsAndThePageEventsThatAreSent() {
        NfcJsonConfig config = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .fromJson(CONFIG, NfcJsonConfig.class);
        NfcAlertItems alerts = config.getAlertItems().get(0);
        assertEquals("Pay", alerts.getMessageHeader().get(0).getTitle().get(0).get("en"));
        assertEquals("Accepted", alerts.getMessageContent().get(0).getHighValuePaymentPinAccetped().get(0).get("en"));
        assertEquals("Settings", alerts.getMessageButton().get(0).getChangeNfcSettings().get(0).get("en"));

        cb.a(RuntimeEnvironment.getApplication());
        WebtrendsTracker.send(config.getPageItems().get(0).getPinEnter().get(0).getWebtrends());
        String sent = ShadowLog.getLogsForTag("Webtrends").get(0).msg;
        assertTrue(sent, sent.startsWith("/nfc/pin") && sent.contains("WT.cg_n=NFC") && sent.contains("eventDesc=Enter PIN"));
    }
}
