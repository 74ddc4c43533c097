package com.melviza.hsbcpersonalbanking.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON helpers over Gson (fields marked with Expose) and org.json.
 */
public final class JsonUtil {

    private static final org.slf4j.Logger LOG = new ClassLogger(JsonUtil.class);

    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
            .disableHtmlEscaping().registerTypeAdapterFactory(new PlainContainerFactory()).create();

    private JsonUtil() {
    }

    public static Gson getGsonInstance() {
        return GSON;
    }

    /**
     * @return the object read from the json, or null when the json is empty or malformed
     */
    public static <T> T getObjectFromJson(String json, Class<T> clazz) {
        try {
            return getObjectFromJsonThrowError(json, clazz);
        } catch (Exception e) {
            LOG.error("parse json to " + clazz.getSimpleName() + " error", e);
            return null;
        }
    }

    /**
     * @return the object read from the json
     * @throws JsonParserException when the json is empty or malformed
     */
    public static <T> T getObjectFromJsonThrowError(String json, Class<T> clazz) throws Exception {
        if (json == null || json.trim().length() == 0) {
            throw new JsonParserException("empty json for " + clazz.getSimpleName());
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            throw new JsonParserException(e);
        }
    }

    public static String getJsonFromJavaObject(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * @return the json answer of a web hook: {"statusCode": code, "resValue": {values}}
     */
    public static String getRspCallbackJson(String statusCode, Map<String, String> resValue) {
        JSONObject rsp = new JSONObject();
        try {
            rsp.put("statusCode", statusCode);
            if (resValue != null) {
                rsp.put("resValue", new JSONObject(resValue));
            }
        } catch (Exception e) {
            LOG.error("build callback json error", e);
        }
        return rsp.toString();
    }

    /**
     * @return the text of a locale map for the locale, else for its language, else null
     */
    public static String getContentByLocale(Map<String, String> content, String locale) {
        if (content == null || locale == null) {
            return null;
        }
        String text = content.get(locale);
        if (text == null && locale.indexOf('_') > 0) {
            text = content.get(locale.substring(0, locale.indexOf('_')));
        }
        return text;
    }

    /**
     * @return the text for the locale in the first map of the list
     */
    public static String getFirstNodeContentByLocale(List<? extends Map<String, String>> nodes, String locale) {
        if (nodes == null || nodes.isEmpty()) {
            return null;
        }
        return getContentByLocale(nodes.get(0), locale);
    }

    /**
     * @return the string value of the key in the first object of the array, or null
     */
    public static String getFirstJsonNodeByKey(JSONArray array, String key) {
        if (array == null || array.length() == 0) {
            return null;
        }
        JSONObject first = array.optJSONObject(0);
        return first == null || !first.has(key) ? null : first.optString(key);
    }

    /**
     * @return the first object of the array held under the key, or null
     */
    public static JSONObject getFirstJsonObjectByKey(JSONObject obj, String key) {
        if (obj == null) {
            return null;
        }
        JSONArray array = obj.optJSONArray(key);
        return array == null ? null : array.optJSONObject(0);
    }

    /**
     * Reads json objects held in untyped places (List<?>, Map<String, Object>, ...) as LinkedHashMap and arrays
     * as ArrayList, as the Gson that the app was written for did, so that the app's (HashMap) casts hold.
     */
    static class PlainContainerFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<?> raw = type.getRawType();
            Type element;
            if (Collection.class.isAssignableFrom(raw)) {
                element = $Gson$Types.getCollectionElementType(type.getType(), raw);
            } else if (Map.class.isAssignableFrom(raw)) {
                element = $Gson$Types.getMapKeyAndValueTypes(type.getType(), raw)[1];
            } else {
                return null;
            }
            if ($Gson$Types.getRawType(element) != Object.class) {
                return null;
            }
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            final Class<?> target = raw;
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @SuppressWarnings("unchecked")
                @Override
                public T read(JsonReader in) throws IOException {
                    JsonElement element = JsonParser.parseReader(in);
                    Object plain = toPlain(element);
                    if (plain != null && target.isInstance(plain)) {
                        return (T) plain;
                    }
                    return delegate.fromJsonTree(element);
                }
            };
        }

        static Object toPlain(JsonElement element) {
            if (element == null || element.isJsonNull()) {
                return null;
            }
            if (element.isJsonArray()) {
                ArrayList<Object> list = new ArrayList<Object>();
                for (JsonElement item : element.getAsJsonArray()) {
                    list.add(toPlain(item));
                }
                return list;
            }
            if (element.isJsonObject()) {
                LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
                for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                    map.put(entry.getKey(), toPlain(entry.getValue()));
                }
                return map;
            }
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return Boolean.valueOf(primitive.getAsBoolean());
            }
            if (primitive.isNumber()) {
                return Double.valueOf(primitive.getAsDouble());
            }
            return primitive.getAsString();
        }
    }

}
