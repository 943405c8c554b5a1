/*
 * Checks that an activity built on BaseActivity follows its view model's status with a loading
 * dialog: LOADING shows it and delivered data hides it. A minimal view model sets status and data
 * directly. The test then pauses the activity to show that a LOADING sent while paused leaves no
 * dialog, even after resume.
 */
package com.zenrivo.blackpearl.ui.base

import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    class RequestViewModel : BaseViewModel() {
        fun start() = status.setValue(Status.LOADING)
        fun deliver(result: String) = data.setValue(result)
    }

    class RequestActivity : BaseActivity() {
        /**
         * Made public so the test can reach it through the controller's activity.
         */
        public override val viewModel = RequestViewModel()
    }

    @Test
    fun loadingDialogFollowsTheViewModelStatus() {
        val controller = Robolectric.buildActivity(RequestActivity::class.java).setup()
        val viewModel = controller.get().viewModel

        viewModel.start()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        viewModel.deliver("done")
        // Runs pending main-looper work before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // while paused a loading request is dropped, not queued
        ShadowDialog.reset()
        controller.pause()
        viewModel.start()
        assertNull(ShadowDialog.getLatestDialog())
        controller.resume()
        assertNull(ShadowDialog.getLatestDialog())
        viewModel.start()
        assertNotNull(ShadowDialog.getLatestDialog())
    }
}
