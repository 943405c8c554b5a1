/*
 * Shows the pay panel over a locked chapter: a balance line or a login prompt, up to three
 * purchase options with prices, and an auto-buy toggle. Callers either pass everything to
 * bindPayInfo, or set the flags and list through the setters and later call updatePayView with
 * just the login state and balance, which feeds the stored values back into bindPayInfo.
 * bindPayInfo stores its inputs, fills the options from the list by position, wires the click
 * listeners and picks a light or dark theme from the reading background. A buy click hands the
 * chosen option and the current toggle state to the PayListener.
 */
package com.zenrivo.blackpearl.ui.customview.read.partview

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.zenrivo.blackpearl.databinding.ReadPayViewBinding
import com.zenrivo.blackpearl.reader.setting.ReadBackground
import com.zenrivo.blackpearl.reader.setting.ReadSettings
import com.zenrivo.blackpearl.util.LoginNavigator
import com.zenrivo.blackpearl.util.PriceFormatter
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.vo.ChapterPayInfoVo
import id.novelaku.R

/**
 * 阅读底部付费模块
 */
class ReadPayPartView @JvmOverloads constructor(context: Context,attributeSet: AttributeSet? = null, defStyle:Int = 0): FrameLayout(context, attributeSet, defStyle) {
    /**
     * The layout is inflated with attachToRoot true, so it becomes this FrameLayout's child and
     * the binding holds its views.
     */
    private val binding: ReadPayViewBinding = androidx.databinding.DataBindingUtil.inflate(
        LayoutInflater.from(context), R.layout.read_pay_view, this, true
    )

    /**
     * Live state of the auto-buy toggle, separate from autoBuy. Clicks flip only this value, and
     * each bindPayInfo call resets it to the autoBuy argument, so a rebind discards a toggle the
     * user made.
     */
    private var autoBuyChecked = true

    private var listener: PayListener? = null

    /**
     * setDataList keeps the caller's list itself, so the clear and addAll inside bindPayInfo also
     * change that caller's list.
     */
    private var dataList: MutableList<ChapterPayInfoVo> = arrayListOf()

    /**
     * These three flags are written by bindPayInfo and the setters, and read back only by
     * updatePayView.
     */
    private var firstBuy: Boolean = false
    private var autoBuy: Boolean = false
    private var showAutoBuy: Boolean = false

    fun getDataList(): MutableList<ChapterPayInfoVo> {
        return dataList
    }

    fun setDataList(dataList: MutableList<ChapterPayInfoVo>) {
        this.dataList = dataList
    }

    fun getListener(): PayListener? {
        return listener
    }

    fun setListener(listener: PayListener?) {
        this.listener = listener
    }

    fun getShowAutoBuy(): Boolean {
        return showAutoBuy
    }

    fun setShowAutoBuy(showAutoBuy: Boolean) {
        this.showAutoBuy = showAutoBuy
    }

    fun setAutoBuy(autoBuy: Boolean) {
        this.autoBuy = autoBuy
    }

    fun setFirstBuy(firstBuy: Boolean) {
        this.firstBuy = firstBuy
    }

    /**
     * This rebinds using the stored autoBuy, firstBuy and showAutoBuy flags and the current
     * dataList, for callers that only know the login state and balance.
     */
    fun updatePayView(needLogin: Boolean, balance:Int) {
        // A copy is needed because bindPayInfo clears getDataList() before adding payInfoList;
        // passing the stored list itself would empty it and then add nothing back.
        val dataList = mutableListOf<ChapterPayInfoVo>()
        dataList.addAll(getDataList())
        bindPayInfo(autoBuy, firstBuy, needLogin, showAutoBuy, balance, dataList)
    }

