/*
 * Shows one evaluation (a rated comment) in a header above a paged list of its replies, and lets
 * the user like, reply to, delete or report them. onCreate builds the list and header, then
 * loadData asks the view model for the evaluation and its first replies. observeViewModel feeds
 * the results back: the evaluation fills the header, each page fills both replayList and the
 * adapter, and new or deleted replies change both at the same position. Click handlers store their
 * target in replyId or parentId before opening a dialog, and the dialog's callback reads that
 * field when it sends the request.
 */
package com.zenrivo.blackpearl.ui.evaluation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import java.text.DateFormat
import java.util.Date
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenrivo.blackpearl.databinding.EvaluationDetailBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.blackpearl.ui.customview.dialog.PopupDialog2
import com.zenrivo.blackpearl.ui.login.LoginDialogActivity
import com.zenrivo.blackpearl.util.LoadMoreFooter
import com.zenrivo.blackpearl.util.LoginChecker
import com.zenrivo.blackpearl.util.RatingBar
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.blackpearl.util.image.ImageLoader
import com.zenrivo.novel.server.api.query.ReplayParam
import com.zenrivo.novel.server.api.query.ReportParam
import com.zenrivo.novel.server.api.vo.ReplayVo
import id.novelaku.R

/**
 * Implements RequestLoadMoreListener so the adapter can call onLoadMoreRequested when its
 * load-more footer is reached.
 */
class EvaluationDetailActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    private lateinit var binding: EvaluationDetailBinding

    private val adapter = EvaluationAdapter()

    override val viewModel: EvaluationDetailViewModel by lazy {
        ViewModelProviders.of(this).get(EvaluationDetailViewModel::class.java)
    }
    /**
     * Lazy creation means the dialogs read deleteListener and reportListener only on first use,
     * after those fields below have been assigned.
     */
    private val deleteDialog by lazy { PopupDialog2(this, deleteListener) }
    private val reportDialog by lazy { PopupDialog2(this, reportListener) }
    /**
     * Replaced each time a reply dialog opens and kept so a successful reply can dismiss it; only
     * this class can set it.
     */
    var replayDialog: ReplayDialog? = null
        private set

    /**
     * Read from the intent in loadData; it stays 0 if the extra is missing.
     */
    private var evaluationId: Long = 0L

    /**
     * Target of the next like or delete; holding evaluationId itself makes the delete dialog
     * remove the whole evaluation.
     */
    private var replyId: Long = 0
    private var parentId: Long = 0
    /**
     * Time in milliseconds of the last submitted top-level reply, used for the two-second limit in
     * replay.
     */
    private var lastReplayTime: Long = 0

    /**
     * Both parameter objects are reused, so each request overwrites every field it depends on.
     */
    private var replayParam = ReplayParam()
    private var reportParam = ReportParam()
    private var hasMore: Boolean = true
    private var isOwnComment: Boolean = false

    /**
     * Mirrors the adapter's rows so click positions can be turned into ReplayVo items.
     */
    private var replayList = ArrayList<ReplayVo>()

    private val deleteListener = object : PopupDialog2.OnClickListener {

        override fun onClick(text: String) {
            // The header menu's delete aims at the evaluation itself, a reply's at that reply.
            if (replyId == evaluationId) viewModel.deleteComment(evaluationId) else viewModel.deleteReply(replyId)
        }
    }

    private val reportListener = object : PopupDialog2.OnClickListener {

        override fun onClick(text: String) {
            // A report always targets the evaluation, with the chosen option's text as its
            // content.
            reportParam.id = evaluationId
            reportParam.content = text
            viewModel.report(reportParam)
        }
    }

    /**
     * Header views, found by id in bindViews; they are nullable because lookup can return null.
     */
    private var tvContent: TextView? = null
    private var ratingBar: RatingBar? = null
    private var tvZan: TextView? = null
    private var zanLayout: RelativeLayout? = null
    private var tvCount: TextView? = null
    private var tvName: TextView? = null
    private var tvVip: TextView? = null
    private var tvTime: TextView? = null
    private var coverImage: ImageView? = null
    private var zanImage: ImageView? = null


    companion object {

        /**
         * Builds the only intent this screen reads; the id travels in the "evaluationId" extra.
         */
        fun newIntent(ctx: Context, evaluationId: Long): Intent {
            return Intent(ctx, EvaluationDetailActivity::class.java).apply {
                putExtra("evaluationId", evaluationId)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = EvaluationDetailBinding.inflate(layoutInflater)
        // Makes data-bound expressions in the layout follow this activity's lifecycle.
        binding.lifecycleOwner=this
        setContentView(binding.root)

        adapter.setOnLoadMoreListener(this, binding.rcyEvaluation)
        // Load-more starts switched off, with the lists' "loading" and "no more" footer.
        adapter.setEnableLoadMore(false)
        adapter.setLoadMoreView(LoadMoreFooter())
        binding.rcyEvaluation.adapter = adapter

        // The header is inflated without a parent and its views are bound before it is added, so
        // the observers can fill them.
        val headerView = LayoutInflater.from(this).inflate(R.layout.detail_evaluation_head, null)
        bindViews(headerView)
        setupHeader()
        adapter.addHeaderView(headerView)

        loadData()
        bindListeners()
    }

    private fun loadData() {
        evaluationId = intent.getLongExtra("evaluationId", 0)
        viewModel.loadCommentDetail(evaluationId)
        viewModel.loadReplies(evaluationId)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.commentDetail.observe(this, Observer {
            it?.apply {
                coverImage?.let { image ->
                    ImageLoader.with(this@EvaluationDetailActivity).loadUrl(portrait).into(image)
                }
                tvVip?.visibility =
                        if ((identify ?: 0) > 0) View.VISIBLE else View.GONE
                tvName?.text = userName
                ratingBar?.rating = (score ?: 0).toFloat()
                // createAt is taken as seconds and multiplied to milliseconds, e.g. 60 becomes
                // 60000; a null createAt clears the text.
                tvTime?.text = createAt?.let { DateFormat.getDateInstance().format(Date(it * 1000)) }
                tvContent?.text = this.content
                tvZan?.text = (starCount ?: 0).toString()
                // A null star counts as not liked.
                zanImage?.isSelected = star == true

                tvCount?.text = (replayCount ?: 0).toString()
            }
        })
        viewModel.replyPage.observe(this, Observer {
            it?.apply {
                // hasMore is the inverse of the page's end flag and decides whether
                // onLoadMoreRequested asks for more.
                this@EvaluationDetailActivity.hasMore = !end
                // The first page starts the list over.
                if (start) replayList.clear()
                replayList.addAll(content)
                adapter.setReplies(this.content, start)
            }
        })
        // When the view model posts a reply id, an empty-content reply is sent to that id at once;
        // parentId is reset first.
        viewModel.replyTarget.observe(this, Observer {
            parentId = 0
            replayParam.content = ""
            replayParam.commentId = evaluationId
            replayParam.replyId = it!!
            viewModel.replay(replayParam)
        })
        viewModel.newReply.observe(this, Observer {
            // A new reply goes in at the top of both lists, so positions stay in step.
            replayList.add(0, it!!)
            adapter.addData(0, it)
        })
        viewModel.scrollToTop.observe(this, Observer {
            binding.rcyEvaluation.smoothScrollToPosition(0)
        })
        // The same index is removed from both lists, and the evaluation is reloaded so its reply
        // count updates.
        viewModel.deletedPosition.observe(this, Observer {
            replayList.removeAt(it!!)
            adapter.remove(it)
            viewModel.loadCommentDetail(evaluationId)
        })
        // If the counter was not yet selected, "  +1" is appended, e.g. 12 shows as "12  +1"; the
        // counter is then marked selected, so later counts show without the suffix, and the
        // evaluation is recorded as liked.
        viewModel.likeCount.observe(this, Observer {
            val isZan = tvZan!!.isSelected
            var count = it.toString()
            if (!isZan) {
                count += "  +1"
            }
            tvZan!!.text = count
            tvZan!!.isSelected = true
            zanImage!!.isSelected = true
            UserManager.addZanComments(evaluationId)
        })
        viewModel.replyResult.observe(this, Observer {
            // Only this exact message text counts as success; any other text is just shown as a
            // toast.
            if (it == "评论成功") {
                replayDialog?.dismiss()
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(binding.root.windowToken, 0)
                if (isOwnComment) {
                    binding.rcyEvaluation.smoothScrollToPosition(0)
                }
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        })
        viewModel.message.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
        // Once the evaluation itself is deleted the screen closes.
        viewModel.commentDeleted.observe(this, Observer { finish() })
    }

    private fun bindViews(view: View) {
        tvContent = view.findViewById<TextView>(R.id.tv_content)
        tvZan = view.findViewById<TextView>(R.id.tv_zan)
        coverImage = view.findViewById<ImageView>(R.id.img_cover)
        tvName = view.findViewById<TextView>(R.id.tv_name)
        tvVip = view.findViewById<TextView>(R.id.tv_vip)
        ratingBar = view.findViewById<RatingBar>(R.id.rating)
        tvCount = view.findViewById<TextView>(R.id.tv_count)
        tvTime = view.findViewById<TextView>(R.id.tv_time)
        zanLayout = view.findViewById<RelativeLayout>(R.id.rl_zan)
        zanImage = view.findViewById<ImageView>(R.id.img_zan)

        // The rating is for display only and does not take taps.
        ratingBar?.setClickable(false)

    }

    private fun setupHeader() {

    }

    override fun onLoadMoreRequested() {
        // With fewer than a page of items load-more is ended; when hasMore is true, loadReplies
        // is still requested as well.
        if (adapter.data.size < PagedViewModel.PAGE_SIZE) {
            adapter.loadMoreEnd()
        }
        // 服务器没更多数据了
        if (hasMore) {
            viewModel.loadReplies(evaluationId)
        } else {
            // Once the server has reported its last page, the footer switches to its end state.
            adapter.loadMoreEnd()
        }
    }

    private fun bindListeners() {
        adapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (view.id != R.id.tv_delete && loginFirst()) return@setOnItemChildClickListener
            when (view.id) {
                R.id.tv_zan -> {
                    // A reply without an id is liked as id 0.
                    replyId = replayList[position].replyId ?: 0
                    viewModel.like(replyId)
                }
                R.id.tv_delete -> {
                    replyId = replayList.get(position).replyId ?: 0
                    deleteDialog.show()
                }
                R.id.tv_content, R.id.tv_name -> {
                    // A nested reply uses its parentId and a top-level one uses its own replyId,
                    // e.g. reply 7 under parent 3 and reply 3 itself both give 3.
                    parentId = replayList.get(position).parentId ?: replayList[position].replyId ?: 0
                    replayDialog = ReplayDialog(this, object : ReplayDialog.ReplayCallback {

                        override fun back(s: String?) {
                            // Throws if the dialog returns null text.
                            replayParam.content = s!!
                            // The reply goes to the clicked reply's thread.
                            replayParam.replyId = parentId
                            replayParam.commentId = evaluationId
                            viewModel.replay(replayParam)
                        }
                    })
                    replayDialog?.show()
                }
            }
        }
        zanLayout?.setOnClickListener {
            // The header's like button targets the evaluation, not a reply.
            if (!loginFirst()) viewModel.like(evaluationId)
        }
    }

    /** A signed-out user is sent to sign in first (true); nothing is asked of the server. */
    private fun loginFirst(): Boolean {
        if (!LoginChecker.needLogin(this, true)) return false
        startActivity(Intent(this, LoginDialogActivity::class.java))
        return true
    }

    /**
     * Takes a View so it can act as a layout onClick handler; it opens a reply to the evaluation
     * itself.
     */
    fun replay(view: View) {
        if (loginFirst()) return
        // Ignore a new reply within two seconds of the previous one
        if (System.currentTimeMillis() - lastReplayTime < 2000.toLong()) {
            return
        }
        replayDialog =
                ReplayDialog(this, object : ReplayDialog.ReplayCallback {

                    override fun back(s: String?) {
                        lastReplayTime = System.currentTimeMillis()
                        replayParam.commentId = evaluationId
                        replayParam.content = s
                        // Unlike the thread replies in bindListeners, replyId is 0 here.
                        replayParam.replyId = 0
                        viewModel.replay(replayParam)
                    }
                })
        replayDialog!!.show()
    }

    fun deleteAndReport(view: View) {
        if (loginFirst()) return
        // Before the evaluation has loaded the right side is null, so a signed-in user is not
        // counted as the author.
        isOwnComment = UserManager.getCurrentUser()?.id == viewModel.commentDetail.value?.userId
        CommentActionDialog(this, isOwnComment, true, object : CommentActionDialog.ReportCallback {

            override fun delete() {
                // Setting replyId to evaluationId makes deleteListener call deleteComment.
                replyId = evaluationId
                deleteDialog.apply {
                    // Both confirmation dialogs appear centred over ll_content.
                    showAtLocation(findViewById(R.id.ll_content), Gravity.CENTER, 0, 0)
                }
            }

            override fun report() {
                reportDialog.apply {
                    showAtLocation(findViewById(R.id.ll_content), Gravity.CENTER, 0, 0)
                }
            }
        }).show()
    }
}
