/*
 * A full-width bottom sheet for sending a gift (a reward prop) for a novel, and for a chapter when
 * one is given. The gift is paid either from the user's coin balance or through an order paid by
 * an outside method. onCreate reads the intent extras, sizes the window and asks the view model
 * for props, payment methods and order preparation. Observers then fill the gift tiles, track the
 * balance and react to order and payment results. The shared state (selectedProp, isCoinMode,
 * coinBalance, selectedPayMode) is read by updateSelectionState, updateNextButton and
 * refreshPaymentList, which are re-run after each change. needsRefresh makes onResume fetch the
 * balance again after the user returns from recharge or payment.
 */
package com.zenrivo.blackpearl.ui.novelgift

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zenrivo.blackpearl.databinding.ActivityNovelGiftDetailBinding
import com.zenrivo.blackpearl.event.GiftEvent
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.persistence.ChapterEntity
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.customview.GiftView
import com.zenrivo.blackpearl.ui.customview.PayModeView
import com.zenrivo.blackpearl.ui.pay.PayActivity
import com.zenrivo.blackpearl.ui.recharge.RechargeActivity
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.EventBus
import com.zenrivo.blackpearl.util.EventTracker
import com.zenrivo.blackpearl.util.ToastUtil
import com.zenrivo.blackpearl.util.TrackKeys
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.vo.OrderVo
import com.zenrivo.novel.server.api.vo.PaymentMethodVo
import com.zenrivo.novel.server.api.vo.RewardPropVo
import com.zenrivo.novel.server.api.vo.UserInfoVo
import id.novelaku.R

/**
 * The activity acts as the click listener for the gift tiles and for the three payment-method
 * views, so it receives their selections directly.
 */
class NovelGiftDetailActivity : BaseActivity(), GiftView.GiftClickListener, PayModeView.PayModeClickListener {
  private lateinit var binding: ActivityNovelGiftDetailBinding
  private var isLoaded = false
  /**
   * Set before leaving for recharge or payment, or when chapter data changes. onResume uses it
   * once and clears it.
   */
  private var needsRefresh = false
  private var isReady = false
  private var selectedProp: RewardPropVo? = null
  private var novelId = 0L
  private var chapterId = 0L
  private var coinBalance = 0
  private var selectedIdentify: String? = null
  /**
   * Both fields take the selected prop's identify in next(). identify is later passed as the skuId
   * to PayActivity, falling back to an empty string when null.
   */
  private var identify: String? = null
  /**
   * Kept across refreshPaymentList calls. It falls back to the first available method when it is
   * no longer in the filtered list.
   */
  private var selectedPayMode: PaymentMethodVo? = null
  override val viewModel: NovelGiftViewModel by lazy { ViewModelProviders.of(this).get(NovelGiftViewModel::class.java) }
  private var lightMode = true
  /**
   * Chosen first in bindGiftList by whether the first prop is affordable. After that it changes
   * only through chooseCoin and chooseIdr.
   */
  private var isCoinMode = true
  private var from: String = TrackKeys.defaultFrom

  companion object {

    /**
     * The chapterId extra is stored as an Int 0. onCreate reads it with getLongExtra and a default
     * of 0, so chapterId ends up 0 either way.
     */
    fun createIntent(ctx: Context, novelId: Long, from: String): Intent {
      return Intent(ctx, NovelGiftDetailActivity::class.java).apply {
        putExtra("novelId", novelId)
        putExtra("from", from)
        putExtra("chapterId", 0)
        putExtra("lightMode",true)
        flags = 0
      }
    }

    fun createIntentWithChapter(
      ctx: Context,
      novelId: Long,
      chapterId: Long?,
      from: String,
      lightMode: Boolean,
    ): Intent {
      return Intent(ctx, NovelGiftDetailActivity::class.java).apply {
        putExtra("novelId", novelId)
        putExtra("from", from)
        putExtra("lightMode",lightMode)
        // When chapterId is null the extra is left out, and onCreate falls back to 0.
        chapterId?.let { putExtra("chapterId", it) }
        flags = 0
      }
    }
  }

