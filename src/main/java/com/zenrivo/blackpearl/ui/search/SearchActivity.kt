/*
 * Runs the search screen. On creation it requests the trending and recommended novels. After that,
 * the view model's live data feeds each list, the result pages, the loading state and the stored
 * search history through small observer classes that each hold the activity. A query comes from
 * the keyboard search key, a history chip or the keyword passed in the intent, and search() hands
 * it to the view model. Results replace the start panel until the box is emptied again. The
 * sign-in check picks which stored history is observed, and a native ad is bound only after its
 * load callback sets adReady.
 */
package com.zenrivo.blackpearl.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.databinding.ActivitySearchBinding
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.persistence.SearchHistory
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.blackpearl.ui.bookdetail.BookDetailActivity
import com.zenrivo.blackpearl.ui.customview.dialog.ConfirmDialog
import com.zenrivo.blackpearl.util.EventTracker
import com.zenrivo.blackpearl.util.LoginChecker
import com.zenrivo.novel.server.api.vo.AdvertVo
import com.zenrivo.novel.server.api.vo.CommonRankVo
import com.zenrivo.novel.server.api.vo.NovelVo
import com.zenrivo.seedsdk.util.CommonUtil
import com.zenrivo.blackpearl.util.TrackKeys
import id.novelaku.R
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

