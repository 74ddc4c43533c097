package com.melviza.hsbcpersonalbanking.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void theRegionalConfigOfTheStandInIsRead() throws Exception {
        String json = new String(Files.readAllBytes(
                Paths.get("stubs/com/melviza/hsbcpersonalbanking/server/files/config/HK.json")), StandardCharsets.UTF_8);
        RegionalConfig config = JsonUtil.getObjectFromJson(json, RegionalConfig.class);
        assertEquals("1.0.0", config.getVersion());
        assertEquals("Network error", config.getLocalisedString().get(0).getNetworkError().get(0).get("en"));
        // untyped parts are HashMaps, as the app casts them
        Map<String, Object> languages = config.getLanguages().get(0);
        HashMap<?, ?> first = (HashMap<?, ?>) ((List<?>) languages.get("orders")).get(0);
        assertEquals("en", first.get("id"));
    }

    @Test
    public void badJsonGivesNullAndLocalesFallBackToTheirLanguage() {
        assertNull(JsonUtil.getObjectFromJson("{\"version\": ", RegionalConfig.class));
        assertNull(JsonUtil.getObjectFromJson("", RegionalConfig.class));
        Map<String, String> texts = new HashMap<String, String>();
        texts.put("zh", "中文");
        assertEquals("中文", JsonUtil.getContentByLocale(texts, "zh_HK"));
        assertNull(JsonUtil.getContentByLocale(texts, "en_GB"));
        assertTrue(JsonUtil.getRspCallbackJson("0000", null).contains("\"statusCode\":\"0000\""));
    }
}
