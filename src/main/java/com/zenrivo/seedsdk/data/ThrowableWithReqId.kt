package com.zenrivo.seedsdk.data

/** A failed request's error. */
class ThrowableWithReqId(val throwable: Throwable?)
