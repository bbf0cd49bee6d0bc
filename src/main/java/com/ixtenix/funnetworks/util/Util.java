/*
 * Parses JSON text into an object of the given class with the JSON parser of the Felis core
 * component. It may throw IOException.
 */
package com.ixtenix.funnetworks.util;

import com.ixtenix.felis.core.di.FelisCoreComponent;

import java.io.IOException;

public final class Util {

    private Util() {
    }

    /** Parses a JSON document into the given class with the app's Moshi. */
    public static <T> T JSONStringToObj(String json, Class<T> type) throws IOException {
        return FelisCoreComponent.Companion.getInstance().getJsonParser().parse(type, json);
    }
}