class SearchActivity :
    BaseActivity(),
    ContentAdapter.ContentListener,
    NovelClickListener,
    SearchActionListener {

  companion object

  private lateinit var binding: ActivitySearchBinding

  /**
   * ViewModelProviders hands back the instance kept in this activity's store, so the activity and
   * every observer share one view model and it survives configuration changes.
   */
  override val viewModel: SearchViewModel by lazy {
    ViewModelProviders.of(this).get(SearchViewModel::class.java)
  }

  private val trendingAdapter: TrendingAdapter = TrendingAdapter()

  private val kiraAdapter: KiraAdapter = KiraAdapter()

  private val kiraNoDataAdapter: KiraNoDataAdapter = KiraNoDataAdapter()

  private lateinit var contentAdapter: ContentAdapter

  private lateinit var historyAdapter: SearchHistoryAdapter

  private var adContainer: NativeAdLayout? = null
  private var adView: LinearLayout? = null

  private var nativeAd: NativeAd? = null
  private var advert: AdvertVo? = null

  /**
   * Both loadTrending and loadRecommend set this to 4, so only searchPlacement tells their two
   * requests apart.
   */
  private var searchType: Long = 4L

  private var searchPlacement: String = "search_trending"

  /**
   * Mirrors the view model's loading state; only LoadingObserver writes it.
   */
  private var loading: Boolean = false

  /**
   * Keyword from the launching intent. It is shown as the hint and searched by resetSearch when
   * the box is empty.
   */
  private var keyword: String? = null

  /**
   * Set to 0 in initViews and handed out by getPageLiveData; nothing else in this class writes it.
   */
  private val pageLiveData = MutableLiveData<Int>()

  /**
   * Set true only in SearchAdListener.onAdLoaded, so bindAdView does nothing until the ad has
   * loaded.
   */
  private var adReady: Boolean = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivitySearchBinding.inflate(layoutInflater)
    // The binding needs a lifecycle owner for LiveData used in the layout to update the views.
    binding.lifecycleOwner = this
    setContentView(binding.root)

    // initViews must run first, because bindListeners calls methods on contentAdapter and
    // historyAdapter, which are lateinit fields assigned in initViews.
    initViews()
    bindListeners()
  }

  override fun observeViewModel() {
    super.observeViewModel()
    viewModel.trendingData.observe(this, TrendingObserver(this))
    viewModel.kiraData.observe(this, KiraObserver(this))
    viewModel.kiraNoData.observe(this, KiraNoDataObserver(this))
    viewModel.resultData.observe(this, ResultObserver(this))
    viewModel.loadingData.observe(this, LoadingObserver(this))
    // The sign-in state is checked only when this runs, so signing in or out later does not switch
    // the observed history source.
    if (LoginChecker.matches(MyApplication.getInstance(), true)) {
      BPDatabase.getInstance().searchHistoryDao().loadHistory().observe(this, UserHistoryObserver(this))
    } else {
      BPDatabase.getInstance().searchHistoryDao().loadLocalHistory().observe(this, LocalHistoryObserver(this))
    }
  }

  private fun initViews() {
    binding.rcvTrendingSearch.adapter = trendingAdapter
    // Each loader sets searchType and searchPlacement just before its request, so running two in a
    // row leaves neither request with the other's values.
    loadTrending()
    binding.rcvKiraSearch.adapter = kiraAdapter
    loadRecommend()
    binding.rcvKiraNoDataSearch.adapter = kiraNoDataAdapter
    contentAdapter = ContentAdapter()

    pageLiveData.value = 0
    binding.rcvContent.adapter = contentAdapter

    binding.listener = this

    historyAdapter = SearchHistoryAdapter(this)
    binding.flowHistory.adapter = historyAdapter
    binding.flowHistory.setMaxLine(3)

    // Without the extra, keyword stays null and an empty box makes resetSearch do nothing.
    if (intent.hasExtra("keyword")) {
      keyword = intent.getStringExtra("keyword")
      binding.edSearch.hint = keyword
    }
  }

  /**
   * Message code that HostHandler maps to loadAd.
   */
  private val loadAdMessage: Int = 0x01

  /**
   * Holds the activity weakly so queued messages do not keep a finished activity alive; a message
   * that arrives after it is collected is dropped.
   */
  class HostHandler(host: SearchActivity) : Handler() {
    private val hostRef: WeakReference<SearchActivity> = WeakReference<SearchActivity>(host)

    override fun handleMessage(msg: Message?) {
      val host = hostRef.get() ?: return
      when (msg!!.what) {
        host.loadAdMessage -> host.loadAd()
      }
    }
  }

  private val handler: HostHandler = HostHandler(this)

  /**
   * Clears any queued load message first, so a pending one cannot start a second load. advert must
   * already be set, since the placement id comes from it. The result arrives in SearchAdListener.
   */
  private fun loadAd() {
    handler.removeMessages(loadAdMessage)
    nativeAd = NativeAd(this, advert!!.placementId)
    nativeAd!!.setAdListener(SearchAdListener(this))
    nativeAd!!.loadAd()
  }

  private fun bindListeners() {
    trendingAdapter.setListener(this)
    kiraAdapter.setListener(this)
    kiraNoDataAdapter.setListener(this)
    contentAdapter.setListener(this)

    binding.edSearch.setOnEditorActionListener(EditorActionListener(this))
    binding.edSearch.addTextChangedListener(SearchTextWatcher(this))

    historyAdapter.setOnItemClickListener(HistoryItemListener(this))
  }

  /**
   * bind
   */

  private fun bindAdView() {
    // nativeAd has no metadata before onAdLoaded, so binding earlier would fill the views with
    // nothing.
    if (!adReady) {
      return
    }
    //Detaches all registered views, which includes the media, icon, and clickable views
    nativeAd!!.unregisterView()

    adContainer = findViewById<NativeAdLayout>(R.id.native_ad_container)
    adContainer!!.visibility = View.VISIBLE
    // Inflated with the container as parent but not attached, so the layout params come from the
    // container. Adding it after removeAllViews means repeated binds leave one ad view.
    adView =
        LayoutInflater.from(this).inflate(R.layout.view_native_ad, adContainer, false) as LinearLayout
    adContainer!!.removeAllViews()
    adContainer!!.addView(adView)

    //AdOptionsView in the Native Ad:
    val adChoicesContainer = findViewById<LinearLayout>(R.id.ad_choices_container)
    val adOptionsView = AdOptionsView(this@SearchActivity, nativeAd, adContainer)
    adChoicesContainer.removeAllViews()
    adChoicesContainer.addView(adOptionsView, 0)

    // Create native UI using the ad metadata.
    val nativeAdIcon = adView!!.findViewById<View>(R.id.native_ad_icon) as AdIconView
    val nativeAdTitle = adView!!.findViewById<View>(R.id.native_ad_title) as TextView
    val nativeAdMedia = adView!!.findViewById<View>(R.id.native_ad_media) as MediaView
    val nativeAdSocialContext = adView!!.findViewById<View>(R.id.native_ad_social_context) as TextView
    val nativeAdBody = adView!!.findViewById<View>(R.id.native_ad_body) as TextView
    val sponsoredLabel = adView!!.findViewById<View>(R.id.native_ad_sponsored_label) as TextView
    val nativeAdCallToAction = adView!!.findViewById<View>(R.id.native_ad_call_to_action) as Button

    // Set the Text.
    nativeAdTitle.text = nativeAd!!.advertiserName
    nativeAdBody.text = nativeAd!!.adBodyText
    nativeAdSocialContext.text = nativeAd!!.adSocialContext
    // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when an ad
    // has no call to action.
    nativeAdCallToAction.visibility =
        if (nativeAd!!.hasCallToAction()) View.VISIBLE else View.INVISIBLE
    nativeAdCallToAction.text = nativeAd!!.adCallToAction
    sponsoredLabel.text = nativeAd!!.sponsoredTranslation

    // Create a list of clickable views
    val clickableViews = ArrayList<View>()
    clickableViews.add(nativeAdTitle)
    clickableViews.add(nativeAdCallToAction)
    clickableViews.add(nativeAdMedia)

    // Register the title, CTA button and media view to listen for clicks.
    nativeAd!!.registerViewForInteraction( adView, nativeAdMedia, nativeAdIcon, clickableViews)
  }

  /**
   * util
   */

  override fun back(view: View) {
    super.back(view)
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // peekDecorView returns null when the window has no decor yet; only then is hiding the
    // keyboard skipped.
    var decorView: View? = getWindow().peekDecorView()
    if (decorView != null) {
      imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0)
    }
    finish()
  }

  private fun hideKeyboard() {
    val imm: InputMethodManager =
        binding.edSearch.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(binding.edSearch.windowToken, 0)
  }

  /**
   * end of util
   */

  /**
   * internal usage
   */

  private fun search(keyword: String?) {
    hideKeyboard()
    if (keyword == null) {
      if (TextUtils.isEmpty(binding.edSearch.text.toString())) {
        if (this.keyword != null) {
          viewModel.search(this.keyword, false)

          binding.edSearch.setText(this.keyword)
          // The box now holds exactly this.keyword, so its length is a valid cursor position at
          // the end of the text.
          binding.edSearch.setSelection(this.keyword!!.length)

          // The tracked text is read back from the box, which at this point equals the intent
          // keyword.
          EventTracker.track(
              this, "event_search", "\u641c\u7d22\u9875", "\u70b9\u51fb\u641c\u7d22",
              "", "", "", "", binding.edSearch.text.toString(), ""
          )
        } else {
          return
        }
      } else {
        viewModel.search(binding.edSearch.text.toString(), false)
      }
    } else {
      viewModel.search(keyword, false)

      binding.edSearch.setText(keyword)
      binding.edSearch.setSelection(keyword.length)
      EventTracker.track(
          this, "event_search", "\u641c\u7d22\u9875", "\u70b9\u51fb\u641c\u7d22", "", "",
          "", "", keyword, ""
      )
    }
  }

  private fun loadTrending() {
    searchType = 4L
    searchPlacement = "search_trending"
    loadSearchResults()
  }

  private fun loadRecommend() {
    searchType = 4L
    searchPlacement = "search_recommend"
    loadSearchResults()
  }

  private fun loadSearchResults() {
    viewModel.loadBooks(searchType, searchPlacement)
  }

  private fun loadMore() {
    // Passes 1 whatever has already been loaded; the view model decides which page that fetches.
    viewModel.loadPage(1)
  }

  /**
   * end of internal usage
   */

  /**
   * observer
   */

  private fun setResults(novels: List<NovelVo>) {
    // The flag is true only for a full page. With a PAGE_SIZE of 10, 10 novels give true and 9
    // give false.
    contentAdapter.setData(novels, novels.size >= PagedViewModel.PAGE_SIZE)
  }

  private fun updateHistory(history: List<SearchHistory>) {
    historyAdapter.setData(history)
    // An empty history hides the title, the clean button and the divider along with the chips.
    if (history.size == 0) {
      binding.tvClean.visibility = View.GONE
      binding.tvHistoryTitle.visibility = View.GONE
      binding.viewLine.visibility = View.GONE
    } else {
      binding.tvClean.visibility = View.VISIBLE
      binding.tvHistoryTitle.visibility = View.VISIBLE
      binding.viewLine.visibility = View.VISIBLE
    }
  }

  /**
   * end of observer
   */

  /**
   * override
   */

  override fun onTrendingItemClick(
    novel: NovelVo,
    type: Int
  ) {
    val intent = Intent(this, BookDetailActivity::class.java)
    intent.putExtra("bookId", novel.id)
    // The type is the layout id of the tapped row. Any other layout opens the detail screen
    // without a key_from extra.
    when (type) {
      R.layout.item_trending_search -> {
        intent.putExtra("key_from", TrackKeys.ETAction.fromTrendingSearch())
      }
      R.layout.item_kira_search -> {
        intent.putExtra("key_from", TrackKeys.ETAction.fromKiraSearch())
      }
    }

    viewModel.recordClick(novel.id)
    startActivity(intent)
  }

  override fun onRankItemClick(novel: CommonRankVo) {
    val intent = Intent(this, BookDetailActivity::class.java)
    intent.putExtra("bookId", novel.novelId)
    intent.putExtra("key_from", TrackKeys.ETAction.fromRankSearch())

    // novelId must be set here; a null one throws before the detail screen starts.
    viewModel.recordClick(novel.novelId!!)
    startActivity(intent)
  }

  override fun onKiraItemClick(novel: NovelVo) {
    // The view model is told about the recommendation tap before the click is recorded.
    viewModel.onKiraClick()

    val intent = Intent(this, BookDetailActivity::class.java)
    intent.putExtra("bookId", novel.id)
    intent.putExtra("key_from", TrackKeys.ETAction.fromRecommendSearch())

    viewModel.recordClick(novel.id)
    startActivity(intent)
  }

  fun showCleanDialog() {
    // Confirming runs CleanHistoryCallback; cancelling does nothing.
    val builder = ConfirmDialog(
        this,
        content = CommonUtil.getString(this, R.string.tip_for_clean_history),
        confirmText = CommonUtil.getString(this, R.string.clean),
        cancelText = CommonUtil.getString(this, R.string.cancel),
        listener = CleanHistoryCallback(this)
    )
    builder.show()
  }

  fun getPageLiveData(): MutableLiveData<Int> {
    return pageLiveData
  }

  override fun retry() {
    viewModel.retry()
  }

  /**
   * end of override
   */

  /**
   * action
   */

  fun resetSearch() {
    // Same as the keyboard search key: it searches the box text, or else the intent keyword.
    search(null)
  }

  /**
   * The spin is stopped by KiraObserver when new recommendations arrive, not by a timer.
   */
  fun startRefreshAnimation() {
    val anim: Animation = AnimationUtils.loadAnimation(this, R.anim.refresh_more)
    anim.interpolator = LinearInterpolator()
    binding.ivRefresh.startAnimation(anim)
    loadRecommend()
  }

  fun clearKeyword() {
    // Emptying the box fires SearchTextWatcher, which brings the start panel back.
    binding.edSearch.setText("")
  }

  /**
   * end of action
   */

  private class TrendingObserver(private val activity: SearchActivity) : Observer<List<NovelVo>> {
    override fun onChanged(list: List<NovelVo>) = activity.trendingAdapter.setData(list)
  }

  /** New recommendations end the refresh spin. */
  private class KiraObserver(private val activity: SearchActivity) : Observer<List<NovelVo>> {
    override fun onChanged(list: List<NovelVo>) {
      activity.kiraAdapter.setData(list)
      activity.binding.ivRefresh.clearAnimation()
    }
  }

  private class KiraNoDataObserver(private val activity: SearchActivity) : Observer<List<CommonRankVo>> {
    override fun onChanged(list: List<CommonRankVo>) = activity.kiraNoDataAdapter.setData(list)
  }

  /** A page of results: they replace the start panel; a first page with none shows the empty state and ranked novels. */
  private class ResultObserver(private val activity: SearchActivity) : Observer<List<NovelVo>> {
    override fun onChanged(list: List<NovelVo>) {
      activity.run {
        binding.llHome.visibility = View.GONE
        binding.llResult.visibility = View.VISIBLE
        // clearData runs only for a first page, so later pages go to setResults on top of the rows
        // already shown.
        if (viewModel.firstPage) contentAdapter.clearData()
        setResults(list)
        // Ranked novels appear only for an empty first page; an empty later page keeps them
        // hidden.
        binding.rcvKiraNoDataSearch.visibility = if (viewModel.firstPage && list.isEmpty()) View.VISIBLE else View.GONE
      }
    }
  }

  private class LoadingObserver(private val activity: SearchActivity) : Observer<Boolean> {
    override fun onChanged(loading: Boolean) {
      activity.loading = loading
      // The flag is stored before showLoading or hideLoading, so both always match the latest
      // value.
      if (loading) activity.showLoading() else activity.hideLoading()
    }
  }

  /** The whole search history (a signed-in user). */
  private class UserHistoryObserver(private val activity: SearchActivity) : Observer<List<SearchHistory>> {
    override fun onChanged(list: List<SearchHistory>) = activity.updateHistory(list)
  }

  /** The history kept on this device only (signed out). */
  private class LocalHistoryObserver(private val activity: SearchActivity) : Observer<List<SearchHistory>> {
    override fun onChanged(list: List<SearchHistory>) = activity.updateHistory(list)
  }

  private class SearchAdListener(private val activity: SearchActivity) : NativeAdListener {
    override fun onAdLoaded(ad: Ad) {
      // adReady must be set before bindAdView, which returns early while it is false.
      activity.adReady = true
      activity.bindAdView()
    }

    /**
     * On failure adReady stays false and the ad container is left as it was.
     */
    override fun onError(ad: Ad, error: AdError) {}
  }

  /** The keyboard's search key searches. */
  private class EditorActionListener(private val activity: SearchActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
      // Other editor actions return false so the default handling still runs.
      if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
      activity.resetSearch()
      return true
    }
  }

  /** An emptied search box shows the start panel again. */
  private class SearchTextWatcher(private val activity: SearchActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
      // Only an empty box changes panels; typing text does not start a search.
      if (s.isEmpty()) {
        activity.binding.llHome.visibility = View.VISIBLE
        activity.binding.llResult.visibility = View.GONE
      }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
  }

  private class HistoryItemListener(private val activity: SearchActivity) : SearchHistoryAdapter.OnItemClickListener {
    /**
     * Passing a non-null keyword writes it into the box and sends the search event.
     */
    override fun onItemClick(history: SearchHistory) = activity.search(history.keyword)
  }

  private class CleanHistoryCallback(private val activity: SearchActivity) : ConfirmDialog.IOnConfirm {
    override fun onPositive() {
      // The clear runs off the main thread and nothing waits for it; the history list changes only
      // through its observer.
      Schedulers.io().scheduleDirect { BPDatabase.getInstance().searchHistoryDao().clear() }
    }

    override fun onNegative() {}
  }
}