  /**
   * The slide animation is applied after super.finish(), so every exit through finish(), including
   * a successful payment, animates.
   */
  override fun finish() {
    super.finish()
    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out)
  }

  /**
   * In coin mode the gift is sent only if the balance covers the price. For example, price 50 with
   * balance 40 goes to recharge instead, and needsRefresh makes onResume reload the balance. In
   * the other mode an order is requested, and OrderObserver then hands it to PayActivity.
   * RESULT_OK is set whenever a prop is selected, whichever branch runs.
   */
  fun next(view: View) {
    selectedProp?.let {
      if (isCoinMode) {
        if (coinBalance >= it.price!!) {
          viewModel.sendGift(novelId, chapterId, selectedProp!!.id!!)
        } else {
          needsRefresh = true
          startActivity(RechargeActivity.createIntent(this, 4, novelId))
        }
      } else {
        selectedIdentify = selectedProp!!.identify
        identify = selectedProp!!.identify!!
        viewModel.createGiftOrder(selectedProp!!.id!!, chapterId)
      }
      setResult(RESULT_OK)
    }
  }

  /**
   * The window is made full width, content high and bottom-anchored with no decor padding, so the
   * sheet hugs the bottom of the screen.
   */
  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    window.setGravity(Gravity.BOTTOM)
    window.decorView.setPadding(0, 0, 0, 0)
    val layoutParams = window.attributes
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
    window.attributes = layoutParams
    binding = ActivityNovelGiftDetailBinding.inflate(layoutInflater)
    binding.lifecycleOwner = this
    setContentView(binding.root)
    binding.payMode1.itemClickCallback = this
    binding.payMode2.itemClickCallback = this
    binding.payMode3.itemClickCallback = this
    // lightMode and the ids must be read before applyDarkMode and the view model calls, which
    // depend on them.
    lightMode = intent.getBooleanExtra("lightMode", true)
    novelId = intent.getLongExtra("novelId", 0)
    chapterId = intent.getLongExtra("chapterId", 0)
    applyDarkMode()
    from = intent.getStringExtra("from") ?: from
    viewModel.loadPropList(novelId)
    // The payment list starts hidden; refreshPaymentList decides later whether to show it.
    binding.vPaymentlist.visibility = View.GONE
    viewModel.loadPaymentMethods()
    viewModel.prepareOrder(novelId, chapterId, "gift", 4)
    ColorUtils.initStatusBar()
  }

  /**
   * Only the dark case is styled here; light mode keeps the layout's defaults. Both radio icons
   * start unselected until updateSelectionState marks the active mode.
   */
  private fun applyDarkMode() {
    if (!lightMode) {
      binding.vBackground.setBackgroundColor(ColorUtils.getColor(R.color.colorBlack))
      binding.ivGiftTimes.setImageResource(R.drawable.icon_gift_times_dark_mode)
      binding.ivGiftMoney.setImageResource(R.drawable.icon_gift_money_dark_mode)
      binding.viewDividerTop.setBackgroundResource(R.color.colorPureBlack)
      binding.viewDividerBottom.setBackgroundResource(R.color.colorPureBlack)
      binding.tvTitle.setTextColor(ColorUtils.getColor(R.color.colorWhite))
      binding.tvSubtitle.setTextColor(ColorUtils.getColor(R.color.colorWhite))
      binding.tvHint.setTextColor(ColorUtils.getColor(R.color.colorWhite))
      binding.tvCoinLabel.setTextColor(ColorUtils.getColor(R.color.colorWhite))
      binding.tvCoinBalance.setTextColor(ColorUtils.getColor(R.color.colorWhite))
      binding.tvIdrLabel.setTextColor(ColorUtils.getColor(R.color.colorWhite))
      binding.tvIdrDesc.setTextColor(ColorUtils.getColor(R.color.colorWhite))

      binding.ivSelectIdr.setImageResource(R.drawable.icon_pay_unselect_dark_mode)
      binding.ivSelectCoin.setImageResource(R.drawable.icon_pay_unselect_dark_mode)
    }
  }

  override fun onResume() {
    super.onResume()
    // The flag is cleared before the refresh, so each setting causes exactly one balance reload.
    if (needsRefresh) {
      needsRefresh = false
      viewModel.refreshCoinBalance(novelId)
    }

  }

  /**
   * Every observer is bound to this activity's lifecycle, so its callbacks stop when the activity
   * is destroyed. Any change to the local chapter table also marks the balance for refresh.
   */
  override fun observeViewModel() {
    super.observeViewModel()
    viewModel.propList.observe(this, PropListObserver(this))
    viewModel.orderResult.observe(this, OrderObserver(this))
    viewModel.payResult.observe(this, PayResultObserver(this))
    BPDatabase.getInstance().chapterDao
      .allChapters.observe(this, ChapterObserver(this))
    UserManager.userInfo.observe(this, UserObserver(this))
    viewModel.errorMessage.observe(this, ToastObserver(this))
  }

  /**
   * Maps a list position to one of six fixed tiles. Indexes above 5 match no branch and change
   * nothing.
   */
  private fun setGiftSelected(index: Int, isSelected: Boolean) {
    when (index) {
      0 -> binding.gift1.applySelectedBackground(isSelected)
      1 -> binding.gift2.applySelectedBackground(isSelected)
      2 -> binding.gift3.applySelectedBackground(isSelected)
      3 -> binding.gift4.applySelectedBackground(isSelected)
      4 -> binding.gift5.applySelectedBackground(isSelected)
      5 -> binding.gift6.applySelectedBackground(isSelected)
    }
  }

  /**
   * isCoinMode is not re-evaluated here. The button label and highlight follow the new prop, and
   * the payment list is re-filtered by its price.
   */
  override fun onGiftClick(prop: RewardPropVo) {
    selectedProp = prop
    updateNextButton()
    refreshPaymentList()
  }

  /**
   * Expects a non-empty list, which PropListObserver ensures. Example: first price 10 with balance
   * 30 starts in coin mode, while balance 5 starts in the other mode. The first prop is
   * preselected.
   */
  private fun bindGiftList(propList: List<RewardPropVo>?) {
  propList?:return
    if (propList[0].price!! <= coinBalance) {
      isCoinMode = true
    } else {
      isCoinMode = false
    }
    selectedProp = propList[0]
    // Each tile is filled by its own size check. With 4 props, gift1 to gift4 are filled and gift5
    // and gift6 keep their layout visibility.
    if (propList.size >= 6) {
      binding.gift6.visibility = View.VISIBLE
      binding.gift6.setData(propList[5])
      binding.gift6.itemClickCallback = this
      binding.gift6.updateTextColor(lightMode)
    }

    if (propList.size >= 5) {
      binding.gift5.visibility = View.VISIBLE
      binding.gift5.setData(propList[4])
      binding.gift5.itemClickCallback = this
      binding.gift5.updateTextColor(lightMode)
    }

    if (propList.size >= 4) {
      binding.gift4.visibility = View.VISIBLE
      binding.gift4.setData(propList[3])
      binding.gift4.itemClickCallback = this
      binding.gift4.updateTextColor(lightMode)
    }

    if (propList.size >= 3) {
      binding.gift3.visibility = View.VISIBLE
      binding.gift3.setData(propList[2])
      binding.gift3.itemClickCallback = this
      binding.gift3.updateTextColor(lightMode)
    }

    if (propList.size >= 2) {
      binding.gift2.visibility = View.VISIBLE
      binding.gift2.setData(propList[1])
      binding.gift2.itemClickCallback = this
      binding.gift2.updateTextColor(lightMode)
    }

    if (propList.size >= 1) {
      binding.gift1.visibility = View.VISIBLE
      binding.gift1.setData(propList[0])
      binding.gift1.itemClickCallback = this
      binding.gift1.updateTextColor(lightMode)
    }
    // All three refreshers run after the tiles exist, so the highlight and the payment list match
    // the preselected prop.
    updateSelectionState()
    updateNextButton()
    refreshPaymentList()
  }

  /**
   * "gopay" and "ovo" get their own icons. Any other identify, null included, gets the google
   * icon.
   */
  fun getPayModeIcon(payMode: PaymentMethodVo): Int {
    return when (payMode.identify) {
      "gopay" -> R.drawable.ic_pay_mode_gopay
      "ovo" -> R.drawable.ic_pay_mode_ovo
      else -> R.drawable.ic_pay_mode_google
    }
  }

  /**
   * Needs selectedProp to be set; every caller checks or sets it first. In coin mode the button
   * reads send or recharge depending on affordability, while the other mode always reads send. The
   * coin line is hidden outside coin mode.
   */
  private fun updateSelectionState() {
    if (isCoinMode) {
      if (lightMode) {
        binding.ivSelectIdr.setImageResource(R.drawable.icon_pay_unselect)
        binding.ivSelectCoin.setImageResource(R.drawable.icon_pay_select)
      } else {
        binding.ivSelectIdr.setImageResource(R.drawable.icon_pay_unselect_dark_mode)
        binding.ivSelectCoin.setImageResource(R.drawable.icon_pay_select_dark_mode)

      }
      if (selectedProp!!.price!! <= coinBalance) {
        binding.btnNextStep.text = ColorUtils.getString(R.string.go_to_send_gift)
      } else {
        binding.btnNextStep.text = ColorUtils.getString(R.string.go_to_recharge)
      }
      binding.tvCoin.visibility = View.VISIBLE
    } else {
      if (lightMode) {
        binding.ivSelectCoin.setImageResource(R.drawable.icon_pay_unselect)
        binding.ivSelectIdr.setImageResource(R.drawable.icon_pay_select)
      } else {
        binding.ivSelectCoin.setImageResource(R.drawable.icon_pay_unselect_dark_mode)
        binding.ivSelectIdr.setImageResource(R.drawable.icon_pay_select_dark_mode)

      }
      binding.btnNextStep.text = ColorUtils.getString(R.string.go_to_send_gift)
      binding.tvCoin.visibility = View.GONE
    }

    // Cost text is updated on all six tiles, including hidden ones, so a tile shown later already
    // matches the mode.
    binding.gift1.updateCostText(isCoinMode)
    binding.gift2.updateCostText(isCoinMode)
    binding.gift3.updateCostText(isCoinMode)
    binding.gift4.updateCostText(isCoinMode)
    binding.gift5.updateCostText(isCoinMode)
    binding.gift6.updateCostText(isCoinMode)
  }

  /**
   * A method stays in the list only if its minPrice is at most the gift's price. For example,
   * minPrice 20 drops out for a price of 15. The number of remaining methods picks the single-row
   * or multi-row layout.
   */
  private fun refreshPaymentList() {
    if (isCoinMode || selectedProp == null) {
      binding.vPaymentlist.visibility = View.GONE
    } else {
      // Only methods whose minimum price the selected gift reaches are offered
      val available = viewModel.paymentMethods.filter {
        it.minPrice!! <= selectedProp!!.price!!
      }

      when (available.size) {
        0 -> binding.vPaymentlist.visibility = View.GONE
        1 -> {
          binding.vPaymentlist.visibility = View.VISIBLE
          binding.paylistOne.visibility = View.VISIBLE
          binding.paylistMore.visibility = View.GONE
          binding.ivPaymodeOneIcon.setImageResource(getPayModeIcon(available[0]))
          binding.txtPaymodeOneTitle.text = available[0].name

          if (!lightMode) {
            binding.txtPaymodeOneTitle.setTextColor(ColorUtils.getColor(R.color.colorWhite))
          }
        }

        2 -> {
          binding.vPaymentlist.visibility = View.VISIBLE
          binding.paylistOne.visibility = View.GONE
          binding.paylistMore.visibility = View.VISIBLE
          binding.payMode1.visibility = View.VISIBLE
          binding.payMode2.visibility = View.VISIBLE
          // INVISIBLE rather than GONE keeps the third slot's space, so two methods stay in the
          // same positions as with three.
          binding.payMode3.visibility = View.INVISIBLE
          binding.payMode1.setData(available[0])
          binding.payMode2.setData(available[1])
          binding.payMode1.updateTextColor(lightMode)
          binding.payMode2.updateTextColor(lightMode)
          // indexOf relies on equals and returns -1 when the previous choice was filtered out.
          // Example: the third of three methods is chosen, and a cheaper gift leaves only two, so
          // the index falls back to 0 and the first method is selected.
          var index = if (selectedPayMode != null) available.indexOf(selectedPayMode) else 0
          if (index < 0) index = 0
          selectedPayMode = available[index]
          when (index) {
            0 -> {
              binding.payMode1.applySelectedBackground(true)
              binding.payMode2.applySelectedBackground(false)
            }

            1 -> {
              binding.payMode1.applySelectedBackground(false)
              binding.payMode2.applySelectedBackground(true)
            }
          }
        }

        3 -> {
          binding.vPaymentlist.visibility = View.VISIBLE
          binding.paylistOne.visibility = View.GONE
          binding.paylistMore.visibility = View.VISIBLE
          binding.payMode1.visibility = View.VISIBLE
          binding.payMode2.visibility = View.VISIBLE
          binding.payMode3.visibility = View.VISIBLE
          binding.payMode1.setData(available[0])
          binding.payMode2.setData(available[1])
          binding.payMode3.setData(available[2])
          binding.payMode1.updateTextColor(lightMode)
          binding.payMode2.updateTextColor(lightMode)
          binding.payMode3.updateTextColor(lightMode)
          var index = if (selectedPayMode != null) available.indexOf(selectedPayMode) else 0
          if (index < 0) index = 0
          selectedPayMode = available[index]
          when (index) {
            0 -> {
              binding.payMode1.applySelectedBackground(true)
              binding.payMode2.applySelectedBackground(false)
              binding.payMode3.applySelectedBackground(false)
            }

            1 -> {
              binding.payMode1.applySelectedBackground(false)
              binding.payMode2.applySelectedBackground(true)
              binding.payMode3.applySelectedBackground(false)
            }

            2 -> {
              binding.payMode1.applySelectedBackground(false)
              binding.payMode2.applySelectedBackground(false)
              binding.payMode3.applySelectedBackground(true)
            }
          }
        }
      }
    }
  }

  /**
   * Does nothing until both a selection and a loaded prop list exist. Tiles are highlighted by
   * comparing prop ids.
   */
  private fun updateNextButton() {
    if (selectedProp == null || viewModel.propList.value == null) {
      return
    }
    if (isCoinMode) {
      if (selectedProp!!.price!! <= coinBalance) {
        binding.btnNextStep.text = ColorUtils.getString(R.string.go_to_send_gift)
      } else {
        binding.btnNextStep.text = ColorUtils.getString(R.string.go_to_recharge)
      }
    }

    viewModel.propList.value!!.forEachIndexed { index, rewardPropVo ->
      val isSelected = selectedProp!!.id == rewardPropVo.id
      setGiftSelected(index, isSelected)
    }
  }

  /**
   * Returns when coin mode is already on or nothing is selected. The balance is not checked here;
   * the button shows recharge when the balance is short.
   */
  fun chooseCoin(view: View) {
    if (isCoinMode || selectedProp == null) return
    isCoinMode = true
    updateSelectionState()
    refreshPaymentList()
  }

  /**
   * Mirrors chooseCoin: it switches to the other mode and shows the payment list filtered for the
   * selected gift.
   */
  fun chooseIdr(view: View) {
    if (!isCoinMode || selectedProp == null) return
    isCoinMode = false
    updateSelectionState()
    refreshPaymentList()

  }

  /**
   * Re-running the refresh moves the highlight to the clicked method through indexOf.
   */
  override fun onPayModeClick(prop: PaymentMethodVo) {
    selectedPayMode = prop
    refreshPaymentList()
  }

  /**
   * Each branch records the same event tagged with the method's identify, then opens PayActivity
   * with the order, the method, the skuId and the gift tag.
   */
  fun payWithMode(
    payMode: PaymentMethodVo,
    orderVo: OrderVo,
    skuId: String,
    novelId: Long,
    chapterId: Long?,
  ) {

    when (payMode.identify) {
      "gopay" -> {
        EventTracker.track(this, "event_pay_evoke", payMode.identify, "充值页", "", "", "", "", "", "")
      }

      "ovo" -> {
        EventTracker.track(this, "event_pay_evoke", payMode.identify, "充值页", "", "", "", "", "", "")
      }

      else -> EventTracker.track(this, "event_pay_evoke", payMode.identify, "充值页", "", "", "", "", "", "")
    }
    startActivity(PayActivity.createIntent(this, orderVo, payMode, skuId, novelId, chapterId, "gift"))
  }

  /**
   * Empty lists are ignored, so bindGiftList never indexes into an empty list.
   */
  private class PropListObserver(private val activity: NovelGiftDetailActivity) : Observer<List<RewardPropVo>> {
    override fun onChanged(props: List<RewardPropVo>) {
      if (props.isNotEmpty()) activity.bindGiftList(props)
    }
  }

  /** The gift order was made: it is paid with the chosen method on the payment screen. */
  private class OrderObserver(private val activity: NovelGiftDetailActivity) : Observer<OrderVo> {
    /**
     * Without a chosen payment method the order is ignored. Otherwise needsRefresh makes the
     * balance reload when the user comes back from payment.
     */
    override fun onChanged(order: OrderVo) {
      activity.run {
        val payMode = selectedPayMode ?: return
        needsRefresh = true
        payWithMode(payMode, order, identify ?: "", novelId, chapterId)
      }
    }
  }

  /** The gift went through: open pages hear of it and the sheet closes with RESULT_OK; an unpaid order leaves it open. */
  private class PayResultObserver(private val activity: NovelGiftDetailActivity) : Observer<Boolean?> {
    override fun onChanged(paid: Boolean?) {
      if (paid == true) {
        EventBus.getDefault().post(GiftEvent())
        activity.setResult(RESULT_OK)
        activity.finish()
      }
    }
  }

  /** The local data changed: the balance is fetched again when the sheet is next shown. */
  private class ChapterObserver(private val activity: NovelGiftDetailActivity) : Observer<List<ChapterEntity>> {
    override fun onChanged(chapters: List<ChapterEntity>) {
      activity.needsRefresh = true
    }
  }

  /** The balance: the coin row, the pay mode and the button follow it. */
  private class UserObserver(private val activity: NovelGiftDetailActivity) : Observer<UserInfoVo?> {
    /**
     * A null user counts as a balance of 0. The mode and button are redrawn only once a prop is
     * selected, because updateSelectionState needs one.
     */
    override fun onChanged(user: UserInfoVo?) {
      activity.run {
        coinBalance = user?.coin ?: 0
        binding.tvCoinBalance.text = coinBalance.toString()
        if (selectedProp != null) {
          updateSelectionState()
          updateNextButton()
        }
      }
    }
  }

  /**
   * Every error message from the view model is shown as a toast.
   */
  private class ToastObserver(private val activity: NovelGiftDetailActivity) : Observer<String> {
    override fun onChanged(message: String) {
      ToastUtil.showToast(message)
    }
  }
}
