/*
 * Tests for the account page and the inline profile editor. Each accepted or rejected edit is
 * checked against the customer record that server() reads back through getCurrentCustomer. edit
 * reproduces one full user edit: tap the row, type into its inline EditText and press the done
 * key. field reads the text the screen then shows, so the tests compare the screen and the server
 * side by side.
 */
package cn.jalnoria.activity.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jalnoria.AppTestBase;
import cn.jalnoria.R;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.connection.CustomerConnectionManager;
import cn.jalnoria.connection.JalnoriaConnectionManager;

public class AccountTest extends AppTestBase {

    @Test
    public void accountPageShowsTheUserAndLeadsToItsScreens() {
        // Launched before sign-in, the account page finishes at once.
        AccountInfoActivity a = launch(AccountInfoActivity.class);
        assertTrue(a.isFinishing());
        signIn(ACCOUNT);
        a = launch(AccountInfoActivity.class);
        String shown = texts(a.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains(ACCOUNT) && shown.contains(server().optString("firstname")));
        int[] rows = {R.id.account_info_user, R.id.account_info_address, R.id.account_info_password, R.id.account_info_setting};
        String[] screens = {"UserInfoEditActivity", "ProfileAddressEditActivity", "ChangePasswordActivity", "SettingActivity"};
        // rows and screens are parallel arrays; each row tap must start the screen at the same
        // index.
        for (int i = 0; i < rows.length; i++) {
            click(a, rows[i]);
            assertTrue(next(a).endsWith(screens[i]));
        }
    }

    @Test
    public void acceptedEditsReachTheServer() {
        signIn(ACCOUNT);
        UserInfoEditActivity a = launch(UserInfoEditActivity.class);
        edit(a, R.id.job_layout, R.id.job, "设计师");
        // An empty email is accepted and stored as an empty string.
        edit(a, R.id.email_layout, R.id.email, "");
        edit(a, R.id.real_name_layout, R.id.real_name, "林小美");
        JSONObject c = server();
        assertEquals("设计师", c.optString("industry"));
        assertEquals("", c.optString("email"));
        // Editing the real name leaves the nickname (firstname) at 小林.
        assertEquals("林小美|小林", c.optString("realname") + "|" + c.optString("firstname"));
    }

    @Test
    public void rejectedEditsToastRevertAndStayOffTheServer() {
        signIn(ACCOUNT);
        UserInfoEditActivity a = launch(UserInfoEditActivity.class);
        JSONObject before = server();
        // Each case gives the row, the field, a rejected value, the expected toast's string id,
        // and the server key whose earlier value the field must show again. The company and hobby
        // values are 31 and 41 characters long, built from zeroed char arrays with each '\0'
        // replaced.
        Object[][] cases = {
                {R.id.nick_name_layout, R.id.nick_name, "A", R.string.nick_name_length_error, "firstname"},
                {R.id.real_name_layout, R.id.real_name, "Li3", R.string.real_name_illegal_format, "realname"},
                {R.id.real_name_layout, R.id.real_name, "Abcdefghi", R.string.real_name_length_error, "realname"},
                {R.id.job_layout, R.id.job, "12345678901", R.string.job_name_length_error, "industry"},
                {R.id.company_layout, R.id.company, new String(new char[31]).replace('\0', 'c'), R.string.company_name_length_error, "company"},
                {R.id.email_layout, R.id.email, "lin@", R.string.invalid_email_error, "email"},
                {R.id.hobby_layout, R.id.hobby, new String(new char[41]).replace('\0', 'h'), R.string.hobby_name_length_error, "interest"}};
        for (Object[] c : cases) {
            edit(a, (Integer) c[0], (Integer) c[1], (String) c[2]);
            assertEquals(a.getString((Integer) c[3]), ShadowToast.getTextOfLatestToast());
            assertEquals(before.optString((String) c[4]), field(a, (Integer) c[1]).toString());
        }
        // Comparing the whole record proves no rejected case changed any server field, not just
        // the one it targeted.
        assertEquals(before.toString(), server().toString());
        // With the cookie cleared, an edit that passes the local checks is answered with the 请先登录
        // toast.
        JalnoriaConnectionManager.clearCookie();
        edit(a, R.id.job_layout, R.id.job, "设计师");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completingTheProfileClearsTheProfileCheck() {
        // This account starts with an incomplete profile, so checkCustomerProfile answers with
        // server code E3021 until the nickname, sex and birth date are set.
        signIn("13900000000");
        assertEquals("E3021", ((ConnectionException) call(h -> CustomerConnectionManager.checkCustomerProfile(h))).getServerCode());
        UserInfoEditActivity a = launch(UserInfoEditActivity.class);
        edit(a, R.id.nick_name_layout, R.id.nick_name, "小王");
        // Context menu item 2 picks the sex; the field then shows 女 and the server stores female.
        a.onContextItemSelected(new RoboMenuItem(2));
        click(a, R.id.born_date_layout);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("1990-05-20", field(a, R.id.born_date).toString());
        assertEquals("女", field(a, R.id.sex).toString());
        assertTrue(call(h -> CustomerConnectionManager.checkCustomerProfile(h)) instanceof JSONObject);
        assertEquals("female", server().optString("gender"));
    }

    private static JSONObject server() {
        return ((JSONObject) call(h -> CustomerConnectionManager.getCurrentCustomer(h))).optJSONObject("body");
    }

    private static CharSequence field(Activity a, int id) {
        return ((cn.jalnoria.view.UnderLineTextView) a.findViewById(id)).getText();
    }

    /** Taps the row, types the value into the inline editor and ends the edit with the done key. */
    private static void edit(Activity a, int row, int field, String value) {
        a.findViewById(row).performClick();
        // The inline editor is taken as child 2 of the field's view group; a change in that layout
        // shifts the index and the cast fails.
        EditText input = (EditText) ((ViewGroup) a.findViewById(field)).getChildAt(2);
        input.setText(value);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }
}
