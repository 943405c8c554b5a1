// Hand-written replacement for the Kotlin Android Extensions synthetic properties of
// res/layout/activity_index.xml (import kotlinx.android.synthetic.main.activity_index.*).
package kotlinx.android.synthetic.main.activity_index

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import id.novelaku.R

/**
 * Each access calls findViewById again; a layout without vp_content throws at the access.
 */
inline val Activity.vp_content: ViewPager get() = findViewById(R.id.vp_content)
