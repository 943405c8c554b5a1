/*
 * Moshi adapter for Void, where any incoming JSON value maps to null and writing also yields null.
 */
package com.zenrivo.baselib.common.converter;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

/**
 * 功能: void类型序列化适配
 */
public class VoidJsonAdapter {

    @FromJson
    Void eventFromJson(Object json) {
        return null;
    }

    @ToJson
    String eventToJson(Void data) {
        return null;
    }
}