    fun bindPayInfo(autoBuy: Boolean, firstBuy: Boolean, needLogin: Boolean, showAutoBuy: Boolean,
                            balance:Int, payInfoList: List<ChapterPayInfoVo>) {
        // A missing user info value counts as non-VIP, so the plain price strings are used.
        val isVip = UserManager.userInfo.value?.vip == 1
        // 默认的autobuy
        autoBuyChecked = autoBuy
        // The touch listener is set again on every bind; it replaces the previous one rather than
        // adding a second.
        setOnTouchListener(TouchConsumeListener())
        getDataList().clear()
        getDataList().addAll(payInfoList)
        this.autoBuy = autoBuy
        this.firstBuy = firstBuy
        this.showAutoBuy = showAutoBuy
        // Options are read by position: index 0 is the single chapter, 1 the multi-chapter pack, 2
        // the remaining chapters. An absent entry hides its button, and entries past index 2 are
        // never shown.
        val buy1ChapterPayInfoVo = payInfoList.getOrNull(0)
        val buy2ChapterPayInfoVo = payInfoList.getOrNull(1)
        val buy3ChapterPayInfoVo = payInfoList.getOrNull(2)
        //自动购买勾选
        binding.viewCheckBox.setOnClickListener(AutoBuyClickListener(this))
        //点击登录
        if (needLogin) {
            // Logged out, the balance line turns into a login prompt and the whole viewLogin area
            // opens the login screen.
            binding.tvTitle.text = binding.tvTitle.context.getString(R.string.read_paydialog_login_tip)
            binding.tvTitle2.setText(binding.tvTitle.context.getString(R.string.read_paydialog_login))
            binding.tvTitle2.visibility = View.VISIBLE
            binding.viewLogin.setOnClickListener(LoginClickListener())
        } else {
            // The login click is cleared so a view that was earlier bound logged out stops opening
            // login.
            binding.viewLogin.setOnClickListener(null)
            // balance is an Int, so adding 0.0 turns it into a Double for PriceFormatter. The
            // other prices use the same step.
            binding.tvTitle.text = String.format(binding.tvTitle.context.resources.getString(R.string.read_paydialog_amount), PriceFormatter.format(balance + 0.0))
            if (buy1ChapterPayInfoVo!=null && firstBuy) {
                // gapValue is the shortfall between the first option's discounted price and
                // balance, e.g. price 50 and value 30 give 20, shown in the first-buy tip. At
                // zero or below the tip line is hidden. discountPrice must be non-null here or
                // this throws.
                val gapValue = buy1ChapterPayInfoVo.discountPrice!! - balance
                if (gapValue > 0) {
                    binding.tvTitle2.text = binding.tvTitle2.context.resources.getString(
                            R.string.read_first_buy_tip,PriceFormatter.format(gapValue + 0.0)
                    )
                    binding.tvTitle2.visibility = View.VISIBLE
                } else {
                    binding.tvTitle2.visibility = View.GONE
                }
            } else {
                binding.tvTitle2.visibility = View.GONE
            }
        }
        // 绑定第一条数据
        if (buy1ChapterPayInfoVo == null) {
            binding.btnBuy1.visibility = View.GONE
        } else {
            binding.btnBuy1.visibility = View.VISIBLE
            // Label choice: when not logged in, or when balance covers the discounted price
            // (balance 30, price 30 gives 0 >= 0), the plain "buy this chapter" text is used;
            // otherwise the _1 variant is shown. The same rule picks the labels for the second and
            // third options.
            binding.tvBuyChapter.text = context.getString(if ((needLogin || (balance - buy1ChapterPayInfoVo.discountPrice!!) >= 0)) R.string.buy_this_chapter else R.string.buy_this_chapter_1)
            if (isVip) {
                binding.tvRealCost1.text = binding.tvRealCost1.context.getString(R.string.buy_this_chapter_real_cost_vip, PriceFormatter.format(buy1ChapterPayInfoVo.discountPrice!! + 0.0))
            } else {
                binding.tvRealCost1.text = binding.tvRealCost1.context.getString(R.string.buy_this_chapter_real_cost, PriceFormatter.format(buy1ChapterPayInfoVo.discountPrice!! + 0.0))
            }
            binding.btnBuy1.setOnClickListener(Buy1ClickListener(this, buy1ChapterPayInfoVo))
            // The struck-through old price shows only when originPrice is set, above zero and not
            // equal to discountPrice, e.g. origin 80 and discount 50 show 80 crossed out, while
            // origin 50 and discount 50 hide it. The second and third options use the same test.
            if (buy1ChapterPayInfoVo.originPrice != null && buy1ChapterPayInfoVo.originPrice!! > 0 && buy1ChapterPayInfoVo.originPrice != buy1ChapterPayInfoVo.discountPrice) {
                binding.tvOldCost1.visibility = View.VISIBLE
                if (isVip) {
                    binding.tvOldCost1.text = binding.tvOldCost2.context.getString(R.string.buy_this_chapter_old_cost_vip, PriceFormatter.format(buy1ChapterPayInfoVo.originPrice!! + 0.0))
                } else {
                    binding.tvOldCost1.text = binding.tvOldCost2.context.getString(R.string.buy_this_chapter_old_cost, PriceFormatter.format(buy1ChapterPayInfoVo.originPrice!! + 0.0))
                }
                // The strike flag is OR'd into the existing paint flags, keeping the view's other
                // flags; it is not cleared when the price is hidden again.
                binding.tvOldCost1.paintFlags = binding.tvOldCost1.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                binding.tvOldCost1.visibility = View.GONE
            }
            // A null recommend is read as false here, while the second and third options use !!
            // and throw on null.
            binding.ivRecommend1.visibility = if (buy1ChapterPayInfoVo.recommend == true) View.VISIBLE else View.GONE
        }
        if (buy2ChapterPayInfoVo == null) {
            binding.btnBuy2.visibility = View.GONE
        } else {
            binding.btnBuy2.visibility = View.VISIBLE
            if (buy2ChapterPayInfoVo.originPrice != null && buy2ChapterPayInfoVo.originPrice!! > 0 && buy2ChapterPayInfoVo.originPrice != buy2ChapterPayInfoVo.discountPrice) {
                binding.tvOldCost2.visibility = View.VISIBLE
                if (isVip) {
                    binding.tvOldCost2.text = binding.tvOldCost2.context.getString(R.string.buy_this_chapter_old_cost_vip, PriceFormatter.format(buy2ChapterPayInfoVo.originPrice!! + 0.0))
                } else {
                    binding.tvOldCost2.text = binding.tvOldCost2.context.getString(R.string.buy_this_chapter_old_cost, PriceFormatter.format(buy2ChapterPayInfoVo.originPrice!! + 0.0))
                }
                binding.tvOldCost2.paintFlags = binding.tvOldCost2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                binding.tvOldCost2.visibility = View.GONE
            }
            if (isVip) {
                binding.tvRealCost2.text = binding.tvRealCost2.context.getString(R.string.buy_this_chapter_real_cost_vip, PriceFormatter.format(buy2ChapterPayInfoVo.discountPrice!! + 0.0))
            } else {
                binding.tvRealCost2.text = binding.tvRealCost2.context.getString(R.string.buy_this_chapter_real_cost, PriceFormatter.format(buy2ChapterPayInfoVo.discountPrice!! + 0.0))
            }
            // The pack's chapter count is formatted into the label picked by the balance rule,
            // e.g. count 10 fills the number in the buy-x-chapters string.
            binding.tvBuyXChapter.text = String.format(binding.tvBuyXChapter.context.getString(if ((needLogin || (balance - buy2ChapterPayInfoVo.discountPrice!!) >= 0)) R.string.buy_x_chapter else R.string.buy_x_chapter_1), buy2ChapterPayInfoVo.count)
            // recommend must be non-null for this option.
            binding.ivRecommend2.visibility = if (buy2ChapterPayInfoVo.recommend!!) View.VISIBLE else View.GONE
            binding.btnBuy2.setOnClickListener(Buy2ClickListener(this, buy2ChapterPayInfoVo))
        }
        when {
            buy3ChapterPayInfoVo == null -> {
                binding.btnBuy3.visibility = View.GONE
            }
            else -> {
                binding.btnBuy3.visibility = View.VISIBLE
                // The third option's label is the buy-the-remaining-chapters text.
                binding.btnBuy3.setOnClickListener(Buy3ClickListener(this, buy3ChapterPayInfoVo))
                if (buy3ChapterPayInfoVo.originPrice != null && buy3ChapterPayInfoVo.originPrice!! > 0 && buy3ChapterPayInfoVo.originPrice != buy3ChapterPayInfoVo.discountPrice) {
                    binding.tvOldCost3.visibility = View.VISIBLE
                    if (isVip) {
                        binding.tvOldCost3.text = binding.tvOldCost3.context.getString(R.string.buy_this_chapter_old_cost_vip, PriceFormatter.format(buy3ChapterPayInfoVo.originPrice!! + 0.0))
                    } else {
                        binding.tvOldCost3.text = binding.tvOldCost3.context.getString(R.string.buy_this_chapter_old_cost, PriceFormatter.format(buy3ChapterPayInfoVo.originPrice!! + 0.0))
                    }
                    binding.tvOldCost3.paintFlags = binding.tvOldCost3.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    binding.tvOldCost3.visibility = View.GONE
                }
                binding.ivRecommend3.visibility = if (buy3ChapterPayInfoVo.recommend!!) View.VISIBLE else View.GONE
                binding.tvBuyOtherChapter.text = binding.tvBuyOtherChapter.context.getString(if ((needLogin || (balance - buy3ChapterPayInfoVo.discountPrice!!) >= 0)) R.string.buy_remainder_chapter else R.string.buy_remainder_chapter_1)
                if (isVip) {
                    binding.tvRealCost3.text = binding.tvRealCost3.context.getString(R.string.buy_this_chapter_real_cost_vip, PriceFormatter.format(buy3ChapterPayInfoVo.discountPrice!! + 0.0))
                } else {
                    binding.tvRealCost3.text = binding.tvRealCost3.context.getString(R.string.buy_this_chapter_real_cost, PriceFormatter.format(buy3ChapterPayInfoVo.discountPrice!! + 0.0))
                }
            }
        }
        // Any background other than night counts as light. The theme is applied after
        // autoBuyChecked has been reset, so the toggle icon matches the bound state.
        val background = ReadSettings.getInstance().background()
        applyTheme(background.index != ReadBackground.NIGHT.index)

        // The toggle is only shown or hidden here; autoBuyChecked still goes to the listener when
        // it is hidden.
        if (showAutoBuy) {
            binding.viewCheckBox.visibility = View.VISIBLE
        } else {
            binding.viewCheckBox.visibility = View.GONE
        }
    }

