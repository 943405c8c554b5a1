/*
 * ResponseHandler turns an HTTP 401 failure into this, keeping the HttpException as its cause.
 */
package com.zenrivo.baselib.exception;

/**
 * 功能: 服务器拒绝了会话（未登录或 token 失效）
 */
public class AuthorizeException extends RuntimeException {
    public AuthorizeException(String message, Throwable cause) {
        super(message, cause);
    }
}
