/*
 * Moshi adapter pair that reads any JSON value as a null Void and writes every Void as null.
 */
package com.zenrivo.baselib2.common.converter;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

public class VoidJsonAdapter {
    @FromJson
    Void eventFromJson(Object object) {
        return null;
    }

    @ToJson
    String eventToJson(Void o) {
        return null;
    }
}
