package com.zenrivo.blackpearl.databinding

import android.view.View
import androidx.databinding.ViewDataBinding

/**
 * The part that the data binding compiler generates alike for every binding of a layout whose
 * views the code only looks up (no expressions, no observed fields).
 */
abstract class LayoutBinding(root: View) : ViewDataBinding(null, root, 0) {

    /**
     * Runs before any subclass property lookup, since superclass initialisation comes first.
     */
    init {
        setRootTag(root)
    }

    override fun invalidateAll() {}

    override fun hasPendingBindings() = false

    /**
     * Rejects every id; subclasses take their variables through plain properties.
     */
    override fun setVariable(variableId: Int, variable: Any?) = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false

    override fun executeBindings() {}
}
