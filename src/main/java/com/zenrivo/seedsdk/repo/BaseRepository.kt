/*
 * Runs one service call off the main thread and unwraps the ResponseBean envelope. The data goes
 * to onLoaded, and everything else goes to onError as a ThrowableWithReqId.
 */
package com.zenrivo.seedsdk.repo

import base.core.config.Config
import com.zenrivo.seedsdk.data.ThrowableWithReqId
import com.zhexinit.ov.common.bean.ResponseBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Requests to the SDK's config server; each answer reaches its callback on the main thread. */
open class BaseRepository {

    abstract class CommonCallback<T> {
        abstract fun onLoaded(result: T)
        abstract fun onError(error: ThrowableWithReqId)
    }

    protected fun <S> service(type: Class<S>): S = Config.getService(type)

    protected fun <T> load(source: Observable<ResponseBean<T>>, callback: CommonCallback<T>) {
        source.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val data = it.data
                // Success needs both code 0 and non-null data, so a code-0 answer without data
                // goes to onError carrying the server's message.
                if (it.code == 0 && data != null) callback.onLoaded(data)
                else callback.onError(ThrowableWithReqId(IllegalStateException(it.message)))
            }, { callback.onError(ThrowableWithReqId(it)) })
    }
}
