/*
 * Settings screen that offers logout, sharing the app through a share dialog, opening an about
 * page in a web view, and dialling a support number. onCreate must set the layout before
 * ButterKnife.inject, because injection looks up the clickable views in it. The toolbar and logout
 * visibility are set only after that. Logout clears the stored session in several steps, stops the
 * download service, closes this screen, raises FINISH_ALL and then starts PreActivity.
 */
package cn.jalnoria.activity.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.MainContext;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.activity.common.WebviewActivity;
import cn.jalnoria.activity.service.DownloadService;
import cn.jalnoria.activity.sign.PreActivity;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.view.ShareDialog;
import cn.jalnoria.wxapi.WXEntryActivity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.File;

public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_setting);
		ButterKnife.inject(this);
		initToolBar("设置");
		initLeftBack();
		initViews();
	}
	private void initViews() {
		// With no current user the logout row is hidden, so logout() can only be reached while a
		// user is set.
		if (JalnoriaApplication.getCurrentUser()==null)
		{
			$(R.id.logout).setVisibility(View.GONE);
		}
	}
	
	@OnClick(R.id.logout) public void logout() {
		JalnoriaConnectionManager.clearCookie();
		// The in-memory user is cleared before saveCurrentCustomer runs, so that call sees null.
		// The stored account and password are then nulled, and the cached CurrentUser file is
		// deleted.
		JalnoriaApplication.mCurrentUser = null;
		JalnoriaApplication.saveCurrentCustomer();
		JalnoriaApplication.save("jalnoria_account",null);
		JalnoriaApplication.save("jalnoria_password",null);
		File file = new File(JalnoriaApplication.getContext().getCacheDir()+"/CurrentUser");
		file.delete();
		this.stopDownloadService();
		finish();
		// Raised after finish() and before PreActivity is started; the second argument tags the
		// sender.
		MainContext.sController.raiseEvent(MainContext.MainEvent.FINISH_ALL, "SettingActivity.Logout");
		Intent createIntent = new Intent(SettingActivity.this,
				PreActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing PreActivity in the task
		// instead of stacking a second copy on top.
		createIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(createIntent);	
	}
	
	private void stopDownloadService() {
		// The service is stopped only when DownloadService's static instance is non-null.
		if(DownloadService.downloadService!=null){
			Intent intent =new Intent(getApplicationContext(), DownloadService.class);
			stopService(intent);
		}
	}
	
	@OnClick(R.id.setting_recomment_to_wechat_friend) public void shareToWechatFriend() {
		share();
	}
	@OnClick(R.id.setting_follow_us) public void followUs() {
		
	
	}
	@OnClick(R.id.setting_follow_jalnoria) public void followJalnoria() {
		Intent intent = new Intent(SettingActivity.this,WebviewActivity.class);
		intent.putExtra("URL", "http://m.shop.example/page/about.html");
		startActivity(intent);
		
	}
	@OnClick(R.id.setting_call_phone) public void callPhone() {
		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user.
		Uri uri = Uri.parse("tel:"+"4000000000");
		Intent intent = new Intent(Intent.ACTION_DIAL,uri);
		startActivity(intent);	
	}
	
	public void share(){
		Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),R.drawable.share_icon);
		ShareDialog dialog = new ShareDialog(this, "示例应用", "http://m.shop.example/page/about.html", "示例应用是基于地铁沿线的O2O生活体验服务平台，为您每天生活增添缤纷一刻",bmp);
		// The static share content fields are cleared before the dialog is shown, so values left
		// over from an earlier share are not carried into this one.
		WXEntryActivity.content_id=null;
		WXEntryActivity.content_type=null;
		dialog.show();
	}

}
