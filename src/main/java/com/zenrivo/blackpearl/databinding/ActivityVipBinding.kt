/*
 * Inflates the VIP screen and exposes two sets of SKU, price and offprice views with their price
 * containers and offflag marks, plus the avatar frame, the user name and the VIP status views. It
 * also stores the layout's user variable, which only setUser writes and no view here reads.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenrivo.blackpearl.persistence.CurrentUser
import id.novelaku.R

/** Binding of res/layout/activity_vip.xml. */
class ActivityVipBinding(root: View) : LayoutBinding(root) {
    /**
     * The containers and offflag marks are plain View, so callers can change their visibility but
     * must cast to do more.
     */
    val llVipSkuList: View = root.findViewById(R.id.ll_vip_sku_list)
    val llPrice1: View = root.findViewById(R.id.ll_price1)
    val llPrice2: View = root.findViewById(R.id.ll_price2)
    val ivOffflag1: View = root.findViewById(R.id.iv_offflag1)
    val ivOffflag2: View = root.findViewById(R.id.iv_offflag2)
    val flAvatar: View = root.findViewById(R.id.fl_avatar)
    /**
     * The views ending in 1 belong to the first offer and those ending in 2 to the second; callers
     * fill them pair by pair.
     */
    val tvVipSku1: TextView = root.findViewById(R.id.tv_vip_sku1)
    val tvVipSku2: TextView = root.findViewById(R.id.tv_vip_sku2)
    val tvVipPrice1: TextView = root.findViewById(R.id.tv_vip_price1)
    val tvVipPrice2: TextView = root.findViewById(R.id.tv_vip_price2)
    val tvVipOffprice1: TextView = root.findViewById(R.id.tv_vip_offprice1)
    val tvVipOffprice2: TextView = root.findViewById(R.id.tv_vip_offprice2)
    val tvUserName: TextView = root.findViewById(R.id.tv_user_name)
    val tvVipStatus: TextView = root.findViewById(R.id.tv_vip_status)
    /**
     * ivVipStatus is the only ImageView besides the avatar frame, which is typed View.
     */
    val ivVipStatus: ImageView = root.findViewById(R.id.iv_vip_status)

    /** The layout's variable `user`. */
    var currentUser: CurrentUser? = null
        /**
         * Because of the private setter, setUser is the only way to change the stored user.
         */
        private set

    /**
     * Stores the reference and nothing else; no view is refreshed, and passing null clears it.
     */
    fun setUser(user: CurrentUser?) {
        currentUser = user
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityVipBinding(inflater.inflate(R.layout.activity_vip, null, false))
    }
}
