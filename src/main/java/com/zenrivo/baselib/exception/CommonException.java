/*
 * Unchecked failure carrying the server's non-zero result code, which ResponseHandler raises and
 * getCode hands back.
 */
package com.zenrivo.baselib.exception;

/**
 * 功能: 服务器返回了失败的业务码
 */
public class CommonException extends RuntimeException {
    private final int code;

    public CommonException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
