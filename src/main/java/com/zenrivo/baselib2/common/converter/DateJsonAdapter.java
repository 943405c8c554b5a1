/*
 * Moshi adapter pair that reads a JSON number as epoch milliseconds into a java.util.Date and
 * writes a Date back as that number.
 */
package com.zenrivo.baselib2.common.converter;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import java.util.Date;

public class DateJsonAdapter {
    @FromJson
    Date eventFromJson(long timestamps) {
        return new Date(timestamps);
    }

    @ToJson
    long eventToJson(Date timestamps) {
        return timestamps.getTime();
    }
}
