/*
 * Looks up each view of the chapter pay panel once, when the binding is built from its root, and
 * keeps it as a typed property so callers can set texts, visibility and clicks without searching
 * the view tree again.
 */
package com.zenrivo.blackpearl.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import id.novelaku.R

/** Binding of res/layout/read_pay_view.xml, the chapter pay panel. */
class ReadPayViewBinding(root: View) : LayoutBinding(root) {
    /**
     * Each findViewById call takes its type from the property it fills. If an id is absent from
     * the layout, construction fails with a NullPointerException, because these properties are
     * non-null. If the view has another class, construction fails with a ClassCastException.
     */
    val viewCover: View = root.findViewById(R.id.view_cover)
    val viewBackground: View = root.findViewById(R.id.view_background)
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    val tvTitle2: TextView = root.findViewById(R.id.tv_title2)
    val viewLogin: View = root.findViewById(R.id.view_login)
    val btnBuy1: View = root.findViewById(R.id.btn_buy1)
    val btnBuy2: View = root.findViewById(R.id.btn_buy2)
    val btnBuy3: View = root.findViewById(R.id.btn_buy3)
    val tvBuyChapter: TextView = root.findViewById(R.id.tv_buy_chapter)
    val tvBuyXChapter: TextView = root.findViewById(R.id.tv_buy_x_chapter)
    val tvBuyOtherChapter: TextView = root.findViewById(R.id.tv_buy_other_chapter)
    val tvRealCost1: TextView = root.findViewById(R.id.tv_real_cost1)
    val tvRealCost2: TextView = root.findViewById(R.id.tv_real_cost2)
    val tvRealCost3: TextView = root.findViewById(R.id.tv_real_cost3)
    val tvOldCost1: TextView = root.findViewById(R.id.tv_old_cost1)
    val tvOldCost2: TextView = root.findViewById(R.id.tv_old_cost2)
    val tvOldCost3: TextView = root.findViewById(R.id.tv_old_cost3)
    val ivRecommend1: View = root.findViewById(R.id.iv_recommend1)
    val ivRecommend2: View = root.findViewById(R.id.iv_recommend2)
    val ivRecommend3: View = root.findViewById(R.id.iv_recommend3)
    val viewCheckBox: View = root.findViewById(R.id.view_check_box)
    val ivAutoBuy: ImageView = root.findViewById(R.id.iv_auto_buy)
}
