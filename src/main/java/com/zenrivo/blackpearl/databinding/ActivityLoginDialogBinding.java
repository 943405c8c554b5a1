package com.zenrivo.blackpearl.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of res/layout/activity_login_dialog.xml, as the data binding compiler would generate it:
 * the layout has no variables and the screen looks up no views through it.
 */
public class ActivityLoginDialogBinding extends ViewDataBinding {

    /**
     * There is no inflate factory here, so the root must be a view inflated elsewhere.
     */
    public ActivityLoginDialogBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        // Zero observed local fields, as the layout has no variables.
        super(bindingComponent, root, 0);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
