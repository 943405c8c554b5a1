/*
 * Holds a web pop-up's views, namely two close buttons, an NMWebView and its LinearLayout
 * container, together with a PopupPresenter reference, in the form of a ViewDataBinding. The
 * constructor looks each view up once and then tags the root. The presenter is only stored and
 * returned through setViewModel and getViewModel, because no binding step reads it, and every
 * override leaves nothing for executePendingBindings to do.
 */
package com.zenrivo.blackpearl.databinding;

import android.widget.LinearLayout;

import com.zenrivo.blackpearl.ui.popupdialog.PopupPresenter;
import com.zenrivo.blackpearl.ui.webview.NMWebView;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import id.novelaku.R;

/**
 * Binding of res/layout/activity_web_popupdialog.xml, as the data binding compiler would generate it: the close buttons, the web view and its
 * container, and the pop-up's view model (the layout shows none of its values).
 */
public class ActivityWebPopupdialogBinding extends ViewDataBinding {
    /**
     * The Java lookups have no null check, so a missing id leaves the field null instead of
     * failing at construction.
     */
    public final View ivCloseDialog1;
    public final View ivCloseDialog;
    /**
     * The assignment casts to NMWebView, so a view of another class throws ClassCastException
     * here.
     */
    public final NMWebView webview;
    public final LinearLayout webViewContainer;
    @Nullable
    private PopupPresenter viewModel;

    public ActivityWebPopupdialogBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        // A count of zero means no observed fields, which matches onFieldChange always returning
        // false.
        super(bindingComponent, root, 0);
        ivCloseDialog1 = root.findViewById(R.id.iv_close_dialog1);
        ivCloseDialog = root.findViewById(R.id.iv_close_dialog);
        webview = root.findViewById(R.id.webview);
        webViewContainer = root.findViewById(R.id.web_view_container);
        // Tags the root with this binding so that DataBindingUtil.getBinding(root) can return it;
        // this runs after the lookups.
        setRootTag(root);
    }

    public static ActivityWebPopupdialogBinding inflate(LayoutInflater inflater) {
        // The root is inflated without a parent, so its layout_ attributes are not applied at this
        // point.
        return new ActivityWebPopupdialogBinding(null, inflater.inflate(R.layout.activity_web_popupdialog, null, false));
    }

    /**
     * Only stores the presenter: no rebind is scheduled, and because setVariable does not forward
     * here, setting the variable by id does not reach this field.
     */
    public void setViewModel(@Nullable PopupPresenter viewModel) {
        this.viewModel = viewModel;
    }

    @Nullable
    public PopupPresenter getViewModel() {
        return viewModel;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, so executePendingBindings finds nothing to run.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, reporting each variable as unknown to this binding.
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
