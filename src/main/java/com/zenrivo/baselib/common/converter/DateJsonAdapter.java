/*
 * Moshi adapter that reads a Date from a JSON number of epoch milliseconds and writes it back the
 * same way.
 */
package com.zenrivo.baselib.common.converter;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import java.util.Date;

/**
 * 功能: Date类型序列化适配
 */
public class DateJsonAdapter {
    @FromJson
    Date eventFromJson(long json) {
        // For example, 1000 becomes one second after the epoch.
        return new Date(json);
    }

    @ToJson
    long eventToJson(Date date) {
        return date.getTime();
    }
}
