/*
 * Lets the user pick a receiving address from a server-loaded list. initData fetches the list,
 * parses its "body" array with Gson, sorts it and refills the list shared with the adapter.
 * Tapping a row returns that address to the caller. Back, by arrow or key, returns the first
 * sorted address. The add button, or the KEY_CREATE extra, opens EditAddressInforActivity with
 * request code 12, and onActivityResult reloads the list when it returns.
 */
package cn.jalnoria.activity.purchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.adapter.AddressListViewAdapter;
import cn.jalnoria.connection.AddressConnectionManager;
import cn.jalnoria.connection.JalnoriaConnectionManager.HttpResponseHandler;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.model.Address;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManageActvitiy extends BaseActivity {

    /**
     * Int extra holding the id passed to the adapter; -1 when the caller omits it.
     */
    public static final String FROM_ID = "from_id";

    /**
     * Boolean extra; when true, the address editor opens as soon as the screen is created.
     */
    public static final String KEY_CREATE = "KEY_CREATE";

    private View mAddNewAddress;

    private ListView mAddrListView;

    private AddressListViewAdapter mAdapter;

    /**
     * The same list instance is given to the adapter and refilled in place. After sorting, index 0
     * is the address returned on back.
     */
    private List<Address> mDataList = new ArrayList<Address>();
    
    private int default_id = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_receiver_infor_layout);
        initToolBar("管理收件地址");
        initLeftBack();
        // Must be read before initView, because the adapter is constructed with default_id.
        default_id = getIntent().getIntExtra(FROM_ID, -1);
        initView();
        initData();
        
        // The editor opens after the first load has already started. Its return triggers a second
        // load through onActivityResult.
        boolean createNew = getIntent().getBooleanExtra(KEY_CREATE, false);
        if(createNew){
            Intent intent = new Intent(AddressManageActvitiy.this, EditAddressInforActivity.class);
            startActivityForResult(intent, 12);
        }
        
        findViewById(R.id.action_bar_left_view).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // With no addresses loaded, the caller gets RESULT_CANCELED and no address extra.
                if (mDataList != null && mDataList.size() > 0) {
                    intent.putExtra("edit_user_address", mDataList.get(0));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else{
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                }
            }
        });
    }
    private int mCurPosition = 0;
    @SuppressLint("InflateParams")
    private void initView() {
        mAddNewAddress = findViewById(R.id.add_new_address);
        mAddNewAddress.setOnClickListener(mClickListener);
        mAddrListView = (ListView)findViewById(R.id.addr_listview);
        mAddrListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mDataList directly, since the adapter is built on that same
                // list.
                mCurPosition = position;
                Intent intent = new Intent();
                intent.putExtra("edit_user_address", mDataList.get(mCurPosition));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

      
        mAdapter = new AddressListViewAdapter(mDataList,AddressManageActvitiy.this,default_id);
        mAddrListView.setAdapter(mAdapter);

    }
    
    private void initData(){
        JalnoriaApplication.startWaitingDialog(this);
        AddressConnectionManager.getAddressList(new HttpResponseHandler() {
            
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Stopping the dialog first closes it even when the parsing below throws.
                    JalnoriaApplication.stopWaitingDialog(AddressManageActvitiy.this);
                    // A missing or non-array "body" throws JSONException. It is only printed, and
                    // the previously shown list stays as it was.
                    JSONArray body = response.getJSONArray("body");
                    Gson gson = new Gson();
                    List<Address> addrList = gson.fromJson(body.toString(),
                            new TypeToken<List<Address>>() {
                            }.getType());
                    // A null parse result leaves the current list untouched instead of emptying
                    // it.
                    if (addrList != null) {

                        mDataList.clear();
                        mDataList.addAll(addrList);
                        // Sorts using Address's own compareTo, which decides which address back
                        // returns as index 0.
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
            public void onException(ConnectionException exception) {
                // Failures only close the dialog and log, so the screen keeps its old list.
                JalnoriaApplication.stopWaitingDialog(AddressManageActvitiy.this);
                exception.printStackTrace();
            }
        });
    }

    

    private OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The listener is attached only to mAddNewAddress, so this check always matches here.
            if (v == mAddNewAddress) {
                Intent intent = new Intent(AddressManageActvitiy.this,
                        EditAddressInforActivity.class);
                      startActivityForResult(intent,12);
            }
        }
    };
    

    
 
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code, including a cancelled edit, whether the editor was opened
        // by the button or by KEY_CREATE.
        if(requestCode==12){
            initData();
        }
    }
    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            // Otherwise, including an empty list, the key falls through to super.onKeyDown. No
            // result is set here, unlike the arrow, which sets RESULT_CANCELED.
            if (mDataList != null && mDataList.size() > 0) {
                intent.putExtra("edit_user_address", mDataList.get(0));
                setResult(Activity.RESULT_OK, intent);
                finish();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
