package com.zenrivo.blackpearl.ui.myaccount

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zenrivo.blackpearl.databinding.ActivityMyAccountBinding
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.recharge.RechargeActivity
import com.zenrivo.blackpearl.ui.record.CostRecordActivity
import com.zenrivo.blackpearl.ui.record.RechargeRecordActivity
import com.zenrivo.blackpearl.util.CommonUtil

class MyAccountActivity : BaseActivity() {

    private lateinit var binding: ActivityMyAccountBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMyAccountBinding.inflate(layoutInflater)
        binding.lifecycleOwner = this
        setContentView(binding.root)
    }

    /**
     * Runs CommonUtil.refresh on every return to the screen, such as after recharging.
     */
    override fun onResume() {
        super.onResume()
        CommonUtil.refresh()
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // The balance comes from the local database LiveData, so the screen updates whenever the
        // stored account row changes.
        BPDatabase.getInstance().chapterDao.getAccount().observe(this,
                MyAccountBalanceObserver(this))
    }

    fun recharge(view: View) {
        RechargeActivity.launcher.newIntent(this).also {
            // CLEAR_TOP brings back an existing recharge screen instead of stacking another copy.
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        }.let(this::startActivity)
    }

    fun reward(view: View) {
        Intent(this, RewardKoinActivity::class.java).also {
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(it)
        }
    }

    fun costRecord(view: View) {
        Intent(this, CostRecordActivity::class.java).also {
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(it)
        }
    }

    fun rechargeRecord(view: View) {
        CommonUtil.startActivity(this, RechargeRecordActivity.launcher.newIntent(this))
    }
}
