package com.zenrivo.baselib.net;

import com.zenrivo.baselib.exception.AuthorizeException;
import com.zenrivo.baselib.exception.CommonException;
import com.zenrivo.baselib.exception.DisconnectException;
import com.zenrivo.baselib.exception.ReqIdMatchException;
import com.zhexinit.ov.common.bean.RequestBean;
import com.zhexinit.ov.common.bean.ResponseBean;

import java.io.IOException;
import java.net.HttpURLConnection;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import retrofit2.HttpException;

/**
 * 功能: 应答检查。A call's answer goes on only when it succeeded; otherwise the call fails with the
 * exception DefaultErrorHandler tells apart: AuthorizeException (the server refused the session),
 * DisconnectException (no connection), ReqIdMatchException (the answer is not to this request)
 * and CommonException (a failed result code).
 */
public final class ResponseHandler {
    /**
     * Any other code makes check() fail with CommonException.
     */
    public static final int CODE_SUCCESS = 0;

    private ResponseHandler() {
    }

    public static <T> ObservableTransformer<ResponseBean<T>, ResponseBean<T>> check(RequestBean<?> request) {
        // translate only sees upstream errors. Exceptions thrown in the map below pass on as
        // thrown.
        return upstream -> upstream
                .onErrorResumeNext((Throwable e) -> Observable.error(translate(e)))
                .map(response -> {
                    // The id is checked before the code, so an answer to another request fails as
                    // ReqIdMatchException even when it succeeded. request.getReqId() must not be
                    // null.
                    if (!request.getReqId().equals(response.getReqId())) {
                        throw new ReqIdMatchException("answer " + response.getReqId() + " to request " + request.getReqId(), null);
                    }
                    if (response.getCode() != CODE_SUCCESS) {
                        throw new CommonException(response.getCode(), response.getMessage());
                    }
                    return response;
                });
    }

    private static Throwable translate(Throwable e) {
        // Only 401 counts as a refused session. Other HTTP errors pass on as HttpException.
        if (e instanceof HttpException && ((HttpException) e).code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return new AuthorizeException("session refused", e);
        }
        // Retrofit's HttpException is not an IOException, so only transport failures land here.
        if (e instanceof IOException) {
            return new DisconnectException("no connection", e);
        }
        return e;
    }
}
