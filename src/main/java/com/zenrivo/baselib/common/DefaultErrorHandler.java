/*
 * Acts as an RxJava error consumer: each throwable is logged under the API_ERROR tag with its
 * toString text, then passed on to handleErrorIfNeed, which does nothing here.
 */
package com.zenrivo.baselib.common;

import com.orhanobut.logger.Logger;

import io.reactivex.functions.Consumer;

import com.zenrivo.baselib.exception.AuthorizeException;
import com.zenrivo.baselib.exception.CommonException;
import com.zenrivo.baselib.exception.DisconnectException;
import com.zenrivo.baselib.exception.ReqIdMatchException;

/**
 * 功能: 错误处理
 */
public class DefaultErrorHandler implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) {
        Logger.t("API_ERROR").e("request error" + throwable.toString());
        if (!(throwable instanceof AuthorizeException || throwable instanceof DisconnectException)) {
            if (throwable instanceof CommonException) {
                ((CommonException) throwable).getCode();
            } else if (throwable instanceof ReqIdMatchException) {
            }
        }

        // Runs for every throwable, including authorization and disconnect errors, and only after
        // logging.
        handleErrorIfNeed(throwable);
    }

    /**
     * Empty hook, so a subclass can override it to add its own handling.
     */
    public void handleErrorIfNeed(Throwable throwable) {

    }
}
