/*
 * ResponseHandler wraps every IOException from a call in this, keeping it as the cause.
 */
package com.zenrivo.baselib.exception;

/**
 * 功能: 网络不可用，请求没有到达服务器
 */
public class DisconnectException extends RuntimeException {
    public DisconnectException(String message, Throwable cause) {
        super(message, cause);
    }
}
