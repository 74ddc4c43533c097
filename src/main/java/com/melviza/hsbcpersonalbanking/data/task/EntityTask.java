package com.melviza.hsbcpersonalbanking.data.task;

import android.content.Context;

import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.data.BranchInfo;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.LocaleSettings;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the entity list: the checked local copy or a fresh download, else the list bundled with the app.
 * Its result holds "entities" (entities by id), "global" (global settings) and "lanList" (one row per entity
 * and language). Result code 0 on success, 1 when no list can be read, 3 when SSL pinning failed.
 */
public class EntityTask extends CallbackTask {

    private static final org.slf4j.Logger LOG = new ClassLogger(EntityTask.class);

    public static final String ENTITIES = "entities";
    public static final String GLOBAL = "global";
    public static final String LANGUAGE_LIST = "lanList";

    private final Context context;

    public EntityTask(Context context, ActivityCallback taskOwner, int ref) {
        super(taskOwner, ref);
        if (context == null) {
            throw new IllegalArgumentException("owner must not be null");
        }
        this.context = context.getApplicationContext();
    }

    @SuppressWarnings("unchecked")
    protected HashMap<String, Object> loadEntities() {
        EntityLoader loader = new EntityLoader(context);
        HashMap<String, Object> data = loader.loadEntitiesDefault();
        Exception error = loader.getLastException();
        if (data == null && error != null && "SSL pining Exception".equals(error.getMessage())) {
            setStatus(3);
            return null;
        }
        if (data == null) {
            LOG.debug("no entity list from the server, using the bundled one");
            data = loader.loadEntitiesFallback(true);
        }
        if (data == null) {
            setStatus(1);
            return null;
        }
        LinkedHashMap<String, LocaleSettings> entities = (LinkedHashMap<String, LocaleSettings>) data.get(ENTITIES);
        List<BranchInfo> rows = new ArrayList<BranchInfo>();
        for (Map.Entry<String, LocaleSettings> entity : entities.entrySet()) {
            loader.collectEntityItems(entity.getKey(), entity.getValue(), rows);
        }
        data.put(LANGUAGE_LIST, rows);
        return data;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return loadEntities();
    }
}
