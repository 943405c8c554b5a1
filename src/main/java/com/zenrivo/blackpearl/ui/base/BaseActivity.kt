/*
 * Base screen for the app: it styles the status bar from overridable hooks in onCreate, connects
 * an optional viewModel's data and status LiveData to the shared observers, and reports page start
 * and end to DataBrainHelper under the class's simple name. A resumed flag, set in onCreate and
 * onResume and cleared in onPause, decides whether showLoading may show its dialog. Each instance
 * is added to MyActivityManager on create and removed on destroy. On Android 8.0, translucent
 * screens get their orientation reset through reflection, and later orientation requests are
 * dropped.
 */
package com.zenrivo.blackpearl.ui.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import analytics.sdk.core.helper.DataBrainHelper
import com.alibaba.android.arouter.facade.Postcard
import com.zenrivo.blackpearl.ui.bookdetail.BookDetailActivity
import com.zenrivo.blackpearl.ui.customview.LoadingDialog
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.MyActivityManager
import id.novelaku.R

abstract class BaseActivity : AppCompatActivity() {

  /**
   * Null here, so no observers are attached unless a subclass overrides it.
   */
  protected open val viewModel: BaseViewModel? = null

  private var loadingDialog: LoadingDialog? = null

  /**
   * 页面是否可见，onResume、onPause赋值，在showLoading时判断是否显示loading
   */
  private var resumed = false

  /**
   * 设置viewModel的observer
   */
  open fun observeViewModel() {
    viewModel?.getDataLiveData()?.observe(this, BaseDataObserver(this))
    viewModel?.getStatusLiveData()?.observe(this, BaseStatusObserver(this))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Done before super.onCreate so the cleared orientation is already in the activity info when
    // the platform's own onCreate runs.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent()) {
      unlockOrientation()
    }
    super.onCreate(savedInstanceState)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // 启用沉浸式状态栏
      if (isImmersiveStatusBar()) {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
      } else {
        window.statusBarColor = defaultStatusBarColor()
      }
      // 设置状态栏文字颜色
      if (shouldUseLightStatusBar() && !isImmersiveStatusBar()) {
        // Assigning the flag replaces any earlier systemUiVisibility, but this branch only runs
        // when the immersive flags were not set.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
          // 6.0以下不能设置状态栏文字颜色，所以要设置一个浅灰色的背景
          window.statusBarColor = ColorUtils.getColor(R.color.colorLightGray)
        }
      }
      // A non-zero subclass color overrides every color chosen above, including the transparent
      // immersive one and the gray used below M; zero means "no override", so a color whose int
      // value is 0 can't be requested this way.
      if (getStatusBarColor() != 0) {
        window.statusBarColor = getStatusBarColor()
      }
    }

    // Set here as well as in onResume so showLoading works during creation, before the first
    // onResume.
    resumed = true

    MyActivityManager.getInstance().addActivity(this)

    // Runs after super.onCreate, so subclasses observe before their own onCreate body continues.
    observeViewModel()
  }

  override fun onDestroy() {
    super.onDestroy()
    MyActivityManager.getInstance().removeActivity(this)
  }

  open fun showLoading() {
    // Not resumed: nothing is shown and no dialog is created.
    if (!resumed) {
      Log.i("PAY", "showLoading isShowing:true")
      return
    }
    if (loadingDialog?.isShowing == true) {
      return
    }
    // A dialog that exists but is not showing is dismissed and dropped, so a fresh one is built
    // below.
    if (loadingDialog != null) {
      hideLoading()
    }
    loadingDialog ?: run {
      loadingDialog = LoadingDialog(this)
    }
    loadingDialog?.let {
      if (!isFinishing && !it.isShowing) {
        it.show()
      }
    }
  }

  /**
   * Clearing the reference makes the next showLoading build a new dialog.
   */
  open fun hideLoading() {
    loadingDialog?.dismiss()
    loadingDialog = null
  }

  override fun onPause() {
    super.onPause()
    resumed = false
    DataBrainHelper.getInstance().onPageEnd(javaClass.simpleName)
  }

  override fun onResume() {
    super.onResume()
    resumed = true
    DataBrainHelper.getInstance().onPageStart(javaClass.simpleName)
  }

  open fun back(view: View) {
    finish()
  }

  /**
   * Lets subclasses change the flag that gates showLoading.
   */
  protected fun setResumed(resumed: Boolean) {
    this.resumed = resumed
  }

  protected open fun shouldUseLightStatusBar(): Boolean {
    return true
  }

  private fun defaultStatusBarColor(): Int {
    return ColorUtils.getColor(R.color.colorWhite)
  }

  open fun isImmersiveStatusBar() = false

  open fun getStatusBarColor(): Int {
    return 0
  }

  /** Opens a novel's detail page. */
  fun openNovelPage(id: Long) {
    // The id is passed under the "bookId" extra.
    startActivity(Intent(this, BookDetailActivity::class.java).putExtra("bookId", id))
  }

  open fun navigate(postcard: Postcard) {
    postcard.navigation(this)
  }

  ///////////////////////////////////////////////////////////////////////////
  // Android 8.0锁屏方向BUG的相关处理
  ///////////////////////////////////////////////////////////////////////////
  @SuppressLint("PrivateApi")
  private fun isTranslucent(): Boolean {
    var isTranslucent = false
    try {
      // Reads the internal Window styleable array and passes the styled attributes to the hidden
      // ActivityInfo.isTranslucentOrFloating; any reflection failure leaves the result false.
      val styleableRClass = Class.forName("com.android.internal.R\$styleable")
      val windowField = styleableRClass.getField("Window")
      val styleable = windowField.get(null) as IntArray
      val obtain = obtainStyledAttributes(styleable)
      val isTranslucentOrFloatingMethod =
        ActivityInfo::class.java.getMethod("isTranslucentOrFloating",
                                           TypedArray::class.java)
      isTranslucentOrFloatingMethod.isAccessible = true
      val result = isTranslucentOrFloatingMethod.invoke(null, obtain)
      isTranslucent = (result as Boolean)
      isTranslucentOrFloatingMethod.isAccessible = false
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return isTranslucent
  }

  override fun setRequestedOrientation(requestedOrientation: Int) {
    // On Android 8.0 translucent screens, the request is dropped entirely.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent()) {
      // Android 8.0的透明Activity不设置方向
    } else {
      super.setRequestedOrientation(requestedOrientation)
    }
  }

  @SuppressLint("PrivateApi", "SoonBlockedPrivateApi")
  private fun unlockOrientation(): Boolean {
    try {
      // Overwrites this activity's private mActivityInfo orientation with UNSPECIFIED; returns
      // false if the reflection throws.
      val field = Activity::class.java.getDeclaredField("mActivityInfo")
      field.isAccessible = true
      val activityInfo = field.get(this) as ActivityInfo
      activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
      field.isAccessible = false
      return true
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return false
  }
}
