/*
 * Shows a two-button confirmation built from view_confirm_dialog. The constructor finds the title
 * and text views and wires both buttons. The setters only change text or the submit listener, so
 * they may be called before or after show(). Button1 closes the dialog; button2 hands the click to
 * the submit listener when one is set.
 */
package cn.jalnoria.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.jalnoria.R;

/**
 * A confirmation dialog: title, text, a cancel button that closes it and a submit button that
 * calls the submit listener.
 */
public class PurchaseDrawDialog extends Dialog {

    public interface OnSubmitClickListener {
        void onClick(View v);
    }

    private final TextView mTitle;
    private final TextView mText;
    private OnSubmitClickListener mSubmitListener;

    public PurchaseDrawDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_confirm_dialog);
        mTitle = (TextView) findViewById(R.id.view_dialog_title);
        mText = (TextView) findViewById(R.id.view_dialog_text);
        findViewById(R.id.view_dialog_button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.view_dialog_button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, nothing here dismisses the dialog, so it stays open unless
                // the listener closes it; without a listener, submit acts like cancel.
                if (mSubmitListener != null) {
                    mSubmitListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setShowTitle(String title) {
        mTitle.setText(title);
    }

    public void setShowText(String text) {
        mText.setText(text);
    }

    public void setOnSubmitListener(OnSubmitClickListener listener) {
        mSubmitListener = listener;
    }
}
