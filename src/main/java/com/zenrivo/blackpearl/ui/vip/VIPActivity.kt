/*
 * Shows the VIP plans and the user's membership status, and starts a purchase for the chosen plan.
 * onCreate inflates the binding, attaches the view model and asks it to load data.
 * observeViewModel wires LiveData from the local database, the payment-state stream and the view
 * model to small observer classes that write into the views. Plan data lands in price1, price2 and
 * selectedPrice, which refreshPriceViews reads to draw two plan cards. The click listeners change
 * selectedPrice and redraw, buyVIP hands the selection to the view model, and binding must be set
 * before any observer or redraw runs.
 */
package com.zenrivo.blackpearl.ui.vip

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zenrivo.blackpearl.databinding.ActivityVipBinding
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.persistence.CurrentUser
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.record.RechargeRecordActivity
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.EventTracker
import com.zenrivo.blackpearl.util.PriceFormatter
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.vo.UserInfoVo
import com.zenrivo.novel.server.api.vo.VipPriceVo
import id.novelaku.R
import java.text.SimpleDateFormat

class VIPActivity : BaseActivity() {
    companion object Navigator {
        /**
         * CLEAR_TOP brings an existing VIPActivity in the task forward by finishing the activities
         * above it, and NEW_TASK lets a context that is not an activity start it.
         */
        fun createIntent(ctx: Context): Intent {
            val intent = Intent(ctx, VIPActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }

    private lateinit var binding: ActivityVipBinding
    /**
     * Lazy, so the ViewModelProvider lookup waits until viewModel is first read, after
     * construction, instead of running during field initialisation.
     */
    private val viewModelLazy = lazy { ViewModelProvider(this).get(VipViewModel::class.java) }
    override val viewModel: VipViewModel by viewModelLazy
    /**
     * refreshPriceViews compares selectedPrice with == against price1 and price2 to pick each
     * card's background, so selectedPrice should be one of those two.
     */
    var price1: VipPriceVo? = null
    var price2: VipPriceVo? = null
    var selectedPrice: VipPriceVo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVipBinding.inflate(layoutInflater)
        // Needed so LiveData used in the layout's binding expressions updates with this activity's
        // lifecycle.
        binding.setLifecycleOwner(this)
        setContentView(binding.root)
        viewModel.attach(this)
        viewModel.loadData()
    }

    override fun onResume() {
        super.onResume()
        ColorUtils.refresh()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        EventTracker.track(this,  "event_vip", "vip充值页", "充值页",  "",  "",  "",  "",  "",  "");
        BPDatabase.getInstance().chapterDao.queryCurrentUser().observe(this, UserInfoObserver(this))
        UserManager.paymentState().observe(this, PaymentStateObserver(this))
        viewModel.vipPriceList.observe(this, VipPriceObserver(this))
        viewModel.vipStatus.observe(this, VipStatusObserver(this))
        viewModel.vipSkuList.observe(this, VipSkuObserver(this))
    }

    /**
     * Takes a View so it has the form of a layout click handler; the parameter is not read.
     */
    fun payRecords(view:View){
       ColorUtils.safeStartActivity(this,RechargeRecordActivity.createVipIntent(this));
    }
    fun buyVIP(view: View) {
        // The copy to a local allows a smart cast; nothing happens until a plan list has arrived
        // and set a selection.
        val price = selectedPrice
        if (price != null){
            EventTracker.track(this, "event_vip_pay_clicked", "点击充值按钮", "vip充值页", "", "", "", "", "", "");
            viewModel.pay(price)
        }
    }

    /**
     * Needs a non-null price1: VipPriceObserver calls it only after a non-empty list, and the
     * click listeners run only once the cards exist. With discountPrice 15000 and originalPrice
     * 20000 a card shows "Rp." with the formatted 15000, plus a struck-through 20000 and the off
     * flag. With equal prices the struck line and the flag are hidden.
     */
    fun refreshPriceViews() {
        // If VipSkuObserver had set the list to GONE earlier, this makes it visible again.
        binding.llVipSkuList.visibility = View.VISIBLE

        binding.llPrice1.tag = price1
        binding.llPrice1.setBackgroundResource(if (price1 == selectedPrice) R.drawable.bg_gift_item_selected else R.drawable.bg_gift_item_unselected)
        binding.llPrice1.setOnClickListener(Price1ClickListener(this))

        binding.llPrice2.setOnClickListener(Price2ClickListener(this))

        binding.tvVipSku1.text = price1!!.name
        binding.tvVipPrice1.text = "Rp." + PriceFormatter.format(price1!!.discountPrice.toDouble())

        if (price1!!.discountPrice != price1!!.originalPrice) {
            binding.tvVipOffprice1.visibility = View.VISIBLE
            binding.ivOffflag1.visibility = View.VISIBLE
            binding.tvVipOffprice1.text = "Rp." + PriceFormatter.format(price1!!.originalPrice.toDouble())
            // OR-ing adds the strike-through and keeps the paint's other flags; repeating it on
            // every redraw changes nothing.
            binding.tvVipOffprice1.paint.flags = binding.tvVipOffprice1.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            binding.ivOffflag1.visibility = View.INVISIBLE
            binding.tvVipOffprice1.visibility = View.GONE
        }

        if (price2 == null) {
            // INVISIBLE keeps the card's layout space, unlike GONE.
            binding.llPrice2.visibility = View.INVISIBLE
            binding.llPrice2.tag = null
        } else {
            binding.llPrice2.tag = price2
            binding.tvVipSku2.text = price2!!.name
            binding.tvVipPrice2.text = "Rp." + PriceFormatter.format(price2!!.discountPrice.toDouble())
            if (price2!!.discountPrice != price2!!.originalPrice) {
                binding.tvVipOffprice2.visibility = View.VISIBLE
                binding.ivOffflag2.visibility = View.VISIBLE
                binding.tvVipOffprice2.text = "Rp." + PriceFormatter.format(price2!!.originalPrice.toDouble())
                binding.tvVipOffprice2.paint.flags = binding.tvVipOffprice2.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                binding.ivOffflag2.visibility = View.INVISIBLE
                binding.tvVipOffprice2.visibility = View.GONE
            }

            binding.llPrice2.setBackgroundResource(if (price2 == selectedPrice) R.drawable.bg_gift_item_selected else R.drawable.bg_gift_item_unselected)
            binding.llPrice2.visibility = View.VISIBLE
        }
    }

    /**
     * vipType 1 shows the avatar frame, vip_color and icon_vip; 2 hides the frame and uses
     * no_vip_color with icon_vip_1. Any other value hides the icon and shows the no-VIP text.
     * Types 1 and 2 need a non-null vipExpireTime.
     */
    fun setUserInfo(user: CurrentUser) {
        when (user.vipType) {
            1 -> {
                binding.flAvatar.visibility = View.VISIBLE
                binding.tvUserName.setTextColor(resources.getColor(R.color.vip_color))
                binding.tvVipStatus.setTextColor(resources.getColor(R.color.vip_color))
                binding.ivVipStatus.visibility = View.VISIBLE
                binding.ivVipStatus.setImageResource(R.drawable.icon_vip)
                val format = SimpleDateFormat("dd-MM-yyyy")
                // The expiry is in seconds and is multiplied by 1000 to milliseconds, e.g. 86400
                // becomes 86400000. SimpleDateFormat uses the default locale and time zone.
                val strDate = format.format(user.vipExpireTime!! * 1000)
                binding.tvVipStatus.text = String.format(resources.getString(R.string.vip_status_vip, strDate))
            }
            2 -> {
                binding.flAvatar.visibility = View.INVISIBLE
                binding.tvVipStatus.setTextColor(resources.getColor(R.color.no_vip_color))
                binding.tvUserName.setTextColor(resources.getColor(R.color.no_vip_color))
                binding.ivVipStatus.visibility = View.VISIBLE
                binding.ivVipStatus.setImageResource(R.drawable.icon_vip_1)
                val format = SimpleDateFormat("dd-MM-yyyy")
                val strDate = format.format(user.vipExpireTime!! * 1000)
                binding.tvVipStatus.text = String.format(resources.getString(R.string.vip_status_vip, strDate))
            }
            else -> {
                binding.flAvatar.visibility = View.INVISIBLE
                binding.tvUserName.setTextColor(resources.getColor(R.color.no_vip_color))
                binding.tvVipStatus.setTextColor(resources.getColor(R.color.no_vip_color))
                binding.ivVipStatus.visibility = View.GONE
                binding.tvVipStatus.text =
                    resources.getString(R.string.vip_status_novip)
            }
        }

        // Runs after every branch, so layout bindings always receive the same row.
        binding.setUser(user)
    }

    /** The VIP state of the local user row (none without a row). */
    private class UserInfoObserver(private val activity: VIPActivity) : Observer<CurrentUser?> {
        override fun onChanged(user: CurrentUser?) {
            activity.setUserInfo(user ?: CurrentUser())
        }
    }

    /** A payment went through: the user's VIP state is fetched again. */
    private class PaymentStateObserver(private val activity: VIPActivity) : Observer<Boolean?> {
        override fun onChanged(paid: Boolean?) {
            // Null and false are ignored.
            if (paid == true) ColorUtils.refresh()
        }
    }

    /** The plans: the first two are offered, the first chosen until the user picks another. */
    private class VipPriceObserver(private val activity: VIPActivity) : Observer<List<VipPriceVo>> {
        override fun onChanged(prices: List<VipPriceVo>) {
            // An empty list leaves the earlier plans and selection as they were, so price1 is
            // never set to null here.
            if (prices.isEmpty()) return
            activity.price1 = prices[0]
            // With a one-plan list this is null, and refreshPriceViews hides the second card.
            activity.price2 = prices.getOrNull(1)
            // Every new list resets the selection to the first plan, replacing any plan the user
            // picked.
            activity.selectedPrice = activity.price1
            activity.refreshPriceViews()
        }
    }

    private class VipStatusObserver(private val activity: VIPActivity) : Observer<UserInfoVo?> {
        override fun onChanged(user: UserInfoVo?) {
            // A null user sets null text, which leaves the name empty.
            activity.binding.tvUserName.text = user?.name
        }
    }

    /** Without store products there is nothing to buy: the plans stay hidden. */
    private class VipSkuObserver(private val activity: VIPActivity) : Observer<List<String>> {
        override fun onChanged(skus: List<String>) {
            // Only hides the list; a non-empty list leaves visibility to refreshPriceViews.
            if (skus.isEmpty()) activity.binding.llVipSkuList.visibility = View.GONE
        }
    }

    private class Price1ClickListener(private val activity: VIPActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            // Reads the field directly, while Price2ClickListener reads the card's tag.
            activity.selectedPrice = activity.price1
            activity.refreshPriceViews()
        }
    }

    private class Price2ClickListener(private val activity: VIPActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            // refreshPriceViews sets this tag to price2, or to null when there is no second plan.
            activity.selectedPrice = v.tag as VipPriceVo?
            activity.refreshPriceViews()
        }
    }
}
