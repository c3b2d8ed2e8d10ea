/*
 * Shows the user's saved addresses in a list and reloads them from the server when the screen is
 * created and after an add-address screen returns RESULT_OK. The parsed addresses are sorted
 * before display. Pressing back returns the first address in that order as the result whenever the
 * list is non-empty.
 */
package cn.jalnoria.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.activity.purchase.EditAddressInforActivity;
import cn.jalnoria.adapter.ProfileAddressEditAdapter;
import cn.jalnoria.connection.AddressConnectionManager;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.model.Address;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileAddressEditActivity extends BaseActivity {

    /**
     * The same list instance is given to the adapter at construction and again through setDataList
     * after each load.
     */
    private List<Address> mDataList = new ArrayList<>();
    private ListView mAddrListView;
    private View mAddNewAddress;
    private ProfileAddressEditAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_receiver_infor_layout);
        initToolBar("管理收件地址");
        initLeftBack();
        initView();
        initData();
    }

    private void initView(){
        mAddNewAddress = findViewById(R.id.add_new_address);
        mAddNewAddress.setOnClickListener(mClickListener);
        mAddrListView = (ListView)findViewById(R.id.addr_listview);
        mAdapter = new ProfileAddressEditAdapter(mDataList, this);
        mAddrListView.setAdapter(mAdapter);
    }

    private void initData() {
        // The waiting dialog is stopped in both the success and the exception callback.
        JalnoriaApplication.startWaitingDialog(this);
        AddressConnectionManager.getAddressList(new JalnoriaConnectionManager.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    // The dialog is stopped before parsing, so it closes even if the JSON or Gson
                    // step throws.
                    JalnoriaApplication.stopWaitingDialog(ProfileAddressEditActivity.this);
                    JSONArray body = obj.getJSONArray("body");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Address>>(){}.getType();
                    String json = NBSJSONArrayInstrumentation.toString(body);
                    // The "body" array is serialized back to text and then parsed by Gson into a
                    // list of Address.
                    List<Address> result = (List<Address>) NBSGsonInstrumentation.fromJson(gson, json, listType);
                    if (result != null){
                        mDataList.clear();
                        mDataList.addAll(result);
                        // The sort uses Address's natural ordering, and the result decides which
                        // address the back key returns.
                        Collections.sort(mDataList);
                        mAdapter.setDataList(mDataList);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(ConnectionException exc) {
                JalnoriaApplication.stopWaitingDialog(ProfileAddressEditActivity.this);
                exc.printStackTrace();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            // Request code 12 matches the one used when opening the add-address screen, and only a
            // RESULT_OK return reloads the list.
            if (requestCode == 12){
                initData();
            }
        }
    }

    @Override
    public void onRestart(){
        super.onRestart();
    }


    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent( v );
            if (v == mAddNewAddress){
                Intent intent = new Intent(ProfileAddressEditActivity.this, EditAddressInforActivity.class);
                startActivityForResult(intent, 12);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With at least one address, back returns the first sorted address under
        // "edit_user_address" with RESULT_OK. With none, back falls through to the default
        // behaviour and no result is set here.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent();
            if (mDataList != null && mDataList.size() > 0) {
                intent.putExtra("edit_user_address", mDataList.get(0));
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }
}
