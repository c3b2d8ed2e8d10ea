/*
 * Tests for choosing, adding, editing and deleting delivery addresses. Each screen action is
 * checked against the server's address list, which serverAddresses and serverAddress fetch again
 * on every call. manage opens the picker with a FROM_ID, which decides which address is marked
 * current. The expected lists assume the account starts with address 1 (林小姐, the default) and
 * address 2 (林先生).
 */
package cn.jalnoria.activity.profile;

import static cn.jalnoria.activity.purchase.CartTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jalnoria.AppTestBase;
import cn.jalnoria.R;
import cn.jalnoria.activity.purchase.AddressManageActvitiy;
import cn.jalnoria.activity.purchase.EditAddressInforActivity;
import cn.jalnoria.connection.AddressConnectionManager;
import cn.jalnoria.model.Address;

public class AddressTest extends AppTestBase {

    /** The customer's addresses on the server: "id name street" joined with ','. */
    static String serverAddresses() {
        JSONArray body = ((JSONObject) call(h -> AddressConnectionManager.getAddressList(h))).optJSONArray("body");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < body.length(); i++) {
            JSONObject a = body.optJSONObject(i);
            sb.append(i > 0 ? "," : "").append(a.optInt("address_id")).append(' ').append(a.optString("chinesename"))
                    .append(' ').append(a.optString("address_1"));
        }
        return sb.toString();
    }

    static Address serverAddress(int index) {
        JSONArray body = ((JSONObject) call(h -> AddressConnectionManager.getAddressList(h))).optJSONArray("body");
        // Gson fills Address from the JSON entry by field name. An index past the end makes
        // optJSONObject return null and toString throw.
        return new Gson().fromJson(body.optJSONObject(index).toString(), Address.class);
    }

    /**
     * FROM_ID 2 makes address 2 the current one and lists it first; 99 matches no address.
     */
    static AddressManageActvitiy manage(int fromId) {
        return launch(AddressManageActvitiy.class, new Intent()
                .putExtra(AddressManageActvitiy.FROM_ID, fromId));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void pickingAnAddressReturnsItWithTheSelectedOneOnTop() {
        signIn(ACCOUNT);
        AddressManageActvitiy pick = manage(2);
        ListView list = (ListView) pick.findViewById(R.id.addr_listview);
        // The current address sits on top labelled 当前地址, and the other row has an empty label.
        assertEquals("林先生|当前地址", text(list.getChildAt(0), R.id.user_name) + "|" + text(list.getChildAt(0), R.id.navi_text));
        assertEquals("林小姐|", text(list.getChildAt(1), R.id.user_name) + "|" + text(list.getChildAt(1), R.id.navi_text));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Address picked = (Address) shadowOf(pick).getResultIntent().getSerializableExtra("edit_user_address");
        assertEquals(2, picked.address_id);

        // With an id that matches nothing, both addresses are still listed, and the back button
        // returns address 1.
        pick = manage(99);
        list = (ListView) pick.findViewById(R.id.addr_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(list).contains("林小姐") && texts(list).contains("林先生"));
        click(pick, R.id.action_bar_left_view);
        assertEquals(1, ((Address) shadowOf(pick).getResultIntent().getSerializableExtra("edit_user_address")).address_id);

        pick = manage(2); // the label of 林小姐, the default already, answers at once
        ((ListView) pick.findViewById(R.id.addr_listview)).getChildAt(1).findViewById(R.id.navi_text).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals(1, ((Address) shadowOf(pick).getResultIntent().getSerializableExtra("edit_user_address")).address_id);
    }

    @Test
    public void addingAnAddressPicksTheAreaAndChecksPhoneAndStreet() {
        signIn(ACCOUNT);
        EditAddressInforActivity add = launch(EditAddressInforActivity.class);
        assertEquals("新增收货地址|13800000000", text(add.getWindow().getDecorView(), R.id.action_bar_title) + "|"
                + text(add.getWindow().getDecorView(), R.id.receiver_phone_num_input));
        type(add, R.id.receiver_name_input, "林太太");
        type(add, R.id.receiver_location_street_input, "人民路1号");
        click(add, R.id.save_infor);
        // Saving without an area chosen shows no toast, and the form stays open.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        click(add, R.id.receiver_location_city_input);
        // Accepting the area dialog without changing it sets 上海市 上海市 黄浦区 on a new address.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("上海市 上海市 黄浦区", text(add.getWindow().getDecorView(), R.id.receiver_location_city_input));
        type(add, R.id.receiver_phone_num_input, "12345");
        click(add, R.id.save_infor);
        assertEquals(add.getString(R.string.input_phone_num_illegal), ShadowToast.getTextOfLatestToast());
        type(add, R.id.receiver_phone_num_input, "13811112222");
        // A street of 1号 is rejected with the address-name length error, while 人民路1号 later passes.
        type(add, R.id.receiver_location_street_input, "1号");
        click(add, R.id.save_infor);
        assertEquals(add.getString(R.string.address_name_length_error), ShadowToast.getTextOfLatestToast());

        type(add, R.id.receiver_location_street_input, "人民路1号");
        click(add, R.id.save_infor);
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The new address is appended to the server list with id 100, after the two existing ones.
        assertEquals("1 林小姐 南京东路100号,2 林先生 漕溪北路8号,100 林太太 人民路1号", serverAddresses());
    }

    @Test
    public void editingAnAddressStartsFromItsValues() {
        signIn(ACCOUNT);
        EditAddressInforActivity edit = launch(EditAddressInforActivity.class, new Intent().putExtra("edit_user_address", serverAddress(1)));
        View v = edit.getWindow().getDecorView();
        // Opened with serverAddress(1) (林先生), the form shows the stored values, with the area
        // joined without spaces.
        assertEquals("编辑收货地址|林先生|13800000001|上海市徐汇区|漕溪北路8号", text(v, R.id.action_bar_title) + "|"
                + text(v, R.id.receiver_name_input) + "|" + text(v, R.id.receiver_phone_num_input) + "|"
                + text(v, R.id.receiver_location_city_input) + "|" + text(v, R.id.receiver_location_street_input));
        click(edit, R.id.receiver_location_city_input);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Reopening the area dialog starts from the address's own district, so accepting it gives
        // 徐汇区, not the 黄浦区 a new address gets.
        assertEquals("上海市 上海市 徐汇区", text(v, R.id.receiver_location_city_input));
        type(edit, R.id.receiver_location_street_input, "漕溪北路9号");
        click(edit, R.id.save_infor);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The edit updates address 2 in place; ids and order stay the same.
        assertEquals("1 林小姐 南京东路100号,2 林先生 漕溪北路9号", serverAddresses());
    }

    @Test
    public void theProfileListMarksTheDefaultAndDeletesAfterConfirming() {
        signIn(ACCOUNT);
        // The profile list labels the default address 默认地址 rather than 当前地址.
        ProfileAddressEditActivity profile = launch(ProfileAddressEditActivity.class);
        ListView list = (ListView) profile.findViewById(R.id.addr_listview);
        assertEquals("林小姐|默认地址", text(list.getChildAt(0), R.id.user_name) + "|" + text(list.getChildAt(0), R.id.navi_text));
        assertEquals("林先生|", text(list.getChildAt(1), R.id.user_name) + "|" + text(list.getChildAt(1), R.id.navi_text));
        // Deletes the second row (林先生) after confirming with view_dialog_button2. The server and
        // the adapter both drop to one address.
        list.getChildAt(1).findViewById(R.id.infor_delete).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains(profile.getString(R.string.common_delete_confirm)));
        dialog.findViewById(R.id.view_dialog_button2).performClick();
        settle();
        assertEquals("1 林小姐 南京东路100号", serverAddresses());
        assertEquals(1, list.getAdapter().getCount());
    }
}
