/*
 * Converts between JSON text and objects through Gson. The Class overload suits plain types; the
 * Type overload lets callers describe generic targets such as a typed list. toJson serialises with
 * the same instance.
 */
package com.pellanex.paimai.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * One shared Gson. Empty or unparseable text gives null instead of throwing.
 */
public class JsonUtils {

    /**
     * One static instance is shared by every call, so parsing and writing use the same Gson
     * settings.
     */
    private static final Gson GSON = new Gson();

    public static <T> T parseJson(String json, Class<T> clazz) {
        if (Utils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Same checks as the Class overload, but a reflective Type keeps generic element types that a
     * Class would lose.
     */
    public static <T> T parseJson(String json, Type type) {
        if (Utils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
