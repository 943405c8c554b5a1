package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import com.zenrivo.blackpearl.reader.setting.PageMode
import com.zenrivo.blackpearl.reader.view.PageView
import com.zenrivo.blackpearl.ui.customview.read.partview.ReadEndPartView
import com.zenrivo.blackpearl.ui.customview.read.partview.ReadPayPartView
import com.zenrivo.blackpearl.ui.read.ReadViewModel
import com.zenrivo.blackpearl.ui.read.XReadActivity
import id.novelaku.R

/**
 * Binding of res/layout/read.xml: the page, its menus, settings panel and panels; the layout's
 * variables `activity` and `viewModel` get the clicks of the menus and the settings panel.
 */
class ReadBinding(root: View) : LayoutBinding(root) {
    val readPageview: PageView = root.findViewById(R.id.read_pageview)
    val vReadEndBox: View = root.findViewById(R.id.v_read_end_box)
    val readEndPartView: ReadEndPartView = root.findViewById(R.id.read_end_part_view)
    val readPayPartView: ReadPayPartView = root.findViewById(R.id.read_pay_part_view)
    val imgBookmark: View = root.findViewById(R.id.img_bookmark)
    val nativeBannerAdContainer: View = root.findViewById(R.id.native_banner_ad_container)
    val SettingsMenu: View = root.findViewById(R.id.SettingsMenu)
    val clickView: View = root.findViewById(R.id.click_view)
    val topMenu: View = root.findViewById(R.id.top_menu)
    val viewAddBookShelf: View = root.findViewById(R.id.view_add_book_shelf)
    val bottomMenu: View = root.findViewById(R.id.bottom_menu)
    val navPageSeek: SeekBar = root.findViewById(R.id.nav_page_seek)
    val SettingsPanel: View = root.findViewById(R.id.SettingsPanel)
    val navBrightSeek: SeekBar = root.findViewById(R.id.nav_bright_seek)
    val navBgColor1: View = root.findViewById(R.id.nav_bg_color1)
    val navBgColor2: View = root.findViewById(R.id.nav_bg_color2)
    val navBgColor3: View = root.findViewById(R.id.nav_bg_color3)
    val navBgColor4: View = root.findViewById(R.id.nav_bg_color4)
    val navBgColor5: View = root.findViewById(R.id.nav_bg_color5)
    val navModeNone: View = root.findViewById(R.id.nav_mode_none)
    val navModeTranslation: View = root.findViewById(R.id.nav_mode_translation)
    val navModeCover: View = root.findViewById(R.id.nav_mode_cover)
    val navModeScroll: View = root.findViewById(R.id.nav_mode_scroll)
    val tvVolumeKey: View = root.findViewById(R.id.tv_volume_key)
    val viewLoading: View = root.findViewById(R.id.view_loading)
    val imgLoading: ImageView = root.findViewById(R.id.img_loading)
    val viewGuide: View = root.findViewById(R.id.view_guide)

    private fun click(id: Int, action: () -> Unit) {
        root.findViewById<View>(id).setOnClickListener { action() }
    }

    fun setActivity(activity: XReadActivity) {
        click(R.id.tv_read_back) { activity.onBackOrAddShelf() }
        click(R.id.tv_read_bookmark) { activity.onBookmarkToggle() }
        click(R.id.tv_read_more) { activity.showReadDialog() }
        click(R.id.view_add_book_shelf) { activity.addToShelf() }
        click(R.id.click_view) { activity.hideMenus() }
        click(R.id.tv_read_catalogue) { activity.showMenuDialog() }
        click(R.id.tv_read_settings) { activity.showSettingsPanel() }
        click(R.id.nav_bg_color1) { activity.setBackgroundZero() }
        click(R.id.nav_bg_color2) { activity.setBackgroundFirst() }
        click(R.id.nav_bg_color3) { activity.setBackgroundSecond() }
        click(R.id.nav_bg_color4) { activity.setBackgroundThird() }
        click(R.id.nav_bg_color5) { activity.setBackgroundFour() }
        click(R.id.view_guide) { activity.hideGuideView() }
    }

    fun setViewModel(viewModel: ReadViewModel) {
        click(R.id.tv_read_night) { viewModel.changeLightMode() }
        click(R.id.tv_font_smaller) { viewModel.changeFontSize(false) }
        click(R.id.tv_font_larger) { viewModel.changeFontSize(true) }
        click(R.id.tv_volume_key) {
            viewModel.changeVolumeTurnPage()
            tvVolumeKey.isSelected = !tvVolumeKey.isSelected
        }
        click(R.id.tv_spacing_small) { viewModel.changeLineSpacing(1.2f) }
        click(R.id.tv_spacing_medium) { viewModel.changeLineSpacing(1.5f) }
        click(R.id.tv_spacing_large) { viewModel.changeLineSpacing(1.9f) }
        click(R.id.nav_mode_none) { viewModel.changePageMode(PageMode.NONE) }
        click(R.id.nav_mode_translation) { viewModel.changePageMode(PageMode.TRANSLATION) }
        click(R.id.nav_mode_cover) { viewModel.changePageMode(PageMode.COVER) }
        click(R.id.nav_mode_scroll) { viewModel.changePageMode(PageMode.SCROLL) }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ReadBinding(inflater.inflate(R.layout.read, null, false))
    }
}
