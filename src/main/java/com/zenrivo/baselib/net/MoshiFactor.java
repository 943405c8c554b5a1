package com.zenrivo.baselib.net;

import b.g.a.P;

import com.zenrivo.baselib.common.converter.DateJsonAdapter;
import com.zenrivo.baselib.common.converter.VoidJsonAdapter;

/**
 * 功能: 解析器构造
 */
public class MoshiFactor {

    /**
     * Builds a new instance on each call, registering the date and void adapters before building.
     */
    public static P create() {
        P.a_2 builder = new P.a_2();
        builder.a(new DateJsonAdapter());
        builder.a(new VoidJsonAdapter());
        return builder.a();
    }
}
