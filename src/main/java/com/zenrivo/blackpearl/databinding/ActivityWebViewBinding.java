/*
 * Wraps the activity_web_view layout in a ViewDataBinding that holds only its WebView; the
 * constructor looks the view up once and tags the root, and the binding overrides do no work.
 */
package com.zenrivo.blackpearl.databinding;

import android.webkit.WebView;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import id.novelaku.R;

/**
 * Binding of res/layout/activity_web_view.xml, as the data binding compiler would generate it: the web view.
 */
public class ActivityWebViewBinding extends ViewDataBinding {
    /**
     * Typed as android.webkit.WebView; with no null check, a missing id leaves it null.
     */
    public final WebView webview;

    public ActivityWebViewBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        webview = root.findViewById(R.id.webview);
        // Tags the root so DataBindingUtil.getBinding(root) returns this binding.
        setRootTag(root);
    }

    public static ActivityWebViewBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the root is not attached.
        return new ActivityWebViewBinding(null, inflater.inflate(R.layout.activity_web_view, null, false));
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
        // Always false, so the binding accepts no variables.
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
