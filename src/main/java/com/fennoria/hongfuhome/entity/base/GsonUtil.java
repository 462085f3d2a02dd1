package com.fennoria.hongfuhome.entity.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

/**
 * One Gson for the app's answers. Whole numbers inside untyped maps stay whole (1, not 1.0),
 * since callers read ids from answer maps with toString().
 */
public class GsonUtil {

    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create();

    public static Gson getGson() {
        return GSON;
    }

    public static <T> T parseJsonWithGson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
