/*
 * Finds the download screen's coin packages, price texts and download button once. Assigning
 * activity gives each of the three packages a click that passes its position.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.download.DownloadActivity
import id.novelaku.R

/** Binding of res/layout/activity_download.xml; the coin packages call the screen's selectCoinPrice. */
class ActivityDownloadBinding(root: View) : LayoutBinding(root) {
    val rcvContent: RecyclerView = root.findViewById(R.id.rcv_content)
    val viewPoint1: View = root.findViewById(R.id.view_point1)
    val viewPoint2: View = root.findViewById(R.id.view_point2)
    val viewPoint3: View = root.findViewById(R.id.view_point3)
    val viewRecharge: View = root.findViewById(R.id.view_recharge)
    val tvCoin1: TextView = root.findViewById(R.id.tv_coin1)
    val tvCoin2: TextView = root.findViewById(R.id.tv_coin2)
    val tvCoin3: TextView = root.findViewById(R.id.tv_coin3)
    val tvMoney1: TextView = root.findViewById(R.id.tv_money1)
    val tvMoney2: TextView = root.findViewById(R.id.tv_money2)
    val tvMoney3: TextView = root.findViewById(R.id.tv_money3)
    val btnDownload: TextView = root.findViewById(R.id.btn_download)

    var activity: DownloadActivity? = null
        set(value) {
            field = value
            // forEachIndexed supplies the position, so viewPoint1 calls selectCoinPrice(0),
            // viewPoint2 calls it with 1 and viewPoint3 with 2; with a null activity the clicks do
            // nothing.
            listOf(viewPoint1, viewPoint2, viewPoint3).forEachIndexed { index, view ->
                view.setOnClickListener { value?.selectCoinPrice(index) }
            }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityDownloadBinding(inflater.inflate(R.layout.activity_download, null, false))
    }
}
