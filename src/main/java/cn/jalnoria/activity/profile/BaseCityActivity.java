/*
 * Base screen for choosing a store. On creation it asynchronously requests the online store list,
 * keeps it in mDatas and calls refreshData, an empty hook that subclasses override to show the
 * list. changeCity switches the app to another store. It stops with a toast when offline;
 * otherwise it shows a waiting dialog and sets the new store id. It then either reloads store data
 * and finishes the switch in that callback, or finishes at once. Finishing means closing this
 * screen and restarting CMSActivity as the only activity in a fresh task.
 */
package cn.jalnoria.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.activity.cms.CMSActivity;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.connection.CustomerConnectionManager;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.StoreConnectionManager;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.Store;
import cn.jalnoria.model.VO.StoreVO;
import cn.jalnoria.utils.NetWorkInfo;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class BaseCityActivity extends BaseActivity {
    /**
     * Set only by the success callback of initData, and read by changeCity, so the list must have
     * arrived before a city is picked.
     */
    public List<Store> mDatas;
    /**
     * Store matching the saved STORE_ID at the moment changeCity starts.
     */
    private Store mOldStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Runs from onCreate; the request is asynchronous, so mDatas stays unset until onSuccess
     * fires.
     */
    public void initData() {
        StoreConnectionManager.getOnLineStores(new GsonHttpResponseHandler<StoreVO>(
                StoreVO.class) {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  HttpResponse<StoreVO> errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<StoreVO> response) {
                super.onSuccess(statusCode, headers, response);
                // Replaces the whole list with the server's stores, then lets the subclass redraw
                // it.
                mDatas = response.body.stores;
                refreshData();
            }
        });

    }

    /**
     * Empty here; subclasses override it to display mDatas.
     */
    public void refreshData() {

    }

    /**
     * storeId is a Store.store_id; updateActivity chooses between reloading store data before
     * restarting and restarting straight away.
     */
    public void changeCity(final int storeId, boolean updateActivity) {

        // The offline check comes first, so nothing is changed when there is no network.
        if (!NetWorkInfo.isAvailable()) {
            Toast.makeText(BaseCityActivity.this, R.string.common_retry_after_connect_network,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        for (Store s : mDatas) {
            // The saved id defaults to 0 when none is stored; if several entries match, the last
            // one wins.
            if (s.store_id == JalnoriaApplication.getInt(JalnoriaApplication.STORE_ID, 0)) {
                mOldStore = s;
            }
        }

        JalnoriaApplication.startWaitingDialog(BaseCityActivity.this);
        // The id is switched before initStoreData runs, and both branches below depend on it.
        JalnoriaConnectionManager.changeStoreId(storeId);
        if (updateActivity) {
            JalnoriaApplication.initStoreData(true, new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    // Dismissal is wrapped so that a failure here cannot stop the navigation that
                    // follows.
                    try {
                        JalnoriaApplication.stopWaitingDialog(BaseCityActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    finish();
                    // The new store is sent as a preference only for a signed-in user; both result
                    // callbacks ignore the outcome.
                    if (JalnoriaApplication.mCurrentUser != null) {
                        CustomerConnectionManager.updateCustomerPreference(storeId,
                                new JalnoriaConnectionManager.HttpResponseHandler() {

                                    @Override
                                    public void onSuccess(JSONObject obj) {

                                    }

                                    @Override
                                    public void onException(ConnectionException exc) {

                                    }
                                });
                    }
                    // Applies the full Store record for the chosen id; if no entry matches, only
                    // the id set earlier stays in effect.
                    for (Store s : mDatas) {
                        if (s.store_id == storeId) {
                            JalnoriaConnectionManager.changeStoreId(s);
                        }
                    }
                    Intent intent = new Intent(BaseCityActivity.this, CMSActivity.class);
                    // NEW_TASK together with CLEAR_TASK drops the existing back stack, so
                    // CMSActivity becomes the only activity left.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    // Returning false tells the Handler that this callback did not consume the
                    // message.
                    return false;
                }
            });
        } else {
            // This branch does no reload: it closes this screen and restarts at once.
            JalnoriaApplication.stopWaitingDialog(BaseCityActivity.this);
            finish();
            Intent intent = new Intent(BaseCityActivity.this, CMSActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }


    }
}
