package com.zenrivo.baselib.common.converter;

import b.g.a.ca;
import b.g.a.t;

/**
 * 功能: void类型序列化适配
 */
public class VoidJsonAdapter {

    /**
     * Any JSON value reads back as null, since Void has no instance.
     */
    @t
    Void eventFromJson(Object json) {
        return null;
    }

    @ca
    String eventToJson(Void data) {
        return null;
    }
}
