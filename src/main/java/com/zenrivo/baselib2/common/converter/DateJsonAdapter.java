package com.zenrivo.baselib2.common.converter;

import b.g.a.ca;
import b.g.a.t;

import java.util.Date;

/**
 * Converts between Date and a long epoch-millisecond value, e.g. 0 maps to the epoch start.
 */
public class DateJsonAdapter {
    @t
    Date eventFromJson(long timestamps) {
        return new Date(timestamps);
    }

    @ca
    long eventToJson(Date timestamps) {
        return timestamps.getTime();
    }
}
