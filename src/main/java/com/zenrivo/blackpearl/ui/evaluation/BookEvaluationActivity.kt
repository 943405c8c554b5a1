/*
 * publish is the click handler: it reads the star rating, the trimmed text and the book id from
 * the intent, and the view model sends them. When the call succeeds, the view model publishes the
 * result and posts a CommentEvent. The activity then shows the server's message as a toast and
 * closes.
 */
package com.zenrivo.blackpearl.ui.evaluation

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.event.CommentEvent
import com.zenrivo.blackpearl.ui.base.ApiViewModel
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.util.EventBus
import com.zenrivo.blackpearl.util.RatingBar
import com.zenrivo.blackpearl.util.ToastUtil
import com.zenrivo.novel.server.api.query.CommentParam
import com.zenrivo.novel.server.api.service.CommentService
import com.zenrivo.novel.server.api.vo.CommentResultVo
import com.zhexinit.ov.common.bean.RequestBean
import id.novelaku.R

/** Writing an evaluation of the book of extra "bookId": a score in stars and a text. */
class BookEvaluationActivity : BaseActivity() {

    override val viewModel: BookEvaluationViewModel by lazy { ViewModelProvider(this).get(BookEvaluationViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_evaluation)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.published.observe(this, Observer {
            ToastUtil.showToast(it.message ?: "")
            finish()
        })
    }

    fun publish(view: View) {
        viewModel.publish(CommentParam().apply {
            novelId = intent.getLongExtra("bookId", 0)
            // The rating is cut to a whole number, so 3.5 stars is sent as 3.
            score = findViewById<RatingBar>(R.id.rating).rating.toLong()
            content = findViewById<EditText>(R.id.ed_content).text.toString().trim()
        })
    }
}

class BookEvaluationViewModel : ApiViewModel() {
    val published = MutableLiveData<CommentResultVo>()

    fun publish(param: CommentParam) {
        val request = RequestBean(param)
        call(request, AndroidBase.getService(CommentService::class.java).publishComment(request)) {
            // A null body still yields a result object, so the observer fires and the screen
            // closes; the toast is then empty when the message is null.
            published.value = it ?: CommentResultVo()
            EventBus.getDefault().post(CommentEvent())
        }
    }
}
