/*
 * Runs the startup sequence behind the splash layout. onCreate sets up the analytics and update
 * agents, then start() checks the network, checkVersionCode() asks the server for the current
 * release, checkPreference() syncs the signed-in user's store with the server, and next() waits
 * one second before routing to the welcome pages, automatic sign-in or the pre-login screen. Each
 * step hands on to the next only from its own callback or dialog button, so the order holds even
 * though the calls are asynchronous. Saved launch flags and the last seen version code decide the
 * route.
 */
package cn.jalnoria.activity.sign;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.MainContext;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.activity.cms.CMSActivity;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.connection.CustomerConnectionManager;
import cn.jalnoria.connection.DeviceConnectionManager;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.SignConnentionManager;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.Customer;
import cn.jalnoria.model.VO.PreferenceVO;
import cn.jalnoria.model.Version;
import cn.jalnoria.utils.NetWorkInfo;
import cn.jalnoria.view.nifty.Effectstype;
import cn.jalnoria.view.nifty.NiftyDialogBuilder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.pelvavia.android.PushPreference;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	/**
	 * 是否是第一次打开app
	 */
    private final static String KEY_FIRST_LAUNCH = "KEY_FIRST_LAUNCH";
    /**
     * Holds the versionCode seen on the previous launch. next() writes it on every launch and
     * compares against it to spot an upgrade.
     */
    private final static String KEY_LATEST_VERSION = "KEY_LATEST_VERSION";
    private boolean isFirst = true;
    /**
     * One dialog builder, obtained once in onCreate, is shared by the offline dialog and the
     * new-version dialog. Each use sets its own title, message and buttons.
     */
    private NiftyDialogBuilder dialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The performance, update and analytics agents are set up before start(), so they are
        // running when the first requests go out.
        NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(true).start(this);
        //new update version
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        MobclickAgent.setDebugMode(true);
        //关闭默认的统计
        MobclickAgent.openActivityDurationTrack(false);
        //动态参数配置
        MobclickAgent.updateOnlineConfig(this);

        dialogBuilder = NiftyDialogBuilder.getInstance(this);
        // start() has to come after dialogBuilder is assigned, because the offline branch shows
        // that dialog.
        start();
    }

    /**
     * This is the entry point of the chain and also the retry target of the offline dialog. It
     * moves on to the version check only while the network is available.
     */
    private void start() {
        if (checkNetWork()) {
        	checkVersionCode();
        }
    }

    /**
     * Returns true when online. Otherwise it shows a dialog and returns false, leaving the chain
     * parked until the user picks retry or exit.
     */
    private boolean checkNetWork() {
        if (!NetWorkInfo.isAvailable()) {
            Effectstype effect = Effectstype.Shake;
            // Both cancel paths are turned off, so the dialog can only be left through its two
            // buttons. A back press would otherwise leave a blank splash with nothing scheduled.
            dialogBuilder.isCancelableOnTouchOutside(false);
            dialogBuilder.isCancelable(false);
            dialogBuilder.withTitle(getString(R.string.pay_tip)).withMessage(getString(R.string.common_retry_after_connect_network)).withDuration(700).withEffect(effect)
                    .withButton1Text(getString(R.string.common_retry)).withButton2Text(getString(R.string.common_exit)).setButton1Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    dialogBuilder.dismiss();
                    // Retry re-runs the whole check, so a device that is still offline simply gets
                    // the dialog again.
                    start();
                }

            }).setButton2Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    dialogBuilder.dismiss();
                    // Exit closes the splash without starting any other screen.
                    finish();
                }
            }).show();

            return false;
        } else {
            return true;
        }
    }


    /**
     * 一秒进入下一个主页面
     */
    private void next() {
        // Routing waits one second after the preference step has finished. The runnable ends with
        // finish(), so the splash does not stay behind the screen it started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // getBoolean defaults to true, so a missing flag counts as a first launch. The
                // flag is cleared right after the welcome pages are started.
                if (JalnoriaApplication.getBoolean(KEY_FIRST_LAUNCH, true)) {
                    startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
                    JalnoriaApplication.save(KEY_FIRST_LAUNCH, false);
                    try {
                        // Seeds the saved version code on first launch, so the next launch has a
                        // value to compare against instead of whatever getInt returns for a
                        // missing key.
                        JalnoriaApplication.save(KEY_LATEST_VERSION,getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                	PackageInfo pi = null;
					try {
						pi = getPackageManager().getPackageInfo(getPackageName(), 0);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					int versionCode = pi.versionCode;
                	int lastVersionCode = JalnoriaApplication.getInt(KEY_LATEST_VERSION);
                	// The current code is saved before the comparison, which uses the local copy.
                	// The upgrade branch therefore runs once per upgrade; on the next launch both
                	// values match and autoLogin runs.
                	JalnoriaApplication.save(KEY_LATEST_VERSION, versionCode);
                	
                	// Example: saved 3 and installed 4 takes the reset below. Saved 4 and
                	// installed 5, or saved 2 and installed 5, go to autoLogin just like an
                	// unchanged version.
                	if (versionCode == lastVersionCode) {
                		// 登录逻辑
                		autoLogin();
                	} else {
                		// Only an upgrade that lands on versionCode 4 from 3 or lower clears the
                		// session and shows the welcome pages; any other upgrade signs in as usual.
                		if (lastVersionCode <= 3 && versionCode == 4) {
                			// update to new version, clear preferences
                			JalnoriaConnectionManager.clearCookie();

                	        // Drops the in-memory user and persists that empty state. It then
                	        // deletes the cached user file in the app's cache directory, so a
                	        // later read cannot restore the old session.
                	        JalnoriaApplication.mCurrentUser = null;
                	        JalnoriaApplication.saveCurrentCustomer();

                	        File f = new File(JalnoriaApplication.getContext().getCacheDir()+"/CurrentUser");
                	        f.delete();
                	        startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
                		} else {
                			autoLogin();
                		}
					}
                   
                }
                finish();
            }

        }, 1000);
    }

    /**
     * Signs in again with the stored credentials. When both are present, it sends the sign-in
     * request and opens CMSActivity at once without waiting for the reply, so the rest of the work
     * runs in callbacks after the splash is gone. Without saved credentials it opens PreActivity
     * instead.
     */
    private void autoLogin() {
        String account = JalnoriaApplication.getString("jalnoria_account");
        String password = JalnoriaApplication.getString("jalnoria_password");
        if (account != null && password != null) {
        	// 登陆前先把之前的cookie清除
        	JalnoriaConnectionManager.clearCookie();
            SignConnentionManager.signin(account, password, new  JalnoriaConnectionManager.HttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject obj) {
                    // The profile request is sent only after sign-in succeeds.
                    CustomerConnectionManager.getCurrentCustomer(new  JalnoriaConnectionManager.HttpResponseHandler() {

                        @Override
                        public void onSuccess(JSONObject obj) {
                            try {
                                Gson gson = new Gson();
                                // The customer is the "body" object of the reply. It is turned
                                // back into a string and parsed by Gson into a Customer.
                                JSONObject body = obj.getJSONObject("body");
                                String s = NBSJSONObjectInstrumentation.toString(body);
                                Type type = new TypeToken<Customer>() {
                                }.getType();
                                Customer profile = (Customer) NBSGsonInstrumentation.fromJson(gson, s, type);
                                if(profile==null){
                                	System.out.println("SignInActivity.onSuccess profile null");
                                }
                                System.out.println("SignInActivity.onSuccess  Customer"+profile.telephone);
                                // Stores and persists the profile, then raises PROFILE_REFRESH so
                                // listening screens reload it. It also registers the push token
                                // with the server and ignores that reply.
                                JalnoriaApplication.mCurrentUser = profile;
                                JalnoriaApplication.saveCurrentCustomer();
                                MainContext.sController.raiseEvent(MainContext.MainEvent.PROFILE_REFRESH, "SignIn");
                                
                                DeviceConnectionManager.saveDeviceToken(PushPreference.instance().getAppToken(), new  JalnoriaConnectionManager.HttpResponseHandler() {
                                    @Override
                                    public void onSuccess(JSONObject obj) {

                                    }

                                    @Override
                                    public void onException(ConnectionException exc) {

                                    }
                                });
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // LOGIN is raised after the try block, so it fires even when the body
                            // fails to parse. WelcomeActivity listens for it and closes itself.
                            MainContext.sController.raiseEvent(MainContext.MainEvent.LOGIN, "SignInActivity");
                        }

                        @Override
                        public void onException(ConnectionException exc) {
                            // When the profile fetch fails, the server message is shown, the
                            // cookies are cleared and LOGIN is not raised.
                            Toast.makeText(SplashActivity.this, exc.getServerMessage(), Toast.LENGTH_LONG).show();
                            JalnoriaConnectionManager.clearCookie();
                        }
                    });
                }


                @Override
                public void onException(ConnectionException exc) {
                	// A failed sign-in clears the cookies and shows the server message. By then
                	// the user has already been sent to CMSActivity.
                	JalnoriaConnectionManager.clearCookie();
                    Toast.makeText(SplashActivity.this, exc.getServerMessage(), Toast.LENGTH_LONG).show();
                }
            });
            startActivity(new Intent(this, CMSActivity.class));
            finish();
        } else {
            Intent intent = new Intent(this, PreActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Asks the server for the latest release. A failed check does not stop startup; it continues
     * with checkPreference().
     */
    private void checkVersionCode() {
    	DeviceConnectionManager.versionCheck(new GsonHttpResponseHandler<Version> (Version.class) {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, HttpResponse<Version> errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				checkPreference();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					final HttpResponse<Version> response) {
				super.onSuccess(statusCode, headers, response);
				PackageInfo pi = null;
                try {
                    pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Compares the installed versionName string with the server's version string. Any
                // difference, for example "1.2.0" against "1.2.1", opens the update dialog, and
                // both of its buttons continue with checkPreference().
                if (pi.versionName.equals(response.body.version)) {
                    checkPreference();
                } else {
                	Effectstype effect = Effectstype.Shake;
                    dialogBuilder.isCancelableOnTouchOutside(false);
                    dialogBuilder.isCancelable(false);
                    dialogBuilder.withTitle(getString(R.string.version_check_title)).withMessage(getString(R.string.version_check_new_version)).withDuration(700).withEffect(effect)
                    .withButton1Text(getString(R.string.version_check_download)).withButton2Text(getString(R.string.version_check_ignore))
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            dialogBuilder.dismiss();
                            // The startup chain continues at once. The browser is opened three
                            // seconds after the tap, pointing at the server's download_url.
                            checkPreference();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 浏览器下载
                                    try {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(response.body.download_url));
                                        startActivity(i);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 3000);

                        }

                    }).setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            dialogBuilder.dismiss();
                            checkPreference();
                        }
                    }).show();
                }
			}
		});
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Runs only when a user is cached. It fetches that user's store preference and applies it
     * before routing; success, failure and the no-user case all end in next().
     */
    private void checkPreference() {
    	if (JalnoriaApplication.getCurrentUser() != null) {
    		CustomerConnectionManager.getCustomerPreference(new GsonHttpResponseHandler<PreferenceVO>(PreferenceVO.class) {

				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, HttpResponse<PreferenceVO> errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					next();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						HttpResponse<PreferenceVO> response) {
					super.onSuccess(statusCode, headers, response);
					try {
                        int storeId = JalnoriaApplication.getInt(JalnoriaApplication.STORE_ID);
                        // Switches only when the server's store id is non-negative and differs
                        // from the saved one. For example, with 5 saved, a server value of 7
                        // switches, while -1 or 5 leave it as is.
                        if (storeId != response.body.store_id && response.body.store_id >= 0){
                            JalnoriaConnectionManager.changeStoreId(response.body.store_id);
                            // the store's name follows from the online stores
                            JalnoriaApplication.initStoreData(false, null);
                        }
                    }catch (Exception e){
                        // Any exception here, including a missing body, is printed, and routing
                        // still continues with next().
                        e.printStackTrace();
                    }
					next();
				}
			});
		} else {
			next();
		}
	}
}
