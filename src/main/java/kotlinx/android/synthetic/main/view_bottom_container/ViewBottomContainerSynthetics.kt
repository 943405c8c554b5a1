// Hand-written replacement for the Kotlin Android Extensions synthetic properties of
// res/layout/view_bottom_container.xml (import kotlinx.android.synthetic.main.view_bottom_container.*).
package kotlinx.android.synthetic.main.view_bottom_container

import android.view.View
import id.novelaku.R

/**
 * Searches only this view's subtree, each time it is read.
 */
inline val View.img_red_dot_task: View get() = findViewById(R.id.img_red_dot_task)
