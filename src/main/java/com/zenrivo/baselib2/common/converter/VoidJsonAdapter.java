package com.zenrivo.baselib2.common.converter;

import b.g.a.ca;
import b.g.a.t;

public class VoidJsonAdapter {
    @t
    Void eventFromJson(Object object) {
        // Always yields null, whatever the input holds.
        return null;
    }

    @ca
    String eventToJson(Void o) {
        // Always writes null.
        return null;
    }
}
