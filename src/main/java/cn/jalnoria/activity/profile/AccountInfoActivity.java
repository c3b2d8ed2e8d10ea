/*
 * Shows the signed-in customer's avatar, name and phone, and opens one of four other screens on a
 * tap through one shared click listener. The values are read again in every onResume, so changes
 * made in those screens appear on return. The page closes if no user is signed in.
 */
package cn.jalnoria.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.activity.sign.ChangePasswordActivity;
import cn.jalnoria.model.Customer;
import cn.jalnoria.utils.StrUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Account page of the signed-in user: avatar, name and phone, with the ways to edit the profile,
 * the addresses and the password, and to the settings.
 */
public class AccountInfoActivity extends BaseActivity {

    private ImageView mAvatar;
    private TextView mName;
    private TextView mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        initToolBar(getString(R.string.account_info_title));
        initLeftBack();
        hideRightBack();
        mAvatar = (ImageView) findViewById(R.id.account_info_avatar);
        mName = (TextView) findViewById(R.id.account_info_name);
        mPhone = (TextView) findViewById(R.id.account_info_phone);
        findViewById(R.id.account_info_user).setOnClickListener(mClickListener);
        findViewById(R.id.account_info_address).setOnClickListener(mClickListener);
        findViewById(R.id.account_info_password).setOnClickListener(mClickListener);
        findViewById(R.id.account_info_setting).setOnClickListener(mClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Customer customer = JalnoriaApplication.getCurrentUser();
        // Without a signed-in user there is nothing to show, so the page closes.
        if (customer == null) {
            finish();
            return;
        }
        // An empty first name shows the no-name text instead.
        mName.setText(StrUtils.isEmpty(customer.firstname) ? getString(R.string.account_info_no_name) : customer.firstname);
        mPhone.setText(customer.telephone);
        // With no avatar the layout's own image stays.
        if (!StrUtils.isEmpty(customer.avatar)) {
            ImageLoader.getInstance().displayImage(customer.avatar, mAvatar);
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Class<?> target;
            switch (v.getId()) {
                case R.id.account_info_user:
                    target = UserInfoEditActivity.class;
                    break;
                case R.id.account_info_address:
                    target = ProfileAddressEditActivity.class;
                    break;
                case R.id.account_info_password:
                    target = ChangePasswordActivity.class;
                    break;
                // Any other id, here the settings row, opens SettingActivity.
                default:
                    target = SettingActivity.class;
                    break;
            }
            startActivity(new Intent(AccountInfoActivity.this, target));
        }
    };
}
