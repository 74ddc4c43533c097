package com.melviza.hsbcpersonalbanking.config.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.melviza.hsbcpersonalbanking.data.BranchSearch;
import com.melviza.hsbcpersonalbanking.data.LocaleSettings;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

public class EntityConfigParserTest {

    @SuppressWarnings("unchecked")
    @Test
    public void theBundledEntityListGivesTheEntitiesInOrderWithTheirLanguages() throws Exception {
        InputStream in = new FileInputStream("src/main/res/raw/entitylist_android.json");
        Map<String, Object> list = new EntityConfigParser().parse3(in);
        in.close();
        LinkedHashMap<String, LocaleSettings> entities = (LinkedHashMap<String, LocaleSettings>) list.get("entities");
        assertEquals(new ArrayList<String>(entities.keySet()), java.util.Arrays.asList("HK", "UK"));
        LocaleSettings hk = entities.get("HK");
        assertEquals("app", hk.getVersion());
        assertEquals("web", entities.get("UK").getVersion());
        // a locale finds its own entry, else its language's, else the primary one
        assertEquals("滙豐香港", hk.descriptionFor(new Locale("zh", "HK")));
        assertEquals("zh_HK", hk.findEntry(new Locale("fr"), new Locale("zh", "HK")).getLanguageTag());
        assertEquals("en", hk.entryFor(new Locale("en", "GB")).getLanguageTag());
        assertEquals("en", hk.entryFor(new Locale("fr")).getLanguageTag());
        assertNull(hk.subtitleFor(Locale.ENGLISH));
        BranchSearch global = (BranchSearch) list.get("global");
        assertEquals("1.0", global.getFilter().getEntities().get("en").getValue());
    }

    @Test
    public void aDocumentThatIsNoEntityListIsRefused() {
        for (String json : new String[] {"{\"entities\": [", "{\"global\": {}}", "{\"entities\": [{\"id\": \"HK\"}]}"}) {
            try {
                new EntityConfigParser().parse3(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
                fail("accepted " + json);
            } catch (ConfigParseException e) {
                // refused
            }
        }
    }
}
