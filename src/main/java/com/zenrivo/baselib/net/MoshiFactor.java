/*
 * Builds a new Moshi instance on each call, with the Date and Void adapters registered so those
 * types convert as the adapters define.
 */
package com.zenrivo.baselib.net;

import com.squareup.moshi.Moshi;

import com.zenrivo.baselib.common.converter.DateJsonAdapter;
import com.zenrivo.baselib.common.converter.VoidJsonAdapter;

/**
 * 功能: 解析器构造
 */
public class MoshiFactor {

    public static Moshi create() {
        Moshi.Builder builder = new Moshi.Builder();
        builder.add(new DateJsonAdapter());
        builder.add(new VoidJsonAdapter());
        return builder.build();
    }
}
