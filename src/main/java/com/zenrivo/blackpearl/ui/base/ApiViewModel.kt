package com.zenrivo.blackpearl.ui.base

import com.zenrivo.baselib.common.DefaultErrorHandler
import com.zenrivo.baselib.exception.CommonException
import com.zenrivo.baselib.net.ResponseHandler
import com.zenrivo.blackpearl.util.ToastUtil
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import com.zhexinit.ov.common.query.PagerQuery
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * A view model that calls the API: answers arrive on the main thread; a refused call shows the
 * server's message and goes to [onError].
 */
open class ApiViewModel : BaseViewModel() {

    private val disposables = CompositeDisposable()

    protected fun <T> call(request: RequestBean<*>, source: Observable<ResponseBean<T>>,
                           onError: () -> Unit = {}, onOk: (T?) -> Unit) {
        // The network work runs on the io scheduler and the callbacks run on the main thread, so
        // onOk and onError may set LiveData values directly.
        disposables.add(source.compose(ResponseHandler.check(request))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onOk(it.data) }, object : DefaultErrorHandler() {
                // Every failure reaches onError; only a CommonException with a message also shows
                // a toast.
                override fun handleErrorIfNeed(throwable: Throwable) {
                    if (throwable is CommonException) throwable.message?.let { ToastUtil.showToast(it) }
                    onError()
                }
            }))
    }

    override fun onCleared() {
        // Disposes the calls still running, so no callback runs after the view model is cleared.
        disposables.clear()
    }
}

/**
 * A list read page by page: each page that arrives goes to [pages]; [firstPage] tells whether it
 * was the first, and a page shorter than [PAGE_SIZE] is the last.
 */
open class PagedViewModel<T> : ApiViewModel() {

    private val pages = MutableLiveData<List<T>>()
    /**
     * The next page to ask for, counting from 1.
     */
    private var next = 1
    /**
     * Set while a call runs, so a second next page is not asked for.
     */
    private var busy = false
    var firstPage = true
        private set

    fun pages(): LiveData<List<T>> = pages

    private var fromFirst = true

    /** Page 1: the next load starts the list again; another page: it goes on after the last one loaded. */
    fun setPage(page: Int) {
        fromFirst = page == 1
    }

    /** Loads the page that [setPage] chose, then the ones after it. */
    protected fun <Q> loadNext(query: Q?, source: (RequestBean<PagerQuery<Q>>) -> Observable<*>) {
        loadPage(fromFirst, query, source)
        // After the first call, later loads go on from the last page loaded.
        fromFirst = false
    }

    /** [source] answers with a ResponseBean of a List<T> (some services name java.util.List). */
    @Suppress("UNCHECKED_CAST")
    protected fun <Q> loadPage(first: Boolean, query: Q?, source: (RequestBean<PagerQuery<Q>>) -> Observable<*>) {
        // A next page is asked for once; the first is asked for again on a refresh.
        if (busy && !first) return
        busy = true
        // A first load or refresh starts again at page 1.
        if (first) next = 1
        // Kept for the callback, which must advance from the page it asked for.
        val page = next
        val request = RequestBean(PagerQuery(page, PAGE_SIZE, query))
        // busy is also cleared on failure, so a retry can run.
        call(request, source(request) as Observable<ResponseBean<List<T>>>, { busy = false }) {
            busy = false
            // Observers read this to decide whether the page replaces the list or is added to it.
            firstPage = page == 1
            next = page + 1
            // A null answer is an empty page, so the list ends there (0 < PAGE_SIZE).
            pages.value = it ?: emptyList()
        }
    }

    companion object {
        /**
         * A page of 10 may have more after it; a page of 7 is the last.
         */
        const val PAGE_SIZE = 10
    }
}
