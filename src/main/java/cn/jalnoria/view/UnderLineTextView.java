/*
 * Shows a title and a value side by side above a one-pixel line, and lets the value be edited in
 * place. show() copies the value into a hidden EditText, swaps it in, focuses it and opens the
 * soft keyboard. finishEdit() copies the trimmed input back, hides the keyboard, swaps the plain
 * value back and calls the finish listener. mEditing ties the two together so each edit opens once
 * and finishes once, whichever of the done key or focus loss comes first.
 */
package cn.jalnoria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalnoria.R;

/**
 * A titled, underlined value. show() turns the value into an input in place; the edit ends with
 * the keyboard's done key or when the input loses focus, and then the finish listener is called
 * with this view (so it can tell the fields apart by id) and reads getText().
 */
public class UnderLineTextView extends LinearLayout {

    private final TextView mTitle;
    private final TextView mValue;
    private final EditText mEdit;
    private final Paint mLinePaint = new Paint();
    private View.OnClickListener mFinishListener;
    private boolean mEditing;

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; without this the underline would never be painted.
        setWillNotDraw(false);
        mLinePaint.setColor(getResources().getColor(R.color.view_line));
        // Eight density-independent pixels, e.g. 24 px at density 3, used above and below the row
        // and to the right of the title.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);

        mTitle = new TextView(context);
        mTitle.setTextColor(getResources().getColor(R.color.view_text_grey));
        mTitle.setPadding(0, 0, pad, 0);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mValue = new TextView(context);
        mValue.setTextColor(0xff333333);
        // Value and input share weight 1, so whichever is visible fills the width the title
        // leaves.
        addView(mValue, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mEdit = new EditText(context);
        mEdit.setSingleLine(true);
        mEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEdit.setVisibility(GONE);
        addView(mEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action ends the edit, not only IME_ACTION_DONE, and returning true
                // marks the action as consumed.
                finishEdit();
                return true;
            }
        });
        mEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    finishEdit();
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setText(String text) {
        mValue.setText(text);
    }

    public CharSequence getText() {
        return mValue.getText();
    }

    public void setOnFinishListener(View.OnClickListener listener) {
        mFinishListener = listener;
    }

    public void show() {
        // A second call while editing is ignored, so the input keeps what has been typed so far.
        if (mEditing) {
            return;
        }
        mEditing = true;
        mEdit.setText(mValue.getText());
        // Putting the cursor after the last character lets typing continue the existing value.
        mEdit.setSelection(mEdit.getText().length());
        mValue.setVisibility(GONE);
        mEdit.setVisibility(VISIBLE);
        mEdit.requestFocus();
        keyboard().showSoftInput(mEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    private void finishEdit() {
        if (!mEditing) {
            return;
        }
        // The flag must be cleared first. Hiding the input below takes away its focus, which calls
        // finishEdit again through the focus listener. That second call must return early so the
        // finish listener fires only once.
        mEditing = false;
        // Surrounding spaces are dropped, so "  42 " is stored as "42".
        mValue.setText(mEdit.getText().toString().trim());
        keyboard().hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
        mEdit.setVisibility(GONE);
        mValue.setVisibility(VISIBLE);
        if (mFinishListener != null) {
            mFinishListener.onClick(this);
        }
    }

    private InputMethodManager keyboard() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle spans the bottom pixel row, from height − 1 to height, across the full
        // width.
        canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), mLinePaint);
    }
}
