package com.valberex.architecture.component.triprecording;

import com.google.gson.Gson;

/**
 * Base of the Room type converters: they store their values as Gson JSON.
 */
public class ComoTypeConverter {

    private static final Gson GSON = new Gson();

    static Gson gson() {
        return GSON;
    }
}
