/*
 * Dialog in the circle dialog style whose layout shows a progress indicator and a text hint set
 * through setMessage.
 */
package cn.jalnoria.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.jalnoria.R;

/**
 * 进度对话框
 */
public class CircleProgress extends Dialog {

    private TextView hint;

    public CircleProgress(Context context) {
        super(context, R.style.circleDialogStyle);
        setContentView(R.layout.circle_dialog);
        hint = (TextView) findViewById(R.id.progress_tv);

    }

    public void setMessage(String message) {
        hint.setText(message);
    }

}
