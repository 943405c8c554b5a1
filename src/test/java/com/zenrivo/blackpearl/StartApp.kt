/*
 * Runs the app under Robolectric on a fixed phone-sized screen with native graphics, and walks
 * through the screens it opens. It prints each screen's visible texts and saves a PNG of it.
 * start() launches a local ApiServer, sets a device id and calls initBaseLibrary before any
 * activity is built. It then follows the chain of started activities, building each one from the
 * intent the previous screen started. The walk ends when none is started, when a class is missing
 * from the build, or after ten screens. The main screen is also reported once per tab.
 */
package com.zenrivo.blackpearl

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenrivo.blackpearl.ui.index.IndexActivity
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.standin.ApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Starts the app as a launcher would (README, "Start the app"): the host's part only. With
 * -Dstart.activity=<class> it opens that screen instead of the launcher's.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val server = ApiServer.start(UserManager.getBaseUrl())
        // the device's id, as a device has one
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "start-device")
        (app as MyApplication).initBaseLibrary()
        try {
            val name = System.getProperty("start.activity")
            var intent = if (name != null) Intent().setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            else app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            // -Dstart.extra.<name>=<value>: extras of the screen opened; 12L is a Long, 12 an Int, else text
            System.getProperties().stringPropertyNames().filter { it.startsWith("start.extra.") }.forEach {
                val key = it.removePrefix("start.extra."); val value = System.getProperty(it)
                when {
                    value.matches(Regex("-?\\d+L")) -> intent.putExtra(key, value.dropLast(1).toLong())
                    value.matches(Regex("-?\\d+")) -> intent.putExtra(key, value.toInt())
                    else -> intent.putExtra(key, value)
                }
            }
            val shown = mutableListOf<Activity>()
            // Caps the walk at ten screens, so screens that keep starting each other cannot loop
            // forever.
            while (shown.size < 10) {
                val className = intent.component!!.className
                val activityClass = try {
                    Class.forName(className).asSubclass(Activity::class.java)
                } catch (e: ClassNotFoundException) {
                    println("== ${app.javaClass.name} started; $className is not in the build")
                    break
                }
                val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
                shown += activity
                // Lets posted work and server answers run for three seconds of looper time before
                // the screen is captured.
                shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
                report(activity, "${shown.size}")
                // the main screen: each of its tabs
                if (activity is IndexActivity) (0 until 4).forEach {
                    activity.selectTab(it)
                    shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
                    report(activity, "${shown.size}-tab$it")
                }
                // nextStartedActivity removes the intent from the queue, so each started intent is
                // followed once.
                intent = shadowOf(app).nextStartedActivity ?: break
            }
        } finally {
            server.stop()
        }
    }

    private fun report(activity: Activity, index: String) {
        val root = activity.window.decorView
        println("== screen $index: ${activity.javaClass.name}")
        texts(root).forEach { println("   $it") }
        // A view not yet laid out has width or height 0, and createBitmap rejects zero sizes, so
        // each is raised to at least 1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The name carries the screen index, such as 1-tab2-IndexActivity.png, so the tab captures
        // of one screen do not overwrite each other.
        val file = File("target/screens/$index-${activity.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   (picture: $file)")
    }

    /**
     * Collects non-blank texts depth-first in child order, skipping a view and its whole subtree
     * when it is not VISIBLE. Views other than TextView and ViewGroup add nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
