/*
 * Wraps a single Gson instance, built with the FNTransient exclusion strategy, for converting
 * objects to and from JSON. It also offers comparison of objects by their JSON form and a
 * token-by-token JSON syntax check. store() creates the shared instance on its first call, and
 * later calls return that same object.
 */
package com.android.foundation;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.MalformedJsonException;

import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.util.FNObjectUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class FNGson {

    private static FNGson instance;
    private Gson gson;

    private FNGson() {
        init();
    }

    public static FNGson store() {
        if (instance == null) {
            instance = new FNGson();
        }
        return instance;
    }

    private void init() {
        gson = new GsonBuilder().setExclusionStrategies(FNTransient.EXCLUSION).create();
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Exceptions are logged rather than thrown, and the writer is neither flushed nor closed here,
     * so the caller stays responsible for it.
     */
    public void writeJson(Object object, FileWriter jsonWriter) {
        try {
            gson.toJson(object, jsonWriter);
        } catch (Exception e) {
            FNExceptionUtil.logException(e);
        }
    }

    public String toPrettyJson(Object object) {
        // A fresh Gson is built on each call without the exclusion strategy, so fields that toJson
        // leaves out do appear in this output.
        return new GsonBuilder().setPrettyPrinting().create().toJson(object);
    }

    /**
     * Accepts a JSON string, a JSONObject or any object, which is first serialized to JSON. Empty
     * input other than an empty list, and parse errors, return null; errors are logged. An empty
     * list stays an empty list, so a list the server returns empty replaces one shown before.
     */
    public <T> T fromJson(Type type, Object object) {
        // An empty Collection is not returned here; for example, an empty ArrayList is serialized
        // to "[]" and parsed back as an empty list of the given type.
        if (FNObjectUtil.isEmpty(object) && !(object instanceof java.util.Collection)) {
            return null;
        }
        try {
            String jsonString;
            if (object instanceof String) {
                jsonString = (String) object;
            } else if (object instanceof JSONObject) {
                jsonString = object.toString();
            } else {
                jsonString = toJson(object);
            }
            return FNObjectUtil.isNonEmptyStr(jsonString) ? gson.fromJson(jsonString, type) : null;
        } catch (Exception e) {
            FNExceptionUtil.logException(e, true);
        }
        return null;
    }

    public boolean isSame(Object obj1, Object obj2) {
        String json1 = toJson(obj1);
        String json2 = toJson(obj2);
        // The two parsed trees are compared rather than the raw strings, so objects of different
        // classes match when their serialized fields and values match. Fields dropped by the
        // exclusion strategy take no part in the comparison.
        return JsonParser.parseString(json1).equals(JsonParser.parseString(json2));
    }

    public static boolean isJsonValid(String jsonString) {
        // Any exception, including a null argument or a read error, makes the result false.
        try {
            return isJsonValid(new StringReader(jsonString));
        } catch (Exception ex) {
            return false;
        }
    }

    private static boolean isJsonValid(Reader reader) throws IOException {
        return isJsonValid(new JsonReader(reader));
    }

    /**
     * Each token is consumed in turn until the end of the document. For example, {"a":1} yields
     * BEGIN_OBJECT, NAME, NUMBER, END_OBJECT and then END_DOCUMENT, so the result is true, while
     * malformed input makes the reader throw and the result is false.
     */
    private static boolean isJsonValid(JsonReader jsonReader) throws IOException {
        try {
            boolean valid = true;
            do {
                JsonToken token = jsonReader.peek();
                if (token == JsonToken.END_DOCUMENT || token == null) {
                    break;
                }
                switch (token) {
                    case BEGIN_ARRAY:
                        jsonReader.beginArray();
                        break;

                    case END_ARRAY:
                        jsonReader.endArray();
                        break;

                    case BEGIN_OBJECT:
                        jsonReader.beginObject();
                        break;

                    case END_OBJECT:
                        jsonReader.endObject();
                        break;

                    case NAME:
                        jsonReader.nextName();
                        break;

                    case STRING:
                    case NUMBER:
                    case BOOLEAN:
                    case NULL:
                        jsonReader.skipValue();
                        break;

                    case END_DOCUMENT:
                        continue;

                    default:
                        throw new AssertionError(token);
                }
            } while (valid);

            return true;
        } catch (MalformedJsonException ex) {
            return false;
        }
    }
}
