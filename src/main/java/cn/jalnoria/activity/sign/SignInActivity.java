/*
 * Signs a user in with account and password, then loads their profile, stores it and moves on to
 * CMSActivity. Two requests run in sequence: signin, and on its success loadCustomer, under one
 * waiting dialog. Each failure path closes the dialog, clears the session cookie and shows the
 * server's message. A loaded profile raises PROFILE_REFRESH and LOGIN, registers the push token
 * without waiting for the reply, and replaces this screen with CMSActivity.
 */
package cn.jalnoria.activity.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.MainContext;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.activity.cms.CMSActivity;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.connection.CustomerConnectionManager;
import cn.jalnoria.connection.DeviceConnectionManager;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.connection.SignConnentionManager;
import cn.jalnoria.model.Customer;
import cn.jalnoria.utils.StrUtils;

import com.google.gson.Gson;
import com.pelvavia.android.PushPreference;

import org.json.JSONObject;

/**
 * Account and password sign-in. Runs the same chain as SplashActivity.autoLogin and then opens
 * CMSActivity.
 */
public class SignInActivity extends BaseActivity {

    private EditText mAccount;
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        initToolBar(getString(R.string.sign_in_title));
        initLeftBack();
        hideRightBack();
        mAccount = (EditText) findViewById(R.id.sign_in_account);
        mPassword = (EditText) findViewById(R.id.sign_in_password);
        // Fills in the account saved by the last successful sign-in, so a returning user types
        // only the password.
        String account = JalnoriaApplication.getString("jalnoria_account");
        if (account != null) {
            mAccount.setText(account);
        }
        findViewById(R.id.sign_in_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableViewForSeconds(v);
                signIn();
            }
        });
    }

    private void signIn() {
        // Both fields are trimmed, so leading and trailing spaces are never sent or saved; a field
        // of only spaces counts as empty below.
        final String account = mAccount.getText().toString().trim();
        final String password = mPassword.getText().toString().trim();
        if (StrUtils.isEmpty(account)) {
            Toast.makeText(this, R.string.sign_in_account_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (StrUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.sign_in_password_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Without this the signin request would carry the previous session.
        // JalnoriaConnectionManager stores the reply's "session" cookie before onSuccess runs, so
        // loadCustomer sends the new session.
        JalnoriaConnectionManager.clearCookie();
        // Stays open across both requests; it is closed in the two onException paths and at the
        // start of loadCustomer's onSuccess.
        JalnoriaApplication.startWaitingDialog(this);
        SignConnentionManager.signin(account, password, new JalnoriaConnectionManager.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                // Credentials are saved only after the server accepts them; a failed attempt
                // leaves the old saved values.
                JalnoriaApplication.save("jalnoria_account", account);
                JalnoriaApplication.save("jalnoria_password", password);
                loadCustomer();
            }

            @Override
            public void onException(ConnectionException exc) {
                JalnoriaApplication.stopWaitingDialog(SignInActivity.this);
                // A failed signin drops any cookie its reply may have set.
                JalnoriaConnectionManager.clearCookie();
                Toast.makeText(SignInActivity.this, exc.getServerMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Second step of sign-in: fetches the profile with the session signin set. It must run only
     * after signin succeeded.
     */
    private void loadCustomer() {
        CustomerConnectionManager.getCurrentCustomer(new JalnoriaConnectionManager.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                JalnoriaApplication.stopWaitingDialog(SignInActivity.this);
                Customer profile = null;
                try {
                    // Any failure here, whether a missing "body" or a Gson error, leaves profile
                    // null and falls into the check below.
                    profile = new Gson().fromJson(obj.getJSONObject("body").toString(), Customer.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On this path the session cookie and the saved credentials are kept; only a toast
                // reports the failure.
                if (profile == null) {
                    Toast.makeText(SignInActivity.this, R.string.sign_in_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                JalnoriaApplication.mCurrentUser = profile;
                JalnoriaApplication.saveCurrentCustomer();
                MainContext.sController.raiseEvent(MainContext.MainEvent.PROFILE_REFRESH, "SignIn");
                // Both callbacks are empty, so a failed token upload never blocks or reports on
                // sign-in.
                DeviceConnectionManager.saveDeviceToken(PushPreference.instance().getAppToken(), new JalnoriaConnectionManager.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                    }

                    @Override
                    public void onException(ConnectionException exc) {
                    }
                });
                // Closes PreActivity through its LOGIN handler.
                MainContext.sController.raiseEvent(MainContext.MainEvent.LOGIN, "SignInActivity");
                startActivity(new Intent(SignInActivity.this, CMSActivity.class));
                // Finishing here keeps Back in CMSActivity from returning to the sign-in form.
                finish();
            }

            @Override
            public void onException(ConnectionException exc) {
                JalnoriaApplication.stopWaitingDialog(SignInActivity.this);
                JalnoriaConnectionManager.clearCookie();
                Toast.makeText(SignInActivity.this, exc.getServerMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
