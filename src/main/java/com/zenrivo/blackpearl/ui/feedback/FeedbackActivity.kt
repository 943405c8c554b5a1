/*
 * Contact screen: it shows a banner and offers three layout click handlers that open a mail
 * composer, a Facebook page or an Instagram page. Each uses an implicit intent started through
 * ColorUtils.safeStartActivity.
 */
package com.zenrivo.blackpearl.ui.feedback

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.image.ImageLoader
import id.novelaku.R

class FeedbackActivity : BaseActivity() {

    /**
     * The mail address comes from a string resource and is read when the activity is constructed.
     */
    private val mailtoUri: String = "mailto:${ColorUtils.getString(R.string.email_address)}"
    private val facebookUrl: String = "https://www.facebook.com/pg/examplereader/"
    private val instagramUrl: String = "https://www.instagram.com/examplereader/"

    private fun openUrl(url: String) {
        // ACTION_VIEW lets any app that handles the link open it.
        val intent=Intent(Intent.ACTION_VIEW, Uri.parse(url))
        ColorUtils.safeStartActivity(this@FeedbackActivity,intent)
    }

    fun goToFacebook(view: View){
        openUrl(facebookUrl)
    }

    fun goToInstagram(view: View){
        openUrl(instagramUrl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        ImageLoader.with(this).run {
            load(R.drawable.icon_contact_banner)
            into(findViewById<ImageView>(com.zenrivo.blackpearl.R.id.img_top))
        }
    }

    fun sendEmail(view: View) {
        // ACTION_SENDTO with a mailto: URI is answered only by apps that handle email.
        val intent=Intent(Intent.ACTION_SENDTO, Uri.parse(mailtoUri))
        ColorUtils.safeStartActivity(this@FeedbackActivity,intent)
    }
}
