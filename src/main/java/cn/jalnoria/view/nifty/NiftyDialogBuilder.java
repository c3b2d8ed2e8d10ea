/*
 * Shows a confirm dialog configured through setters that each return the same instance, so calls
 * can be chained before show(). The setters cover the title, message, button texts and listeners,
 * cancel rules, effect and duration. getInstance keeps one dialog in a static field and builds a
 * new one only when the Context passed is a different object from the one it was built with.
 * Settings stay until changed, so a later caller with the same Context sees the previous texts and
 * listeners unless it sets them again.
 */
package cn.jalnoria.view.nifty;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.jalnoria.R;

/**
 * A dialog with title, message and two buttons, set through chained setters, that plays its
 * entrance effect when shown. One instance is kept, and made anew when another Context asks.
 */
public class NiftyDialogBuilder extends Dialog {

    private static NiftyDialogBuilder instance;
    /**
     * Compared by reference, not with equals, in getInstance.
     */
    private static Context instanceContext;

    private final View mRoot;
    private final TextView mTitle;
    private final TextView mMessage;
    private final TextView mButton1;
    private final TextView mButton2;
    private Effectstype mEffect;
    /**
     * Milliseconds passed to the effect; 700 unless withDuration changes it.
     */
    private int mDuration = 700;

    private NiftyDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_confirm_dialog);
        mRoot = findViewById(R.id.view_dialog_root);
        mTitle = (TextView) findViewById(R.id.view_dialog_title);
        mMessage = (TextView) findViewById(R.id.view_dialog_text);
        mButton1 = (TextView) findViewById(R.id.view_dialog_button1);
        mButton2 = (TextView) findViewById(R.id.view_dialog_button2);
    }

    public static NiftyDialogBuilder getInstance(Context context) {
        if (instance == null || instanceContext != context) {
            instance = new NiftyDialogBuilder(context);
            instanceContext = context;
        }
        return instance;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public NiftyDialogBuilder isCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence message) {
        mMessage.setText(message);
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype effect) {
        mEffect = effect;
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        mButton1.setText(text);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        mButton2.setText(text);
        return this;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
        // Replaces the button's click listener; nothing here closes the dialog on the click, so
        // the listener must call dismiss if it should.
        mButton1.setOnClickListener(listener);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
        mButton2.setOnClickListener(listener);
        return this;
    }

    @Override
    public void show() {
        // The effect starts only after super.show() has shown the window; with no effect set, the
        // dialog simply appears.
        super.show();
        if (mEffect != null) {
            mRoot.startAnimation(mEffect.create(mDuration));
        }
    }
}
