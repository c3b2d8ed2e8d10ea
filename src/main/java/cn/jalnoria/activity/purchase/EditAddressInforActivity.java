/*
 * Lets the user create a shipping address or edit an existing one, then submits it to the server.
 * onCreate picks the mode from whether the intent carries any extras. With extras it reads a
 * serialized Address and fills the form from it; without them it starts a blank Address and fills
 * in the current user's telephone. Every field change runs submmitBtnState, which recolors the
 * save button. postInfor validates the form, copies it into addr and sends it through
 * AddressConnectionManager as a create or an update. location_id is shared state: it is seeded
 * from the edited address, replaced by the city picker, and postInfor will not submit until it is
 * positive.
 */
package cn.jalnoria.activity.purchase;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.connection.AddressConnectionManager;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.db.DBCache;
import cn.jalnoria.model.Address;
import cn.jalnoria.model.Location;
import cn.jalnoria.utils.DbUtil;
import cn.jalnoria.utils.StrUtils;
import cn.jalnoria.view.CityPickerWidget;
import cn.jalnoria.view.PurchaseDrawDialog;
import cn.jalnoria.view.switchbutton.SwitchButton;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

import org.json.JSONObject;

public class EditAddressInforActivity extends BaseActivity {

    /**
     * Filled only by the city picker; it holds the region part of the address that comes before
     * the street.
     */
    private TextView mCityEdit;
    private EditText mStreetEdit, mNameEdit, mPhoneEdit;
    private TextView mSaveInforText;
    private SwitchButton isDefaultSwitchButton;

