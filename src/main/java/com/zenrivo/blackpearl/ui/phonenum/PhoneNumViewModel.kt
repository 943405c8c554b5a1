package com.zenrivo.blackpearl.ui.phonenum

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.ui.base.ApiViewModel
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.novel.server.api.query.PhoneBindQuery
import com.zenrivo.novel.server.api.query.VerificationCodeQuery
import com.zenrivo.novel.server.api.service.UserService
import com.zhexinit.ov.common.bean.RequestBean

/**
 * Binding and unbinding the user's phone number by a code the server sends by SMS. After either,
 * the user's info is fetched again, so the local user row holds the new number.
 */
class PhoneNumViewModel : ApiViewModel() {

    private val codeSent = MutableLiveData<Boolean>()
    private val bound = MutableLiveData<Boolean>()
    private val unbound = MutableLiveData<Boolean>()

    /** A code was sent. */
    fun stateLiveData(): LiveData<Boolean> = codeSent

    fun resultLiveData(): LiveData<Boolean> = bound

    fun unbindResultLiveData(): LiveData<Boolean> = unbound

    /** Type 1: a code to [phone], to bind it; type 2: a code to the bound number, to unbind it. */
    fun requestCode(phone: String?, type: Int) {
        // For type 2 the phone may be null, since the code goes to the bound number.
        val request = RequestBean(VerificationCodeQuery(phone, type))
        call(request, service().requestVerificationCode(request)) { codeSent.value = true }
    }

    fun submitBind(phone: String, code: String) {
        val request = RequestBean(PhoneBindQuery(phone, code))
        call(request, service().bindPhone(request)) {
            // The user is refreshed before success is posted, so the local row gets the new
            // number. Only success sets these values.
            ColorUtils.refresh()
            bound.value = true
        }
    }

    fun submitUnbind(code: String) {
        // The unbind body is the bare code.
        val request = RequestBean(code)
        call(request, service().unbindPhone(request)) {
            ColorUtils.refresh()
            unbound.value = true
        }
    }

    private fun service() = AndroidBase.getService(UserService::class.java)
}
