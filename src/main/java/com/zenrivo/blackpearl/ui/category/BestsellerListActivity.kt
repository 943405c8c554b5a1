package com.zenrivo.blackpearl.ui.category

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.zenrivo.blackpearl.databinding.ActivityBestsellerListBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity

class BestsellerListActivity : BaseActivity() {

    private lateinit var binding: ActivityBestsellerListBinding
    /**
     * Lazy so the ViewModelProvider is only built after the activity exists, on first access.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(BestsellerViewModel::class.java) }

    private val adapter = BestsellerAdapter()

    private var position: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBestsellerListBinding.inflate(layoutInflater)
        binding.lifecycleOwner = this
        setContentView(binding.root)
        binding.rcvContent.adapter = adapter
        // A missing extra yields 0, which the next step leaves unchanged.
        position = intent.getIntExtra("position", 0)
        // Non-zero positions are shifted down by one
        position = if (position != 0) position!! - 1 else position
        viewModel.load()
        unlockOrientation()
    }

    private fun unlockOrientation() {
        adapter.setOnItemClickListener(
            BestsellerItemClickListener(this)
        )

    }

    override fun getViewModel(): BestsellerViewModel = viewModel


    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.run {
            // The activity is the lifecycle owner, so updates stop once it is destroyed.
            books.observe(this@BestsellerListActivity, BestsellerObserver(this@BestsellerListActivity))
        }
    }
}
