/*
 * Shows one author's novels in a list with pull-to-refresh. onCreate reads the author id from the
 * intent, sets up the adapter and asks the view model to load. The novels LiveData observed in
 * observeViewModel then replaces the list contents and stops the refresh spinner. Each refresh
 * runs the same load again, and tapping an item opens that novel's page.
 */
package com.zenrivo.blackpearl.ui.authorpage

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zenrivo.blackpearl.databinding.ActivityAuthorPageBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.novel.server.api.vo.AuthorNovelVo
import com.zenrivo.novel.server.api.vo.NovelVo

class AuthorPageActivity : BaseActivity() {

    private lateinit var binding: ActivityAuthorPageBinding
    private lateinit var adapter: AuthorNovelAdapter
    /**
     * Set in onCreate before the first loadAuthor, so the !! there holds; a missing extra gives
     * -1, which is passed on unchanged.
     */
    private var authorId: Long? = null

    /**
     * Created on first access through a ViewModelProvider scoped to this activity, so the same
     * view model returns after a configuration change.
     */
    override val viewModel: AuthorPageViewModel by lazy(ViewModelInitializer(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind view to this activity
        binding = ActivityAuthorPageBinding.inflate(layoutInflater)

        // Set the lifecycle owner of the binding
        binding.let {
            // Lets LiveData bound in the layout update with this activity's lifecycle.
            it.lifecycleOwner = this
        }

        // Get Intent
        authorId = intent.getLongExtra("authorId", -1)

        // Bind Content View
        setContentView(binding.root)

        adapter = AuthorNovelAdapter()

        adapter.setOnItemClickListener(object : AuthorNovelAdapter.OnItemClickListener{
            override fun onItem(id: Long) {
                openNovelPage(id)
            }

        })

        binding.rcvContent.adapter = adapter


        binding.refreshLayout.setOnRefreshListener {
            loadAuthor()
        }

        loadAuthor()
    }

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.novels.observe(this, Observer {
            // A null result or missing parts fall back to an empty list and an empty
            // AuthorNovelVo, so the list is cleared rather than left stale.
            renderNovels(it?.data ?: emptyList(), it?.info ?: AuthorNovelVo())
            binding.refreshLayout.isRefreshing = false
        })
    }


    private fun renderNovels(novels: List<NovelVo>, info: AuthorNovelVo) {
        // Clearing first makes every load replace the list instead of appending to it.
        adapter.clear()
        adapter.setItems(novels, false, info)
    }

    private fun loadAuthor() {
        // Load the author's novels
        viewModel.loadAuthor(authorId!!)

    }

    private class ViewModelInitializer(private val activity: AuthorPageActivity) : () -> AuthorPageViewModel {
        override fun invoke() = ViewModelProvider(activity).get(AuthorPageViewModel::class.java)
    }
}
