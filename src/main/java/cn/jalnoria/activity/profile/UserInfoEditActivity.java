/*
 * Profile editing screen that shows the current customer's fields and sends the whole customer to
 * the server after each accepted change. Tapping a row layout calls show() on its
 * UnderLineTextView. The listener's cases for the text views' own ids handle the end of an edit:
 * each validates the text, writes it into mCustomer and calls updateCustomer. Gender is chosen
 * from a context menu registered on the sex row, and the birth date from a DatePickerWidget whose
 * finish listener saves the picked value. Rejected input shows a toast and restores the old value,
 * while a server failure only shows the server's message.
 */
package cn.jalnoria.activity.profile;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.connection.CustomerConnectionManager;
import cn.jalnoria.model.Customer;
import cn.jalnoria.utils.DateUtil;
import cn.jalnoria.utils.StrUtils;
import cn.jalnoria.view.DatePickerWidget;
import cn.jalnoria.view.UnderLineTextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Date;

import org.json.JSONObject;

public class UserInfoEditActivity extends BaseActivity {

  /**
   * Row containers; a tap on one opens editing on the matching text view declared below.
   */
  private RelativeLayout mNickNameLayout;//昵称
  private RelativeLayout mRealNameLayout;//真实姓名
  private RelativeLayout mBornDateLayout;//出生日期
  private RelativeLayout mSexLayout;//性别
  private RelativeLayout mJobLayout;//职务
  private RelativeLayout mCompanyLayout;//公司
  private RelativeLayout mEmailLayout;//邮箱
  private RelativeLayout mHobbyLayout;//特长

  /**
   * Editable views whose finish events reach mOnClickListener under each view's own id.
   */
  private UnderLineTextView mNickNameView;
  private UnderLineTextView mRealNameView;
  private UnderLineTextView mBornDateView;
  private UnderLineTextView mSexView;
  private UnderLineTextView mJobView;
  private UnderLineTextView mCompanyView;
  private UnderLineTextView mEmailView;
  private UnderLineTextView mHobbyView;

  private LinearLayout mBackLayout;

