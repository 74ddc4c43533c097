package com.melviza.hsbcpersonalbanking.config.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.melviza.hsbcpersonalbanking.data.BranchSearch;
import com.melviza.hsbcpersonalbanking.data.LocaleSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the entity list, a json document:
 * {"global": {...}, "entities": [{"id": "HK", "type": "app", ...}, ...]}.
 */
public class EntityConfigParser {

    public static final String ENTITIES = "entities";
    public static final String GLOBAL = "global";

    private static final Gson GSON = new Gson();

    /**
     * @return "entities": the entities by id in the list's order (LinkedHashMap of LocaleSettings), and
     *         "global": the global settings (BranchSearch)
     * @throws ConfigParseException when the document is not an entity list
     */
    public HashMap<String, Object> parse3(InputStream input) throws ConfigParseException {
        EntityList list;
        try {
            Reader reader = new InputStreamReader(input, "UTF-8");
            list = GSON.fromJson(reader, EntityList.class);
        } catch (IOException e) {
            throw new ConfigParseException("cannot read the entity list", e);
        } catch (JsonParseException e) {
            throw new ConfigParseException("malformed entity list", e);
        }
        if (list == null || list.entities == null || list.entities.isEmpty()) {
            throw new ConfigParseException("the entity list holds no entity");
        }
        LinkedHashMap<String, LocaleSettings> entities = new LinkedHashMap<String, LocaleSettings>();
        for (LocaleSettings entity : list.entities) {
            if (entity == null || entity.getTitle() == null || entity.getEntries() == null
                    || entity.getEntries().isEmpty()) {
                throw new ConfigParseException("an entity without id or languages");
            }
            entities.put(entity.getTitle(), entity);
        }
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put(ENTITIES, entities);
        result.put(GLOBAL, list.global);
        return result;
    }

    static class EntityList {
        @SerializedName(GLOBAL)
        BranchSearch global;
        @SerializedName(ENTITIES)
        List<LocaleSettings> entities = new ArrayList<LocaleSettings>();
    }
}
