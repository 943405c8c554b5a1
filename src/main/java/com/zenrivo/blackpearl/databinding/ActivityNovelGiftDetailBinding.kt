/*
 * Inflates the gift-detail layout and looks up a gift sheet's views once, at construction: six
 * GiftView slots, three PayModeView rows, the IDR and coin choice views, the labels and the
 * next-step button. The properties initialize in declaration order, after LayoutBinding's init has
 * tagged the root. Because of the non-null types, a missing id or a view of another class fails
 * while the binding is being built, not later when a caller first uses the view.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenrivo.blackpearl.ui.customview.GiftView
import com.zenrivo.blackpearl.ui.customview.PayModeView
import id.novelaku.R

/** Binding of res/layout/activity_novel_gift_detail.xml. */
class ActivityNovelGiftDetailBinding(root: View) : LayoutBinding(root) {
    /**
     * Containers and dividers are typed as plain View, which is enough to change their visibility
     * or set click listeners.
     */
    val vBackground: View = root.findViewById(R.id.v_background)
    val vPaymentlist: View = root.findViewById(R.id.v_paymentlist)
    val viewDividerTop: View = root.findViewById(R.id.view_divider_top)
    val viewDividerBottom: View = root.findViewById(R.id.view_divider_bottom)
    /**
     * tvCoin is typed View, unlike tvCoinLabel and tvCoinBalance, so setting its text needs a
     * cast.
     */
    val tvCoin: View = root.findViewById(R.id.tv_coin)
    val paylistOne: View = root.findViewById(R.id.paylist_one)
    val paylistMore: View = root.findViewById(R.id.paylist_more)
    /**
     * The image views are exposed as ImageView, so callers can set drawables or selection images
     * without casting.
     */
    val ivGiftTimes: ImageView = root.findViewById(R.id.iv_gift_times)
    val ivGiftMoney: ImageView = root.findViewById(R.id.iv_gift_money)
    val ivSelectIdr: ImageView = root.findViewById(R.id.iv_select_idr)
    val ivSelectCoin: ImageView = root.findViewById(R.id.iv_select_coin)
    val ivPaymodeOneIcon: ImageView = root.findViewById(R.id.iv_paymode_one_icon)
    /**
     * The text views are exposed as TextView, so their text can be set directly.
     */
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    val tvSubtitle: TextView = root.findViewById(R.id.tv_subtitle)
    val tvHint: TextView = root.findViewById(R.id.tv_hint)
    val tvCoinLabel: TextView = root.findViewById(R.id.tv_coin_label)
    val tvCoinBalance: TextView = root.findViewById(R.id.tv_coin_balance)
    val tvIdrLabel: TextView = root.findViewById(R.id.tv_idr_label)
    val tvIdrDesc: TextView = root.findViewById(R.id.tv_idr_desc)
    val txtPaymodeOneTitle: TextView = root.findViewById(R.id.txt_paymode_one_title)
    val btnNextStep: TextView = root.findViewById(R.id.btn_next_step)
    /**
     * The six gift slots have separate ids rather than a list, so code that loops over them has to
     * build its own list, with gift1 first.
     */
    val gift1: GiftView = root.findViewById(R.id.gift1)
    val gift2: GiftView = root.findViewById(R.id.gift2)
    val gift3: GiftView = root.findViewById(R.id.gift3)
    val gift4: GiftView = root.findViewById(R.id.gift4)
    val gift5: GiftView = root.findViewById(R.id.gift5)
    val gift6: GiftView = root.findViewById(R.id.gift6)
    /**
     * One PayModeView for each of the ids pay_mode1 to pay_mode3.
     */
    val payMode1: PayModeView = root.findViewById(R.id.pay_mode1)
    val payMode2: PayModeView = root.findViewById(R.id.pay_mode2)
    val payMode3: PayModeView = root.findViewById(R.id.pay_mode3)

    companion object {
        // @JvmStatic lets Java callers use inflate statically; the root is inflated without a
        // parent, so its layout_ attributes are not applied at this point.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityNovelGiftDetailBinding(inflater.inflate(R.layout.activity_novel_gift_detail, null, false))
    }
}
