/*
 * Drives unbinding the current phone number. It shows the number passed in under "phone", requests
 * a verification code, blocks new requests during a 60-second countdown on the get-code label, and
 * submits a 4-character code. stateLiveData starts the countdown, and unbindResultLiveData returns
 * to PhoneNumShowActivity, which reads the number again from the database. Countdown subscriptions
 * are kept in compositeDisposable so that resetCodeView and onDestroy can stop them.
 */
package com.zenrivo.blackpearl.ui.phonenum

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zenrivo.blackpearl.databinding.PhoneNumUnbindBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.util.ColorUtils
import id.novelaku.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class PhoneNumUnbindActivity : BaseActivity() {

    private lateinit var binding: PhoneNumUnbindBinding
    /**
     * False from a state emission until resetCodeView runs, whether at the end of the countdown,
     * on error or on destroy.
     */
    private var canRequestCode: Boolean = true
    private val countdownSeconds: Int = 60
    private val compositeDisposable = CompositeDisposable()
    private var phone: String? = null
    private var canUnbind: Boolean = false

    override val viewModel: PhoneNumViewModel by lazy {
        ViewModelProvider(this).get(PhoneNumViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PhoneNumUnbindBinding.inflate(layoutInflater).apply {
            lifecycleOwner = this@PhoneNumUnbindActivity
        }
        setContentView(binding.root)
        // Null when the extra is absent, in which case the label shows no number.
        phone = intent.getStringExtra("phone")
        binding.tvPhoneNum.text = phone
        binding.edCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Exactly 4 untrimmed characters enable the unbind button. unbind checks canUnbind
                // again before submitting.
                canUnbind = s.toString().length == 4
                binding.btnUnbind.isEnabled = canUnbind
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }


    override fun onDestroy() {
        // Stops any running countdown before teardown, so no tick writes to a destroyed view.
        resetCodeView()
        super.onDestroy()
    }


    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.stateLiveData().observe(this, Observer {
            canRequestCode = false
            // Ticks once per second until a new code may be requested
            compositeDisposable.add(
                Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ time ->
                        val remainingSeconds = countdownSeconds - (time + 1)
                        if (remainingSeconds == 0L) {
                            resetCodeView()
                        } else {
                            binding.tvGetCode.text =
                                getString(R.string.code_request_count_down, remainingSeconds)
                        }
                    }, {
                        resetCodeView()
                    })
            )
            // Set right away because the first tick comes only after one second. Unlike the bind
            // screen, the label colour is left unchanged while counting.
            binding.tvGetCode.text = getString(R.string.code_request_count_down, countdownSeconds)
        })
        // Any unbind result returns to the show screen, and finish keeps this screen off the back
        // stack.
        viewModel.unbindResultLiveData().observe(this, Observer {
            startActivity(
                Intent(this@PhoneNumUnbindActivity, PhoneNumShowActivity::class.java)
            )
            finish()
        })
    }

    fun requestCode(view: View) {
        if (canRequestCode) {
            // No phone is passed here, whereas the bind screen sends the typed number.
            viewModel.requestCode(null, 2)
        }
    }

    fun sendEmail(view: View) {
        // Opens a mail composer addressed to the email_address string resource through a mailto
        // URI.
        ColorUtils.safeStartActivity(
            this,
            Intent(
                Intent.ACTION_SENDTO,
                Uri.parse("mailto:${ColorUtils.getString(R.string.email_address)}")
            )
        )
    }

    fun unbind(view: View) {
        if (canUnbind) {
            viewModel.submitUnbind(binding.edCode.text.toString())
        }
    }

    private fun resetCodeView() {
        compositeDisposable.clear()
        canRequestCode = true
        binding.tvGetCode.setTextColor(ColorUtils.getColor(R.color.colorBlack))
        binding.tvGetCode.text = ColorUtils.getString(R.string.get_phone_code)
    }
}
