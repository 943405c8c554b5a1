package com.zenrivo.blackpearl.util

import android.view.Gravity
import android.widget.Toast
import com.zenrivo.blackpearl.MyApplication

/**
 * Short messages to the user.
 */
object ToastUtil {

    @JvmStatic
    fun showToast(message: String) {
        // The application context lets the toast outlive the screen that asked for it.
        Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show()
    }

    /** A message shown [long] or short, at the screen's centre when [center]. */
    @JvmStatic
    fun showToast(message: String, long: Boolean, center: Boolean) {
        val toast = Toast.makeText(MyApplication.getInstance(), message, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        // This must come before show. On newer Android versions, text toasts ignore setGravity.
        if (center) toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
