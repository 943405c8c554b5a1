package com.zenrivo.blackpearl.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zenrivo.blackpearl.ui.login.LoginActivity
import com.zenrivo.blackpearl.ui.login.LoginDialogActivity

/**
 * Sends the user to sign in: the sign-in dialog when [asDialog], else the full-screen sign-in.
 * [loginOnly] asks the screen to close with a result once signed in.
 */
object LoginNavigator {

    @JvmStatic
    fun goLogin(context: Context, asDialog: Boolean, loginOnly: Boolean) {
        // Both screens get the same extra, whichever one opens.
        val intent = Intent(context, if (asDialog) LoginDialogActivity::class.java else LoginActivity::class.java)
        intent.putExtra("isForLoginOnlyAndForResult", loginOnly)
        // Starting from a context that is not an activity (the application, a service) needs
        // NEW_TASK, or startActivity throws.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
