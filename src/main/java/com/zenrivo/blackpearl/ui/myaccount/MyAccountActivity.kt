/*
 * Account screen that shows the coin balance and opens the recharge, reward-income,
 * spending-record and recharge-record screens. The balance comes from a database LiveData returned
 * by chapterDao.getAccount(), observed with this activity as lifecycle owner. The displayed number
 * therefore follows the stored value while the screen is active. The public methods taking a View
 * each start one target activity.
 */
package com.zenrivo.blackpearl.ui.myaccount

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.zenrivo.blackpearl.databinding.ActivityMyAccountBinding
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.recharge.RechargeActivity
import com.zenrivo.blackpearl.ui.record.CostRecordActivity
import com.zenrivo.blackpearl.ui.record.RechargeRecordActivity
import com.zenrivo.blackpearl.util.ColorUtils
import id.novelaku.R

class MyAccountActivity : BaseActivity() {

    private lateinit var binding: ActivityMyAccountBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMyAccountBinding.inflate(layoutInflater)
        // Setting the lifecycle owner lets LiveData bound in the layout update the views on its
        // own.
        binding.lifecycleOwner = this
        setContentView(binding.root)
    }

    /**
     * Runs ColorUtils.refresh on every return to the screen, such as after recharging.
     */
    override fun onResume() {
        super.onResume()
        ColorUtils.refresh()
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // Observed with this activity as owner, so updates arrive only while it is started and
        // stop on destroy.
        BPDatabase.getInstance().chapterDao.getAccount().observe(this,
                MyAccountBalanceObserver(this))
    }

    fun recharge(view: View) {
        // CLEAR_TOP with NEW_TASK means that when the target is already in the task, the
        // activities above it are cleared rather than a second copy being stacked; reward and
        // costRecord use the same flags.
        RechargeActivity.createIntent(this).also {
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
        // Unlike the other three, this launch goes through ColorUtils.safeStartActivity and adds
        // no flags.
        ColorUtils.safeStartActivity(this, RechargeRecordActivity.createIntent(this))
    }

    /** Shows the coin balance of the local user row (0 without one). */
    private class MyAccountBalanceObserver(private val activity: MyAccountActivity) : Observer<Int?> {
        override fun onChanged(balance: Int?) {
            activity.findViewById<TextView>(R.id.tv_balance).text = (balance ?: 0).toString()
        }
    }
}
