package com.zenrivo.blackpearl.ui.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Base of the screens' view models: the data a request delivered and the request's status, both
 * observed by BaseActivity.
 */
open class BaseViewModel : ViewModel() {

    enum class Status { LOADING, SUCCESS, ERROR }

    protected val data = MutableLiveData<Any?>()
    protected val status = MutableLiveData<Status>()

    /**
     * Open, so a subclass can give its own LiveData; the type allows null.
     */
    open fun getDataLiveData(): LiveData<*>? = data

    open fun getStatusLiveData(): LiveData<*>? = status
}
