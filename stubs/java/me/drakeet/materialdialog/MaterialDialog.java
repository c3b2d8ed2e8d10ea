// Stands for me.drakeet.materialdialog.MaterialDialog (drakeet's MaterialDialog library): a replacement
// doing the same job, a dialog with a title, a message or a view of the caller's, and two buttons.
package me.drakeet.materialdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The buttons do not close the dialog by themselves: their listeners call dismiss(). */
public class MaterialDialog {
    private final Dialog dialog;
    private final TextView title;
    private final TextView message;
    private final FrameLayout content;
    private final Button positive;
    private final Button negative;
    private View contentView;

    public MaterialDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 3);

        title = new TextView(context);
        title.setTextSize(20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        title.setPadding(0, 0, 0, pad / 2);
        title.setVisibility(View.GONE);
        root.addView(title);

        message = new TextView(context);
        message.setTextSize(16);
        message.setTextColor(Color.DKGRAY);
        message.setVisibility(View.GONE);
        root.addView(message);

        content = new FrameLayout(context);
        content.setVisibility(View.GONE);
        root.addView(content);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        negative = new Button(context, null, android.R.attr.borderlessButtonStyle);
        negative.setVisibility(View.GONE);
        buttons.addView(negative);
        positive = new Button(context, null, android.R.attr.borderlessButtonStyle);
        positive.setVisibility(View.GONE);
        buttons.addView(positive);
        root.addView(buttons);

        dialog.setContentView(root);
    }

    public MaterialDialog setTitle(CharSequence text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setMessage(CharSequence text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setContentView(View view) {
        content.removeAllViews();
        contentView = view;
        content.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        return button(positive, text, listener);
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        return button(negative, text, listener);
    }

    private MaterialDialog button(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        // Added on show, so layout params the caller set after setContentView are made the frame's own.
        if (contentView != null && contentView.getParent() == null) content.addView(contentView);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
