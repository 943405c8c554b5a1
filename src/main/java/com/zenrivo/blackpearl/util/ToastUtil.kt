package com.zenrivo.blackpearl.util

import android.widget.Toast
import com.zenrivo.blackpearl.MyApplication

/**
 * Short messages to the user.
 */
object ToastUtil {

    @JvmStatic
    fun showToast(message: String) {
        Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show()
    }
}
