/*
 * Drives the screen for binding a phone number. An 11-character phone entry enables requesting a
 * code, and a 4-character code entry enables submitting. The view model's two LiveData streams
 * move the screen forward: a state emission starts a 60-second countdown on the get-code label and
 * arms an exit confirmation, and a result emission opens PhoneNumShowActivity and closes this one.
 * The text watchers, click handlers and observers share canSendAgain, canSubmit and
 * needConfirmExit. Every countdown subscription lives in compositeDisposable so that resetCodeView
 * can stop it.
 */
package com.zenrivo.blackpearl.ui.phonenum

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zenrivo.blackpearl.databinding.PhoneNumBindBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.customview.dialog.ConfirmDialog
import com.zenrivo.blackpearl.util.ColorUtils
import id.novelaku.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class PhoneNumBindActivity : BaseActivity() {

    private lateinit var binding: PhoneNumBindBinding
    /**
     * Gates sendAgain. It is false while a countdown runs and set back to true by resetCodeView,
     * or by the phone field reaching 11 characters.
     */
    private var canSendAgain: Boolean = true
    private val compositeDisposable = CompositeDisposable()
    private var canSubmit: Boolean = false

    private val countdownSeconds: Int = 60
    /**
     * Becomes true on the first state emission and is never cleared, so from then on both exit
     * paths ask for confirmation.
     */
    private var needConfirmExit: Boolean = false

    override val viewModel: PhoneNumViewModel by lazy {
        ViewModelProvider(this).get(PhoneNumViewModel::class.java)
    }

    /**
     * Once a code has been requested, the system back press shows a dialog instead of leaving.
     * Only the positive choice finishes the activity; onNegative does nothing.
     */
    override fun onBackPressed() {
        if (needConfirmExit) {
            val dialog = ConfirmDialog(
                this@PhoneNumBindActivity,
                content = ColorUtils.getString(R.string.tip_for_exit_code),
                confirmText = ColorUtils.getString(R.string.option_not_wait),
                cancelText = ColorUtils.getString(R.string.option_wait),
                listener = object : ConfirmDialog.IOnConfirm {
                    override fun onNegative() {

                    }

                    override fun onPositive() {
                        finish()
                    }
                }
            )
            dialog.show()

        } else {
            super.onBackPressed()
        }
    }

    /**
     * Applies the same confirmation as onBackPressed to the view-based back handler inherited from
     * BaseActivity.
     */
    override fun back(view: View) {
        if (needConfirmExit) {
            val dialog = ConfirmDialog(
                this@PhoneNumBindActivity,
                content = ColorUtils.getString(R.string.tip_for_exit_code),
                confirmText = ColorUtils.getString(R.string.option_not_wait),
                cancelText = ColorUtils.getString(R.string.option_wait),
                listener = object : ConfirmDialog.IOnConfirm {
                    override fun onNegative() {

                    }

                    override fun onPositive() {
                        finish()
                    }
                }
            )
            dialog.show()
        } else {
            super.back(view)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PhoneNumBindBinding.inflate(layoutInflater).apply {
            lifecycleOwner = this@PhoneNumBindActivity
        }
        setContentView(binding.root)

        binding.edPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Length after trimming outer whitespace. Only exactly 11 enables btnNext, so 10
                // or 12 characters disable it again.
                val length = s.toString().trim().length
                if (length == 11) {
                    canSendAgain = true
                    binding.btnNext.isEnabled = true
                } else {
                    binding.btnNext.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        binding.edPhoneNum.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

                // The untrimmed length must be exactly 4 to enable the bind button. next checks
                // canSubmit again before submitting.
                canSubmit = s.toString().length == 4
                binding.btnBindPhoneNum.isEnabled = canSubmit
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun onDestroy() {
        // Clears any running countdown subscription before teardown, so no later tick writes to a
        // destroyed view.
        resetCodeView()
        super.onDestroy()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Each emission is treated as a sent code: requests are blocked, the countdown starts and
        // exit confirmation is armed.
        viewModel.stateLiveData().observe(this, Observer {
            canSendAgain = false
            startCountdown()
            needConfirmExit = true
        })
        // Any result emission leaves for PhoneNumShowActivity, and finish removes the bind screen
        // from the back stack.
        viewModel.resultLiveData().observe(this, Observer {
            startActivity(
                Intent(this@PhoneNumBindActivity, PhoneNumShowActivity::class.java)
            )
            finish()
        })
    }

    /**
     * Sends the trimmed phone and the untrimmed 4-character code. The phone length is not
     * rechecked here.
     */
    fun next(view: View) {
        if (canSubmit) {
            viewModel.submitBind(binding.edPhone.text.toString().trim(), binding.edPhoneNum.text.toString())
        }
    }

    /**
     * Requests a code for the trimmed phone unless a countdown is running. The countdown itself
     * starts only when stateLiveData emits.
     */
    fun sendAgain(view: View) {
        if (canSendAgain) {
            viewModel.requestCode(binding.edPhone.text.toString().trim(), 1)
        }
    }

    // Ticks once per second and shows the remaining wait before a new code may be requested
    private fun startCountdown() {
        // interval emits 0, 1, 2, ... one second apart, so remaining = 60 - (time + 1) gives 59
        // after the first second and 0 after sixty, when resetCodeView stops it. An error also
        // resets the label.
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
        // Shows the full 60 at once, because the first tick arrives only after one second, and
        // greys the label while waiting.
        binding.tvGetCode.text = getString(R.string.code_request_count_down, countdownSeconds)
        binding.tvGetCode.setTextColor(ColorUtils.getColor(R.color.colorLightGray))
    }

    private fun resetCodeView() {
        // clear disposes every countdown subscription but keeps the container usable, so a later
        // startCountdown can add to it again.
        compositeDisposable.clear()
        canSendAgain = true
        binding.tvGetCode.setTextColor(ColorUtils.getColor(R.color.colorFourthPrimary))
        binding.tvGetCode.text = ColorUtils.getString(R.string.send_again)

    }
}
