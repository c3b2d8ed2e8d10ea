/*
 * Tests the password-change screen against the backend replacement. Each case signs in, fills the
 * three password fields, taps submit and reads the latest toast. A good change must finish the
 * screen and leave only the new password able to sign in. Bad input must leave the screen open.
 */
package cn.jalnoria.activity.sign;

import static org.junit.Assert.*;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.jalnoria.AppTestBase;
import cn.jalnoria.R;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.connection.SignConnentionManager;

public class ChangePasswordTest extends AppTestBase {

    @Test
    public void changedPasswordIsTheOneThatSignsIn() {
        signIn(ACCOUNT);
        ChangePasswordActivity a = launch(ChangePasswordActivity.class);
        submit(a, PASSWORD, "654321", "654321");
        assertEquals(a.getString(R.string.account_change_password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The call helper returns the JSONObject reply on success and the ConnectionException on
        // failure, so instanceof tells the two apart.
        assertTrue(call(h -> SignConnentionManager.signin(ACCOUNT, "654321", h)) instanceof JSONObject);
        assertEquals("E2001", ((ConnectionException) call(h -> SignConnentionManager.signin(ACCOUNT, PASSWORD, h))).getServerCode());
    }

    @Test
    public void checksRunInOrderBeforeTheServerIsAsked() {
        signIn(ACCOUNT);
        ChangePasswordActivity a = launch(ChangePasswordActivity.class);
        // Each row holds the old, new and confirm text and the expected toast. The last row passes
        // every local check, so the toast shows the server's own message.
        String[][] cases = {
                {"123", "", "", a.getString(R.string.old_password_illegal)},
                {"1234", "", "654321", a.getString(R.string.input_password_illegal)},
                {"1234", "12345", "12345", a.getString(R.string.input_password_code_illegal)},
                {"1234", "654321", "6543210", a.getString(R.string.new_password_not_match_confirm)},
                {"999999", "654321", "654321", "原密码错误"}};
        for (String[] c : cases) {
            submit(a, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(!a.isFinishing());
        click(a, R.id.change_password_old_text_clean);
        assertEquals("", ((EditText) a.findViewById(R.id.change_password_old_text)).getText().toString());
    }

    /**
     * All three fields are set on each call, so a case never keeps text from the one before.
     */
    private static void submit(ChangePasswordActivity a, String old, String pw, String confirm) {
        ((EditText) a.findViewById(R.id.change_password_old_text)).setText(old);
        ((EditText) a.findViewById(R.id.change_password_new_text)).setText(pw);
        ((EditText) a.findViewById(R.id.change_password_confirm_text)).setText(confirm);
        click(a, R.id.sign_up_btn);
    }
}
