/*
 * Shows a fixed info screen: it inflates the layout through view binding, then fills the title,
 * name, version, debug button and code fields with hard-coded strings, so nothing here reads build
 * or runtime values.
 */
package com.zenrivo.blackpearl.ui.bookshelf

import android.os.Bundle
import com.zenrivo.blackpearl.databinding.ActivityInfoBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity

class AppInfoActivity : BaseActivity() {

    private lateinit var binding: ActivityInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInfoBinding.inflate(layoutInflater)
        // Setting the lifecycle owner ties any LiveData used by the layout to this activity's
        // lifecycle.
        binding.lifecycleOwner = this
        setContentView(binding.root)
        setupTexts()
    }

    private fun setupTexts() {
        binding.run {
            tvTitle.text = "彩蛋"
            appName.text = "你太优秀了，我藏的这么好都被你找发现了。！"
            versionInfo.text =
                "verName:1.3.5\u2000\u2000\u2000verCode: 13\n test-server: https://api.bookapp.example" +
                    "\nCHANNEL: Google\npackageName: id.novelaku"

            btnDebug.text = "调试模式 close"

            codeVertify.text = "CODE_ID : -Novelaku1.3.2-origin/dev-50f268d79faf1281223ac9436c7ed41aa5db02c9-#13"
        }
    }
}
