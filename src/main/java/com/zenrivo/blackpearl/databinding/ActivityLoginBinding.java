package com.zenrivo.blackpearl.databinding;


import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import id.novelaku.R;

/**
 * Binding of res/layout/activity_login.xml, as the data binding compiler would generate it: the layout has no
 * variables and the screen looks up no views through it.
 */
public class ActivityLoginBinding extends ViewDataBinding {

    public ActivityLoginBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        // The 0 is the count of observed local fields; none exist, so onFieldChange never has a
        // field to report.
        super(bindingComponent, root, 0);
        // Tags the root with this binding so it can be looked up again from the view.
        setRootTag(root);
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not applied and the view is not
        // attached; the caller adds it.
        return new ActivityLoginBinding(null, inflater.inflate(R.layout.activity_login, null, false));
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