    /**
     * Chooses one of four icons by theme and toggle state, e.g. dark theme with the toggle off
     * gives the disable_dark icon.
     */
    private fun updateAutoBuyIcon(isLight: Boolean) {
        if(isLight) {
            if (autoBuyChecked) {
                binding.ivAutoBuy.setImageResource(R.drawable.icon_auto_select_enable_light)
            }else {
                binding.ivAutoBuy.setImageResource(R.drawable.icon_auto_select_disable_light)
            }
        }else {
            if(autoBuyChecked){
                binding.ivAutoBuy.setImageResource(R.drawable.icon_auto_select_enable_dark)
            }else{
                binding.ivAutoBuy.setImageResource(R.drawable.icon_auto_select_disable_dark)
            }
        }

    }

    /**
     * Public so the panel can follow a theme change without a rebind; it changes the cover, the
     * background and the toggle icon.
     */
    fun applyTheme(isLight: Boolean) {
        binding.viewCover.setBackgroundResource(if(isLight) R.drawable.bg_pay_read_cover_light else R.drawable.bg_pay_read_cover_dark)
        binding.viewBackground.setBackgroundResource(if(isLight) R.color.colorReadPaperLight else R.color.colorPureBlack)
        updateAutoBuyIcon(isLight)
    }

    /**
     * Called on a buy click with the toggle state at that moment and the option bound to the
     * button.
     */
    interface PayListener {
        fun onPayAction(autoBuy: Boolean, chapterPayInfoVo: ChapterPayInfoVo)
    }

