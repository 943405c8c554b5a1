/*
 * A dialog inflated from dialog_update whose tv_update button forwards clicks to a callback the
 * caller registers.
 */
package com.zenrivo.seedsdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.zenrivo.seedsdk.data.SeedConfigVo;

import id.novelaku.R;

/** Asks the user to get the new app; its button is the SDK's to handle. */
public class UpdateDialog extends Dialog {

    public interface ButtonClickCallback {
        void onClicked();
    }

    private ButtonClickCallback mButtonClickCallback;

    public UpdateDialog(Activity activity, SeedConfigVo config) {
        super(activity);
        // Back presses and taps outside do not close it, so it goes away only when code dismisses
        // it, for example from the button callback.
        setCancelable(false);
    }

    /**
     * The callback is read at click time, so it may be set before or after show. With none set,
     * clicks do nothing.
     */
    public void setMButtonClickCallback(ButtonClickCallback callback) {
        mButtonClickCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        TextView button = findViewById(R.id.tv_update);
        button.setOnClickListener(v -> {
            if (mButtonClickCallback != null) mButtonClickCallback.onClicked();
        });
    }
}
