// Hand-written replacement for the Kotlin Android Extensions synthetic properties of
// res/layout/activity_login.xml (import kotlinx.android.synthetic.main.activity_login.*).
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.view.View
import id.novelaku.R

/**
 * Each access calls findViewById; both views need activity_login as the content view.
 */
inline val Activity.img_close: View get() = findViewById(R.id.img_close)
inline val Activity.view_visitor: View get() = findViewById(R.id.view_visitor)