    /** Keeps touches on the panel from turning the page below. */
    private class TouchConsumeListener : View.OnTouchListener {
        /**
         * Returning true marks every touch event as handled.
         */
        override fun onTouch(v: View, event: MotionEvent) = true
    }

    /** Turns auto-buy (the next locked chapters bought without asking) on or off. */
    private class AutoBuyClickListener(private val view: ReadPayPartView) : View.OnClickListener {
        override fun onClick(v: View) {
            // The new state is kept only in the view; it reaches the caller with the next buy
            // click.
            view.autoBuyChecked = !view.autoBuyChecked
            // The theme is read again from the settings so the icon matches the current
            // background.
            view.updateAutoBuyIcon(ReadSettings.getInstance().background().index != ReadBackground.NIGHT.index)
        }
    }

    private class LoginClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Opens the login flow from the clicked view's context.
            LoginNavigator.goLogin(v.context, true, false)
        }
    }

    /** Buys the option's chapters, with auto-buy as checked. */
    private open class Buy1ClickListener(private val view: ReadPayPartView, private val vo: ChapterPayInfoVo) : View.OnClickListener {
        override fun onClick(v: View) {
            // With no listener set, a buy click does nothing.
            view.listener?.onPayAction(view.autoBuyChecked, vo)
        }
    }

    /**
     * The second and third buttons reuse the first button's behavior; only the bound option
     * differs.
     */
    private class Buy2ClickListener(view: ReadPayPartView, vo: ChapterPayInfoVo) : Buy1ClickListener(view, vo)

    private class Buy3ClickListener(view: ReadPayPartView, vo: ChapterPayInfoVo) : Buy1ClickListener(view, vo)


}