    /**
     * The Address being edited or created; the switch listener writes is_default straight into it,
     * and postInfor copies the form fields into it just before sending.
     */
    private Address addr;
    /**
     * Stays -1 for a new address until the user picks an area, which keeps postInfor from
     * submitting.
     */
    private int location_id = -1; // 地址id;
    private boolean isAddNewAddr = false;
    public static final String EDIT_ADDRESS_INTENT = "edit_user_address";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_receive_infor_layout);
        initView();
        // Any extras at all select edit mode, so the caller must then pass an Address under
        // EDIT_ADDRESS_INTENT whose location is non-null, because its location_id is read below.
        if (getIntent().getExtras() != null) {
            initToolBar("编辑收货地址");
            addr = (Address) getIntent().getSerializableExtra(EDIT_ADDRESS_INTENT);
            initAddressView(addr);
            location_id = addr.location.location_id;
            isAddNewAddr = false;
        } else {
            initToolBar("新增收货地址");
            isAddNewAddr = true;
            addr = new Address();
            addr.is_default = false;
            // The stored telephone is used as a default, and the cursor is placed after its last
            // digit.
            if (!StrUtils.isEmpty(JalnoriaApplication.mCurrentUser.telephone)) {
                mPhoneEdit.setText(JalnoriaApplication.mCurrentUser.telephone);
                mPhoneEdit.setSelection(JalnoriaApplication.mCurrentUser.telephone.length());
            }
        }

        // This listener is registered after the edit-mode prefill, so the initial setChecked does
        // not reach it; addr.is_default already holds that value.
        isDefaultSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                addr.is_default = isChecked;
            }
        });
        // Needed when the prefill set no text, for example a new address with no stored telephone,
        // because then the watcher never ran.
        submmitBtnState();
        initLeftBack();
    }

    private void initView() {
        mSaveInforText = (TextView) findViewById(R.id.save_infor);
        mSaveInforText.setOnClickListener(mClickListener);
        mNameEdit = (EditText) findViewById(R.id.receiver_name_input);
        mPhoneEdit = (EditText) findViewById(R.id.receiver_phone_num_input);
        mCityEdit = (TextView) findViewById(R.id.receiver_location_city_input);
        isDefaultSwitchButton = (SwitchButton) $(R.id.receiver_sb_ios);
        mStreetEdit = (EditText) findViewById(R.id.receiver_location_street_input);
        mNameEdit.setOnClickListener(mClickListener);
        mPhoneEdit.setOnClickListener(mClickListener);
        mCityEdit.setOnClickListener(mClickListener);
        mStreetEdit.setOnClickListener(mClickListener);
        mStreetEdit.addTextChangedListener(mTextWatcher);
        mNameEdit.addTextChangedListener(mTextWatcher);
        mCityEdit.addTextChangedListener(mTextWatcher);
        mPhoneEdit.addTextChangedListener(mTextWatcher);
        // The keyboard's send action on the street field submits directly and goes through the
        // same checks as the save button.
        mStreetEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    postInfor();
                    handled = true;
                }
                return handled;
            }
        });
    }




    /**
     * One watcher is shared by all four fields, and only afterTextChanged acts; it reevaluates the
     * button color after every edit.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            submmitBtnState();
        }
    };

    /**
     * The name, phone and street fields are also given this listener, but clicks on them fall
     * through with no action.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            if (v == mSaveInforText) {
                postInfor();
            }else if (v == mCityEdit) {
                initLocationDialog();
            }
        }
    };

    /**
     * 根据输入状态来控制底部按钮的显示状态
     */
    private void submmitBtnState() {
        // Only the colors change here, so the save view stays clickable either way; postInfor
        // repeats the emptiness checks itself.
        if (StrUtils.isEmpty(mStreetEdit.getText().toString())
                || StrUtils.isEmpty(mNameEdit.getText().toString())
                || StrUtils.isEmpty(mPhoneEdit.getText().toString())
                || StrUtils.isEmpty(mCityEdit.getText().toString())) {// 任一输入框为空时,此按钮不可用
            mSaveInforText.setBackgroundColor(getResources().getColor(
                    R.color.order_add_address_bg_disable));
            mSaveInforText.setTextColor(getResources().getColor(R.color.order_add_address_text_disable));
        } else {
            mSaveInforText.setBackgroundColor(getResources().getColor(R.color.orange));
            // 0xffffffff is opaque white in ARGB.
            mSaveInforText.setTextColor(0xffffffff);
        }
    }

    /**
     * Requires chinesename, address_1, mobile and full_address to be non-null, since their lengths
     * are read to place each cursor at the end.
     */
    private void initAddressView(Address addr) {
        mNameEdit.setText(addr.chinesename);
        mNameEdit.setSelection(addr.chinesename.length());
        mStreetEdit.setText(addr.address_1);
        mStreetEdit.setSelection(addr.address_1.length());
        mPhoneEdit.setText(addr.mobile);
        mPhoneEdit.setSelection(addr.mobile.length());

        // The city text is the part of full_address before the first occurrence of the street. For
        // example, "浙江杭州西湖区文三路" with street "文三路" gives index 7 and the text "浙江杭州西湖区".
        // full_address must contain address_1, or the -1 index makes substring throw.
        int index = addr.full_address.indexOf(addr.address_1);
        mCityEdit.setText(addr.full_address.substring(0, index));

        isDefaultSwitchButton.setChecked(addr.is_default);
    }

    /**
     * 正确输入手机号后，提交信息
     */
    private void postInfor() {
        // Empty fields end the call without any message; the city text is not checked here,
        // because location_id covers it.
        if (StrUtils.isEmpty(mStreetEdit.getText().toString())
                || StrUtils.isEmpty(mNameEdit.getText().toString())
                || StrUtils.isEmpty(mPhoneEdit.getText().toString())) {
            return;
        }
        // Also silent: a new address with no picked area does nothing.
        if (location_id <= 0)
            return;

        // The phone is checked first, then the street length must be between 3 and 225 inclusive;
        // for example, a two-character street shows the length toast.
        if (!StrUtils.isMobile(mPhoneEdit.getText().toString())) {
            Toast.makeText(
                    this,
                    getResources().getString(R.string.input_phone_num_illegal),
                    Toast.LENGTH_LONG).show();
        } else if (mStreetEdit.getText().toString().length() < 3
                || mStreetEdit.getText().toString().length() > 225) {
            Toast.makeText(this,
                    getResources().getString(R.string.address_name_length_error),
                    Toast.LENGTH_LONG).show();
        } else {

            // The form is copied into addr only after validation passes; the region is sent only
            // as location_id, not as the city text.
            addr.address_1 = mStreetEdit.getText().toString();
            addr.chinesename = mNameEdit.getText().toString();
            addr.mobile = mPhoneEdit.getText().toString();
            addr.location_id = location_id;

            // Both branches open the waiting dialog and close it in each callback. Success returns
            // RESULT_OK and finishes the activity; failure keeps the form open and shows the
            // server's message.
            if (isAddNewAddr) {
                JalnoriaApplication.startWaitingDialog(EditAddressInforActivity.this);
                AddressConnectionManager.createAddress(addr,
                        new JalnoriaConnectionManager.HttpResponseHandler() {

                            @Override
                            public void onSuccess(JSONObject obj) {
                                JalnoriaApplication.stopWaitingDialog(EditAddressInforActivity.this);
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onException(ConnectionException exc) {
                                JalnoriaApplication
                                        .stopWaitingDialog(EditAddressInforActivity.this);
                                Toast.makeText(EditAddressInforActivity.this,
                                        exc.getServerMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                JalnoriaApplication.startWaitingDialog(EditAddressInforActivity.this);
                AddressConnectionManager.updateAddress(addr,
                        new JalnoriaConnectionManager.HttpResponseHandler() {

                            @Override
                            public void onSuccess(JSONObject obj) {
                                JalnoriaApplication.stopWaitingDialog(EditAddressInforActivity.this);
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onException(ConnectionException exc) {
                                JalnoriaApplication
                                        .stopWaitingDialog(EditAddressInforActivity.this);
                                Toast toast = Toast.makeText(
                                        EditAddressInforActivity.this,
                                        exc.getServerMessage(),
                                        Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        });
            }
        }
    }

    /**
     * Back is always consumed and replaced by a confirm dialog, and the activity finishes only
     * through that dialog's submit button. All other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true;
            final PurchaseDrawDialog dialog = new PurchaseDrawDialog(this);
            dialog.setShowTitle(getString(R.string.pay_tip));
            dialog.setShowText(getString(R.string.confirm_address_quit));
            dialog.show();
            dialog.setOnSubmitListener(new PurchaseDrawDialog.OnSubmitClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    dialog.dismiss();
                    finish();
                }
            });

        } else {
            handled = super.onKeyDown(keyCode, event);

        }

        return handled;

    }

    /**
     * 显示地址选择器
     */
    private void initLocationDialog() {

        final CityPickerWidget cityWidget = new CityPickerWidget(this);

        // In edit mode, the stored area's parent_id is followed through DBCache to its city and
        // then its province; if either lookup misses, the picker opens with no initial value.
        if (!isAddNewAddr && addr != null && !"".equals(addr.location)) {
            Location cityLoc = DBCache.getInstance().getLocation(
                    addr.location.parent_id);
            Location proLoc = null;
            if (cityLoc != null)
                proLoc = DBCache.getInstance().getLocation(cityLoc.parent_id);
            if (proLoc != null)
                cityWidget.setInitValue(proLoc, cityLoc, addr.location);
        }else if (isAddNewAddr && JalnoriaApplication.mCurrentUser.location!=null) {
            List<Location> list = DbUtil
                    .getDefaultLocationById(JalnoriaApplication.mCurrentUser.location.location_id);
            if (list != null && list.size()==3) {
                cityWidget.setInitValue(list.get(2),list.get(1),list.get(0));
            }
        } else {
            // Reached when neither branch above applies. Store id 1 uses the Hangzhou default
            // resource and any other id uses the Shanghai one; the resource string goes through
            // Integer.valueOf, so it must be numeric.
            int storeId=JalnoriaApplication.getInt(JalnoriaApplication.STORE_ID);
             List<Location> list; 
             if(storeId==1){//杭州店
                 list=DbUtil.getDefaultLocationById(Integer
                         .valueOf(getString(R.string.hangzhou_default_location_id)));
             }else{
                 list=DbUtil.getDefaultLocationById(Integer
                         .valueOf(getString(R.string.shanghai_default_location_id)));
             }
            if (list != null && list.size() == 3) {
                cityWidget.setInitValue(list.get(2), list.get(1), list.get(0));
            }
        }
        cityWidget
                .setOnFinishClickListener(new CityPickerWidget.LocationFinishListener() {

                    @Override
                    public void onFinishClickListener(String location,
                                                      Location province, Location city, Location area) {
                        // Only the area's id is kept, and the province and city are ignored; the
                        // picker's display string becomes the city text.
                        location_id = area.location_id;
                        mCityEdit.setText(location);

                    }
                });
        cityWidget.show();
    }
}