  /**
   * A new picker is built on every birth-date tap, and mOnFinishDatePickerListener reads the
   * latest one.
   */
  private DatePickerWidget mDatePickerwidget;
  /**
   * Read once, when the activity object is built. Edits change this object in place, and every
   * update sends it as a whole.
   */
  private Customer mCustomer = JalnoriaApplication.getCurrentUser();
  /**
   * Shown for empty fields, and used to restore a view when the previous value is null.
   */
  private String mEmptyString = "";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_full_info);
    // initView must run first, because initData writes into the views it looks up.
    initView();
    initData();
  }


  private void initView() {
    mNickNameLayout = (RelativeLayout) findViewById(R.id.nick_name_layout);
    mRealNameLayout = (RelativeLayout) findViewById(R.id.real_name_layout);
    mBornDateLayout = (RelativeLayout) findViewById(R.id.born_date_layout);
    mSexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
    // Only the sex row is registered for the gender menu built in onCreateContextMenu.
    registerForContextMenu(mSexLayout);
    mJobLayout = (RelativeLayout) findViewById(R.id.job_layout);
    mCompanyLayout = (RelativeLayout) findViewById(R.id.company_layout);
    mEmailLayout = (RelativeLayout) findViewById(R.id.email_layout);
    mHobbyLayout = (RelativeLayout) findViewById(R.id.hobby_layout);

    mBackLayout = (LinearLayout) findViewById(R.id.full_info_back_layout);

    mNickNameView = (UnderLineTextView) findViewById(R.id.nick_name);
    mRealNameView = (UnderLineTextView) findViewById(R.id.real_name);
    mBornDateView = (UnderLineTextView) findViewById(R.id.born_date);
    mSexView = (UnderLineTextView) findViewById(R.id.sex);
    mJobView = (UnderLineTextView) findViewById(R.id.job);
    mCompanyView = (UnderLineTextView) findViewById(R.id.company);
    mEmailView = (UnderLineTextView) findViewById(R.id.email);
    mHobbyView = (UnderLineTextView) findViewById(R.id.hobby);

    // The sex, birth-date and back views use plain clicks, while the six text fields report
    // through setOnFinishListener; both kinds share one listener.
    mSexView.setOnClickListener(mOnClickListener);
    mBornDateView.setOnClickListener(mOnClickListener);
    mBackLayout.setOnClickListener(mOnClickListener);
    mNickNameView.setOnFinishListener(mOnClickListener);
    mRealNameView.setOnFinishListener(mOnClickListener);
    mJobView.setOnFinishListener(mOnClickListener);
    mCompanyView.setOnFinishListener(mOnClickListener);
    mEmailView.setOnFinishListener(mOnClickListener);
    mHobbyView.setOnFinishListener(mOnClickListener);

    mNickNameLayout.setOnClickListener(mOnClickListener);
    mRealNameLayout.setOnClickListener(mOnClickListener);
    mBornDateLayout.setOnClickListener(mOnClickListener);
    mSexLayout.setOnClickListener(mOnClickListener);
    mJobLayout.setOnClickListener(mOnClickListener);
    mCompanyLayout.setOnClickListener(mOnClickListener);
    mEmailLayout.setOnClickListener(mOnClickListener);
    mHobbyLayout.setOnClickListener(mOnClickListener);
  }

  private void initData() {
    mNickNameView.setTitle(getResources().getString(R.string.nick_name));
    // Null and empty names both display as empty text.
    if (mCustomer.firstname != null && !"".equals(mCustomer.firstname)) {
      mNickNameView.setText(String.valueOf(mCustomer.firstname));
    } else {
      mNickNameView.setText(mEmptyString);
    }

    mBornDateView.setTitle(getResources().getString(R.string.born_date));
    // A null birthday or the "0000-00-00" value leaves the view's text untouched instead of
    // showing it.
    if (mCustomer.birthday != null && !"0000-00-00".equals(mCustomer.birthday)) {
      mBornDateView.setText(String.valueOf(mCustomer.birthday));
    }

    mSexView.setTitle(getResources().getString(R.string.sex));
    // Only the exact strings "female" and "male" map to a label; any other value shows empty.
    if (mCustomer.gender.equals("female")) {
      mSexView.setText(getResources().getString(R.string.gender_female));
    } else if (mCustomer.gender.equals("male")) {
      mSexView.setText(getResources().getString(R.string.gender_male));
    } else {
      mSexView.setText(mEmptyString);
    }

    mJobView.setTitle(getResources().getString(R.string.job));
    if (mCustomer.industry != null && !"".equals(mCustomer.industry)) {
      mJobView.setText(String.valueOf(mCustomer.industry));
    } else {
      mJobView.setText(mEmptyString);
    }
    mCompanyView.setTitle(getResources().getString(R.string.company));
    if (mCustomer.company != null && !"".equals(mCustomer.company)) {
      mCompanyView.setText(String.valueOf(mCustomer.company));
    } else {
      mCompanyView.setText(mEmptyString);
    }

    mEmailView.setTitle(getResources().getString(R.string.email));
    if (mCustomer.email != null && !"".equals(mCustomer.email)) {
      mEmailView.setText(String.valueOf(mCustomer.email));
    } else {
      mEmailView.setText(mEmptyString);
    }

    mHobbyView.setTitle(getResources().getString(R.string.hobby));
    if (mCustomer.interest != null && !"".equals(mCustomer.interest)) {
      mHobbyView.setText(String.valueOf(mCustomer.interest));
    } else {
      mHobbyView.setText(mEmptyString);
    }
  }

  /**
   * The menu is rebuilt each time it opens: item 1 is male, 2 is female and 3 is cancel.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.add(0, 1, 0, getResources().getString(R.string.gender_male));
    menu.add(0, 2, 0, getResources().getString(R.string.gender_female));
    menu.add(0, 3, 0, getString(R.string.common_cancel));
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // For items 1 and 2 both the label and the stored value are set before the update is sent.
    // Item 3 falls to default and changes nothing.
    switch (item.getItemId()) {
      case 1:
        mSexView.setText(getResources().getString(R.string.gender_male));
        mCustomer.gender = "male";
        updateCustomer();
        break;
      case 2:
        mSexView.setText(getResources().getString(R.string.gender_female));
        mCustomer.gender = "female";
        updateCustomer();
        break;
      default:
        break;
    }
    return super.onContextItemSelected(item);
  }

  /**
   * One listener for row taps, text-edit finishes and the back button, dispatched on the view id.
   * Row ids only open editing, and text-view ids validate and save.
   */
  private View.OnClickListener mOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      NBSEventTrace.onClickEvent(view);
      switch (view.getId()){
        case R.id.nick_name_layout:
          mNickNameView.show();
          break;
        case R.id.nick_name:
          // Empty text is saved as is, which clears the nickname. Otherwise 2 to 15 characters are
          // allowed: "A" (length 1) is rejected with a toast and the view reverts to the stored
          // name, while "Al" (length 2) is saved.
          String nickNameString = mNickNameView.getText().toString();
          if(StrUtils.isEmpty(nickNameString)) {
            mCustomer.firstname = mNickNameView.getText().toString();
            updateCustomer();
            return;
          }
          if(nickNameString.length()<2 || nickNameString.length()>15) {
            Toast.makeText(UserInfoEditActivity.this,getString(R.string.nick_name_length_error),Toast.LENGTH_LONG).show();
            mNickNameView.setText(mCustomer.firstname == null ? mEmptyString : mCustomer.firstname);
            return;
          }
          mCustomer.firstname = mNickNameView.getText().toString();
          updateCustomer();
        break;
        case R.id.sex_layout:
          // Both the row and the sex text open the gender menu through openContextMenu.
          UserInfoEditActivity.this.openContextMenu(view);
          break;
        case R.id.sex:
          UserInfoEditActivity.this.openContextMenu(view);
          break;
        case R.id.born_date_layout:
          mDatePickerwidget = new DatePickerWidget(UserInfoEditActivity.this);
          // The picker is limited from the fixed minimum up to today's short date and starts at
          // the stored birthday.
          mDatePickerwidget.setMaxValue(DateUtil.shortDate(new Date()));
          mDatePickerwidget.setInitValue(String.valueOf(mCustomer.birthday));
          mDatePickerwidget.setMinValue("1900-00-00");
          mDatePickerwidget.setShowValueOnTitle(true);
          mDatePickerwidget.setOnFinishClickListener(mOnFinishDatePickerListener);
          mDatePickerwidget.show();
          break;
        case R.id.born_date:
          // Same setup as the row tap, so tapping the row or the date text opens the same kind of
          // picker.
          mDatePickerwidget = new DatePickerWidget(UserInfoEditActivity.this);
          mDatePickerwidget.setMaxValue(DateUtil.shortDate(new Date()));
          mDatePickerwidget.setInitValue(String.valueOf(mCustomer.birthday));
          mDatePickerwidget.setMinValue("1900-00-00");
          mDatePickerwidget.setShowValueOnTitle(true);
          mDatePickerwidget.setOnFinishClickListener(mOnFinishDatePickerListener);
          mDatePickerwidget.show();
          break;
        case R.id.full_info_back_layout:
          // Closes without a separate save, because each field was already sent when its edit
          // finished.
          UserInfoEditActivity.this.finish();
          break;
        case R.id.real_name_layout:
          mRealNameView.show();
          break;
        case R.id.real_name:
          String realName = mRealNameView.getText().toString();
          // Empty text clears the real name. Non-empty text must pass isLegalString before the 2
          // to 8 length check, so when both would fail, the format toast is the one shown.
          if(StrUtils.isEmpty(realName)) {
            mCustomer.realname = mRealNameView.getText().toString();
            updateCustomer();
            return;
          }
          if(!StrUtils.isLegalString(realName)) {
            Toast.makeText(UserInfoEditActivity.this,getString(R.string.real_name_illegal_format),Toast.LENGTH_LONG).show();
            mRealNameView.setText(mCustomer.realname == null ? mEmptyString : mCustomer.realname);
            return;
          }
          if(realName.length()<2 || realName.length()>8) {
            Toast.makeText(UserInfoEditActivity.this,getString(R.string.real_name_length_error),Toast.LENGTH_LONG).show();
            mRealNameView.setText(mCustomer.realname == null ? mEmptyString : mCustomer.realname);
            return;
          }
          mCustomer.realname = mRealNameView.getText().toString();
          updateCustomer();
        break;
        case R.id.job_layout:
          mJobView.show();
          break;
        case R.id.job:
          String jobName = mJobView.getText().toString();
          if(StrUtils.isEmpty(jobName)) {
            mCustomer.industry = mJobView.getText().toString();
            updateCustomer();
            return;
          }
          // Job accepts 2 to 10 characters; blank text clears it, and anything else outside the
          // range reverts to the stored industry.
          if(jobName.length()<2 || jobName.length()>10) {
            Toast.makeText(UserInfoEditActivity.this,getString(R.string.job_name_length_error),Toast.LENGTH_LONG).show();
            mJobView.setText(mCustomer.industry == null ? mEmptyString : mCustomer.industry);
            return;
          }
          mCustomer.industry = mJobView.getText().toString();
          updateCustomer();
        break;
        case R.id.company_layout:
          mCompanyView.show();
          break;
        case R.id.company:
          String company = mCompanyView.getText().toString();
          if(StrUtils.isEmpty(company)) {
            mCustomer.company = mCompanyView.getText().toString();
            updateCustomer();
            return;
          }
          // Company accepts 2 to 30 characters, so a 31-character name is rejected and the old one
          // is restored.
          if(company.length()<2 || company.length()>30) {
            Toast.makeText(UserInfoEditActivity.this,getString(R.string.company_name_length_error),Toast.LENGTH_LONG).show();
            mCompanyView.setText(mCustomer.company == null ? mEmptyString : mCustomer.company);
            return;
          }
          mCustomer.company = mCompanyView.getText().toString();
          updateCustomer();
        break;
        case R.id.email_layout:
          mEmailView.show();
          break;
        case R.id.email:
          // Email has no length check. Empty text is saved as a cleared address, and non-empty
          // text must pass isEmail or the old address is restored.
          if(!StrUtils.isEmpty(mEmailView.getText().toString()) && !StrUtils.isEmail(mEmailView.getText().toString())) {
            mEmailView.setText(mCustomer.email == null ? mEmptyString : mCustomer.email);
            Toast.makeText(UserInfoEditActivity.this,getString(R.string.invalid_email_error),Toast.LENGTH_LONG).show();
            return;
          }
          mCustomer.email = mEmailView.getText().toString();
          updateCustomer();
        break;
        case R.id.hobby_layout:
          mHobbyView.show();
          break;
        case R.id.hobby:
          String hobby = mHobbyView.getText().toString();
          if(StrUtils.isEmpty(hobby)) {
            mCustomer.interest = mHobbyView.getText().toString();
            updateCustomer();
            return;
          }
          // Hobby accepts 2 to 40 characters and is stored in the customer's interest field.
          if(hobby.length()<2 || hobby.length()>40) {
            Toast.makeText(UserInfoEditActivity.this,getString(R.string.hobby_name_length_error),Toast.LENGTH_LONG).show();
            mHobbyView.setText(mCustomer.interest == null ? mEmptyString : mCustomer.interest);
            return;
          }
          mCustomer.interest = mHobbyView.getText().toString();
          updateCustomer();
        break;
      }
    }
  };

  /**
   * Runs when the picker's finish action fires. It copies the picked value into both the view and
   * mCustomer before sending.
   */
  private View.OnClickListener mOnFinishDatePickerListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      NBSEventTrace.onClickEvent(view);
      mBornDateView.setText(mDatePickerwidget.getCurrentValue());
      mCustomer.birthday = mDatePickerwidget.getCurrentValue();
      updateCustomer();
    }
  };

  /**
   * Sends the whole mCustomer, which already holds the new value. The success callback does
   * nothing more, so the screen is not refreshed from the reply.
   */
  private void updateCustomer(){
    CustomerConnectionManager.updateCustomer(mCustomer, new JalnoriaConnectionManager.HttpResponseHandler(){

      @Override
      public void onSuccess(JSONObject obj) {
      }

      @Override
      public void onException(ConnectionException exc) {
        // On failure only the server's message is shown; mCustomer and the views keep the edited
        // value.
        Toast.makeText(UserInfoEditActivity.this,exc.getServerMessage(), Toast.LENGTH_SHORT).show();
      }
    });
  }
}
