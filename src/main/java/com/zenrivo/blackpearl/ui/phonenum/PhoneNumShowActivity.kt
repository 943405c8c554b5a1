/*
 * Shows the bound phone number read from the database's LiveData and, when one exists, lets the
 * user move on to PhoneNumUnbindActivity. The observer keeps canUnbind in step with the stored
 * value, and unbind checks that flag before navigating.
 */
package com.zenrivo.blackpearl.ui.phonenum

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.zenrivo.blackpearl.databinding.PhoneNumShowBinding
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.util.ColorUtils
import id.novelaku.R

class PhoneNumShowActivity : BaseActivity() {

    private var canUnbind: Boolean = false
    private lateinit var binding: PhoneNumShowBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PhoneNumShowBinding.inflate(layoutInflater).apply {
            lifecycleOwner = this@PhoneNumShowActivity
        }
        setContentView(binding.root)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        BPDatabase.getInstance().chapterDao.getPhoneNumber().observe(this, Observer {
            // The literal string "null" is treated as no bound number: unbinding is disabled, its
            // label is greyed and the number shows the none text.
            if (it == "null") {
                canUnbind = false
                binding.tvUnbind.setTextColor(ColorUtils.getColor(R.color.colorGray))
                binding.tvPhoneNum.text = ColorUtils.getString(R.string.none)
            } else {
                canUnbind = true
                binding.tvPhoneNum.text = it
                binding.tvUnbind.setTextColor(
                    ColorUtils.getColor(R.color.colorFourthPrimary)
                )
            }
        })
    }

    fun unbind(view: View) {
        if (!canUnbind) return
        val intent = Intent(this@PhoneNumShowActivity, PhoneNumUnbindActivity::class.java).apply {
            // Passes the displayed number under the "phone" key, which PhoneNumUnbindActivity
            // reads in onCreate. finish then drops this screen.
            putExtra("phone", binding.tvPhoneNum.text)
        }
        startActivity(intent)
        finish()
    }
}
