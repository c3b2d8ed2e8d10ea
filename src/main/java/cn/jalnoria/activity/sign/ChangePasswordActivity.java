/*
 * Lets the signed-in user change their password through a three-field form. onCreate inflates the
 * layout and binds the three clear icons through ButterKnife, then initView wires the fields. Each
 * text watcher shows its field's clear icon only while the field has text, and the clear listener
 * empties the matching field, which in turn hides that icon. The commit listener checks the input
 * locally and sends old, new and confirm passwords to SignConnentionManager.changePassword only
 * when every check passes; on success it closes the screen.
 */
package cn.jalnoria.activity.sign;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.connection.SignConnentionManager;
import cn.jalnoria.utils.StrUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {

    private Button mCommitBtn;
    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mConfirmPassword;

    private boolean mEyeActiveOld;
    private boolean mEyeActiveNew;
    private boolean mEyeActiveConfirm;

    /**
     * Holds boxed copies of the three flags taken when the object is constructed, all false; later
     * assignments to the fields do not change these entries.
     */
    private Boolean[] flags = {mEyeActiveOld, mEyeActiveNew, mEyeActiveConfirm};

    @InjectView(R.id.change_password_old_text_clean)
    ImageView mChangePasswordOldTextClean;
    @InjectView(R.id.change_password_new_text_clean)
    ImageView mChangePasswordNewTextClean;
    @InjectView(R.id.change_password_confirm_text_clean)
    ImageView mChangePasswordConfirmTextClean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_password_activity);
        // Must follow setContentView so the annotated views exist, and must precede initView,
        // which attaches listeners to them.
        ButterKnife.inject(this);

        initToolBar("修改密码");
        initLeftBack();

        initView();
    }

    private void initView() {
        mEyeActiveOld = false;
        mEyeActiveNew = false;
        mEyeActiveConfirm = false;

        this.mCommitBtn = (Button) this.findViewById(R.id.sign_up_btn);
        this.mCommitBtn.setOnClickListener(mCommitListener);

        this.mOldPassword = (EditText) this.findViewById(R.id.change_password_old_text);
        this.mNewPassword = (EditText) this.findViewById(R.id.change_password_new_text);
        this.mConfirmPassword = (EditText) this.findViewById(R.id.change_password_confirm_text);

        mChangePasswordOldTextClean.setOnClickListener(mCleanActiveListener);
        mChangePasswordNewTextClean.setOnClickListener(mCleanActiveListener);
        mChangePasswordConfirmTextClean.setOnClickListener(mCleanActiveListener);

        // The three watchers differ only in the field and icon they use; INVISIBLE hides the icon
        // but keeps its space in the layout.
        this.mOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0){
                    mChangePasswordOldTextClean.setVisibility(View.VISIBLE);
                } else {
                    mChangePasswordOldTextClean.setVisibility(View.INVISIBLE);
                }

            }
        });

        this.mNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0){
                    mChangePasswordNewTextClean.setVisibility(View.VISIBLE);
                } else {
                    mChangePasswordNewTextClean.setVisibility(View.INVISIBLE);
                }

            }
        });

        this.mConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0){
                    mChangePasswordConfirmTextClean.setVisibility(View.VISIBLE);
                } else {
                    mChangePasswordConfirmTextClean.setVisibility(View.INVISIBLE);
                }

            }
        });


    }

    /**
     * Dispatches on the clicked icon's id; clearing a field fires its text watcher with empty
     * text, which hides that same icon.
     */
    private View.OnClickListener mCleanActiveListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);

            switch (v.getId()) {
                case R.id.change_password_old_text_clean:

                    mOldPassword.setText("");
                    break;
                case R.id.change_password_new_text_clean:

                    mNewPassword.setText("");
                    break;
                case R.id.change_password_confirm_text_clean:

                    mConfirmPassword.setText("");
                    break;
            }

        }
    };




    private View.OnClickListener mCommitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);

            // Runs before any check, so it happens on every click, including rejected ones.
            disableViewForSeconds(v);
            // Each value is trimmed, so leading or trailing spaces never count toward the length
            // rules below.
            String oldP = ChangePasswordActivity.this.mOldPassword.getText().toString()
                    .trim();
            String newP = ChangePasswordActivity.this.mNewPassword.getText().toString()
                    .trim();
            String confirmP = ChangePasswordActivity.this.mConfirmPassword.getText().toString()
                    .trim();

            // First check: an old password under 4 characters after trimming, such as "abc", is
            // rejected before anything else is examined.
            if (oldP.trim().length() < 4) {
                Toast.makeText(ChangePasswordActivity.this,R.string.old_password_illegal,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Reached only when oldP has at least 4 characters; an empty new or confirm field
            // would also fail the 6-character minimum below, so this check coming first decides
            // which message appears.
            if (StrUtils.isEmpty(oldP) || StrUtils.isEmpty(newP)
                    || StrUtils.isEmpty(confirmP)) {
                Toast.makeText(ChangePasswordActivity.this, R.string.input_password_illegal,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Both new entries must be 6 to 20 characters; a 5-character "abc12" shows this
            // message even when it matches the confirmation.
            if (!isPasswordLegal(newP) || !isPasswordLegal(confirmP)) {

                Toast.makeText(ChangePasswordActivity.this, R.string.input_password_code_illegal,
                        Toast.LENGTH_SHORT).show();
                return;
            }


            // Exact, case-sensitive comparison of the trimmed strings, so "Abc123" and "abc123" do
            // not match.
            if (!newP.equals(confirmP)) {
                Toast.makeText(ChangePasswordActivity.this, R.string.new_password_not_match_confirm,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // The fields are read and trimmed again here, which gives the same values as oldP,
            // newP and confirmP because nothing changes them in between.
            SignConnentionManager.changePassword(ChangePasswordActivity.this.mOldPassword.getText().toString().trim(),
                    ChangePasswordActivity.this.mNewPassword.getText().toString().trim(),
                    ChangePasswordActivity.this.mConfirmPassword.getText().toString().trim(),
                    new JalnoriaConnectionManager.HttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject obj) {
                            Toast.makeText(ChangePasswordActivity.this,R.string.account_change_password_success,
                                    Toast.LENGTH_SHORT).show();
                            ChangePasswordActivity.this.finish();
                        }

                        @Override
                        public void onException(ConnectionException exc) {

                            Toast.makeText(ChangePasswordActivity.this, exc.getServerMessage(),
                                    Toast.LENGTH_SHORT).show();

                        }
                    });
        }

    };

    /**
     * Both bounds are inclusive and count UTF-16 characters, so lengths 6 and 20 pass while 5 and
     * 21 fail; no character classes are checked.
     */
    private boolean isPasswordLegal(String text) {
        if (text.length() >= 6 && text.length() <= 20)
            return true;
        return false;
    }


}
