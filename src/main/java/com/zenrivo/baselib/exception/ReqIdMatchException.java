/*
 * ResponseHandler throws this, with no cause, when an answer's reqId differs from its request's.
 */
package com.zenrivo.baselib.exception;

/**
 * 功能: 应答的请求 id 与发出的请求不一致
 */
public class ReqIdMatchException extends RuntimeException {
    public ReqIdMatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
