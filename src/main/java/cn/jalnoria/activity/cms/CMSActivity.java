/*
 * Serves as the main content host, with a left drawer, a one-time intro overlay, a QR scanner
 * button and a city picker. Tapping the city label fetches the online store list into mDatas and
 * then opens a dialog listing the stores by name. Picking one calls changeCity, which switches the
 * store, updates the label and refreshes every fragment. mDatas is filled only by initData, so the
 * dialog and changeCity depend on a successful fetch first.
 */
package cn.jalnoria.activity.cms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.activity.marketing.MipcaCaptureActivity;
import cn.jalnoria.activity.sign.PreActivity;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.connection.CustomerConnectionManager;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.StoreConnectionManager;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.Store;
import cn.jalnoria.model.VO.StoreVO;
import cn.jalnoria.utils.NetWorkInfo;
import cn.jalnoria.utils.StrUtils;
import cn.jalnoria.utils.ViewUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.apache.http.Header;
import org.json.JSONObject;

public class CMSActivity extends BaseActivity  {
    Fragment mCmsFragment;
    Fragment mSimpleMarketFragment;

    @InjectView(R.id.introduction_container)
    RelativeLayout mItroView;
    @InjectView(R.id.menu_city)
    TextView mCity;

    /**
     * Store list from the last successful fetch. It is null until initData succeeds, and the
     * dialog and changeCity read it by index and id.
     */
    public List<Store> mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cms);
        ButterKnife.inject(this);
        initLeftDrawer(this);
        // With no logged-in user, the sign-in flow starts and this activity finishes. The rest of
        // onCreate still runs.
        if (JalnoriaApplication.getCurrentUser() == null) {
            startActivity(new Intent(this, PreActivity.class));
            finish();
        }

        // The intro overlay stays visible until FIRST_INTRO has been saved as true.
        if (JalnoriaApplication.getBoolean(JalnoriaApplication.FIRST_INTRO, false)) {

            mItroView.setVisibility(View.GONE);
        } else {
            mItroView.setVisibility(View.VISIBLE);
        }

    }


    @OnClick(R.id.action_bar_right_view)
    public void openQR() {
        Intent intent = new Intent(this, MipcaCaptureActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label shows the saved store name, or "上海" when none is stored.
        String cityName = JalnoriaApplication.getString(JalnoriaApplication.STORE_NAME);
        if (!StrUtils.isEmpty(cityName)) {
            mCity.setText(cityName);
        } else {
            mCity.setText("上海");
        }
    }

    @OnClick(R.id.intro_circle)
    @Optional
    public void openDrawerAndDismissIntro() {
        // The intro is hidden and the flag persisted only the first time. Later calls just open
        // the drawer.
        if (mItroView.getVisibility() == View.VISIBLE) {
            mItroView.setVisibility(View.GONE);
            JalnoriaApplication.save(JalnoriaApplication.FIRST_INTRO, true);
        }
        // The left drawer opens after a 400 ms delay instead of at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((DrawerLayout) $(R.id.drawer)).openDrawer(Gravity.LEFT);
            }
        }, 400);
    }


    @OnClick(R.id.menu_city)
    public void getCityData() {
        // The label is disabled for a while before the fetch, which limits repeated requests from
        // quick taps.
        disableViewForSeconds(mCity);
        initData();
    }

    public void openCitySelectDialog() {
        ListView lv = new ListView(this);

        FrameLayout layout = new FrameLayout(this);
        // The list is fixed at 240 dp high, converted to pixels, inside a frame used as the dialog
        // content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getPixels(240, this));
        lv.setLayoutParams(params);
        layout.addView(lv);
        final MaterialDialog alert = new MaterialDialog(this).setTitle("选择城市").setContentView(layout);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        // Names are added in list order, so a row's position is also its index in mDatas.
        for (int i = 0; i < mDatas.size(); i++) {
            arrayAdapter.add(mDatas.get(i).name);
        }
        float scale = getResources().getDisplayMetrics().density;
        // Converts 8 dp to pixels, rounded to the nearest pixel. For example, density 1.33 gives
        // 10.64 + 0.5 = 11.14, so 11 px of padding at top and bottom.
        int dpAsPixels = (int) (8 * scale + 0.5f);
        lv.setPadding(0, dpAsPixels, 0, dpAsPixels);
        lv.setDividerHeight(0);
        lv.setAdapter(arrayAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                changeCity(mDatas.get(position).store_id);
                alert.dismiss();
            }
        });
        // The positive button is labelled as cancel and only closes the dialog.
        alert.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                alert.dismiss();
            }
        });
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * The failure callback only calls the superclass, so a failed fetch opens no dialog and leaves
     * mDatas as it was.
     */
    public void initData() {

        StoreConnectionManager.getOnLineStores(new GsonHttpResponseHandler<StoreVO>(StoreVO.class) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<StoreVO> errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<StoreVO> response) {
                super.onSuccess(statusCode, headers, response);
                mDatas = response.body.stores;
                openCitySelectDialog();
            }
        });
    }

    public void changeCity(int store_id) {
        // Without a network connection a toast is shown and the method returns early, so no store
        // changes and no fragments are refreshed.
        if (!NetWorkInfo.isAvailable()) {
            Toast.makeText(this, R.string.common_retry_after_connect_network, Toast.LENGTH_SHORT).show();
            return;
        } else {
            JalnoriaConnectionManager.changeStoreId(store_id);
            if (JalnoriaApplication.mCurrentUser != null) {
                // The store preference is sent to the server only for a logged-in user. Success
                // and error callbacks are both empty, so the result does not affect the screen.
                CustomerConnectionManager.updateCustomerPreference(store_id, new JalnoriaConnectionManager.HttpResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject obj) {

                    }


                    @Override
                    public void onException(ConnectionException exc) {

                    }
                });
            }

            // Finds the picked store in mDatas by id to switch to the full Store object and show
            // its name on the label.
            for (Store s : mDatas) {
                if (s.store_id == store_id) {
                    JalnoriaConnectionManager.changeStoreId(s);
                    mCity.setText(s.name);
                }
            }
        }
        // 刷新各fragment数据
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Calls onResume on each fragment from the support manager so they reload for the new
        // store.
        for (Fragment f : fragments) {
            f.onResume();
        }

    }


}
