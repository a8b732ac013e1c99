package com.google.a;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;

/**
 * Stand-in for Gson under the short name the app calls; hands on to com.google.gson.Gson, naming
 * fields by c_2.IDENTITY.
 */
public final class e {
    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(c_2.IDENTITY::a).create();

    public <T> T a(Reader json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
