/*
 * Shows the first-run guide: a four-page ViewPager with three image pages and a final page of city
 * choices, plus a row of dots that follows the current page. onCreate starts loading the online
 * store list into mDatas, and city taps are ignored until it arrives. Picking a city goes through
 * changeCity, which sets the active store, updates the signed-in user's preference and opens
 * CMSActivity. A LOGIN handler, registered in onCreate and removed in onDestroy, closes the guide
 * when a sign-in completes while it is open.
 */
package cn.jalnoria.activity.sign;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.MainContext;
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
import cn.jalnoria.utils.EventHandler;
import cn.jalnoria.utils.NetWorkInfo;
import cn.jalnoria.utils.ViewUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @Describe：导航页
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mContainer;
    private ViewPager mPager;
    /**
     * Images for pages 0 to 2. The dot array has one more slot for the city page, making four,
     * which must match getCount().
     */
    private int[] res = new int[]{R.drawable.welcome1, R.drawable.welcome2, R.drawable.welcome3};
    private ImageView[] mImages = new ImageView[res.length+1];
    private int mDefaultStore = -1;
    /**
     * Stays null until the store request succeeds; the city actions check it before using it.
     */
    public List<Store> mDatas;

    /**
     * Finishes this guide when a LOGIN event is raised, such as the one from the sign-in started
     * by the splash screen.
     */
    private EventHandler mLoginEventHandler = new EventHandler(MainContext.MainEvent.LOGIN, "WelcomeActivity") {
		@Override
		public void handle(Object... args) {
			WelcomeActivity.this.finish();
		}
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        MainContext.sController.addEventHandler(mLoginEventHandler);
        initData();
        mPager = (ViewPager) findViewById(R.id.pager);
        // Each page view is its own key. instantiateItem adds and returns the view,
        // isViewFromObject compares by equality, and both destroyItem overloads remove that view
        // from the pager.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view.equals(object);
            }

            @Override
            public int getCount() {
                // Fixed at four: three image pages plus the city page. Changing it means changing
                // res and the dot count too.
                return 4;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v;
                // Positions 0 to 2 index straight into res. Position 3 inflates the city page and
                // wires its four city views to this activity's onClick.
                if (position<=2) {// 欢迎页1、2、3
                    v = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.view_welcome_page1, null);
                    ImageView image = (ImageView) v.findViewById(R.id.welcome_full_page_image);
                    image.setImageResource(res[position]);
                } else {// 第四个页面是选择城市的页面
                    v = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.view_welcome_page2, null);
                    TextView city1 = (TextView) v.findViewById(R.id.welcome_city_1);
                    TextView city2 = (TextView) v.findViewById(R.id.welcome_city_2);
                    TextView city3 = (TextView) v.findViewById(R.id.welcome_city_3);
                    TextView city4 = (TextView) v.findViewById(R.id.welcome_city_4);
                    city1.setOnClickListener(WelcomeActivity.this);
                    city2.setOnClickListener(WelcomeActivity.this);
                    city3.setOnClickListener(WelcomeActivity.this);
                    city4.setOnClickListener(WelcomeActivity.this);
                }
                if(position == 3) {
                    initCity();
                }
                ((ViewPager) container).addView(v);
                return v;
            }
        });

        // Only page selection is used; the selected position, 0 to 3, is passed to showIndicator.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        mContainer = (LinearLayout) findViewById(R.id.welcome_indicator_container);
        initIndicator();
    }

    private void initCity() {
	}

	/**
	 * Builds one dot per page. The first starts grey as the current page and the rest white, and
	 * each dot after the first gets a left margin of getPixels(14).
	 */
	private void initIndicator() {
        for (int i = 0; i < mImages.length; i++) {
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                params.leftMargin = ViewUtils.getPixels(14, this);
            }
            if (i == 0) {
                iv.setImageResource(R.drawable.dot_grey);
            } else {
                iv.setImageResource(R.drawable.dot_white);
            }
            mContainer.addView(iv, params);
            mImages[i] = iv;
        }
    }

    /**
     * Turns every dot white and then the selected one grey, so exactly one dot is marked.
     */
    private void showIndicator(int index) {
        for (int i = 0; i < mImages.length; i++) {
            mImages[i].setImageResource(R.drawable.dot_white);
        }
        mImages[index].setImageResource(R.drawable.dot_grey);
    }
    
    @Override
	public void onClick(View v) {
    	NBSEventTrace.onClickEvent(v);
    	// Taps are dropped until the store list has loaded, including those on the three fixed
    	// city views that don't read the list.
    	if (mDatas == null || mDatas.size() <= 0) {
			return;
		}
    	// The first three city views pass fixed store ids straight to changeCity. The fourth opens
    	// a list of all loaded stores.
    	switch (v.getId()) {
		case R.id.welcome_city_1:
			changeCity(0);
			break;
		case R.id.welcome_city_2:
			changeCity(1);
			break;
		case R.id.welcome_city_3:
			changeCity(46);
			break;
		case R.id.welcome_city_4:
			openCitySelectDialog();
			break;
		default:
			break;
		}
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	MainContext.sController.removeEventHandler(mLoginEventHandler);
    }
    
    /**
     * Store names are listed in the order of mDatas, so row i maps back to mDatas.get(i) and its
     * store_id.
     */
    public void openCitySelectDialog() {
        if(mDatas == null || mDatas.size() == 0) {
            return;
        }
        ListView listView = new ListView(this);
        FrameLayout layout = new FrameLayout(this);
        // The list area is given a fixed height of getPixels(240), which keeps long store lists
        // inside the dialog.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewUtils.getPixels(240, this));
        listView.setLayoutParams(params);
        layout.addView(listView);
        final MaterialDialog alert = new MaterialDialog(this)
                .setTitle("选择城市")
                .setContentView(layout);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        for(int i = 0; i < mDatas.size(); i ++) {
            arrayAdapter.add(mDatas.get(i).name);
        }
        float scale = getResources().getDisplayMetrics().density;
        // Converts 8 dp to pixels: density 2.0 gives 16.5, which the cast truncates to 16, and
        // density 1.5 gives 12.5, which becomes 12.
        int dpAsPixels = (int) (8*scale + 0.5f);
        listView.setPadding(0, dpAsPixels, 0, dpAsPixels);
        listView.setDividerHeight(0);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                changeCity(mDatas.get(i).store_id);
                alert.dismiss();
            }
        });


        // The positive button is labeled as cancel and only closes the dialog.
        alert.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	NBSEventTrace.onClickEvent(v);
                alert.dismiss();
            }
        });
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        alert.show();
    }
    
	public void initData() {
		// The store list loads asynchronously. On failure mDatas stays as it was, so city taps
		// keep being ignored.
		StoreConnectionManager.getOnLineStores(new GsonHttpResponseHandler<StoreVO>(StoreVO.class) {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable,HttpResponse<StoreVO> errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					HttpResponse<StoreVO> response) {
				super.onSuccess(statusCode, headers, response);
				mDatas = response.body.stores;
			}
		});
	}
	
	/**
	 * Offline taps show a toast and keep the user on the page.
	 */
	public void changeCity(int storeId) {
		if (!NetWorkInfo.isAvailable()) {
			Toast.makeText(this, R.string.common_retry_after_connect_network, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Sets the active store by id first. When the id is found in mDatas, the Store overload
		// below is applied as well.
		JalnoriaConnectionManager.changeStoreId(storeId);
        // For a signed-in user the choice is also sent to the server as their preference; the
        // reply is ignored.
        if (JalnoriaApplication.mCurrentUser != null) {
			// 设置了用户Preference （服务网点）
			CustomerConnectionManager.updateCustomerPreference(storeId, new JalnoriaConnectionManager.HttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject obj) {
				}

				@Override
				public void onException(ConnectionException exc) {
				}
			});
        }
        
		// An id that is not in the list leaves only the id-based change in place.
		for (Store s : mDatas) {
			if (s.store_id.intValue() == storeId) {
				// 同步预选组件结点
				JalnoriaConnectionManager.changeStoreId(s);
			}
		}
		
		// Opens the main screen and closes the guide.
		Intent intent = new Intent(this, CMSActivity.class);
		startActivity(intent);
		finish();
	}
}
