/*
 * Displays the signed-in user's header data and three product rows. onCreate builds the views and
 * adds the three rows in order, each hidden while its list is empty, then registers a
 * PROFILE_REFRESH handler that onDestroy removes. onResume redraws only the header from
 * mCurrentUser. Products are requested only when that event fires. Each response replaces one
 * level list, and refresh() redraws the matching child of mContainer by reusing the view and the
 * ViewHolder stored in its tag.
 */
package cn.jalnoria.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.MainContext;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.activity.coupon.CouponListActivity;
import cn.jalnoria.activity.marketing.ShopDetailActivity;
import cn.jalnoria.activity.order.OrderListActivity;
import cn.jalnoria.activity.reward.RewardListActivity;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.ProductConnectionManager;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.Product;
import cn.jalnoria.model.VO.ProductsVO;
import cn.jalnoria.utils.EventHandler;
import cn.jalnoria.view.ActionBarMenuUtil;
import cn.jalnoria.view.CircleImageView;
import cn.jalnoria.view.ScoreWidgetProfile;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Profile screen for the signed-in user. It shows the phone number, avatar and points, links to
 * the user's lists, and three rows of up to three products each, grouped by point cost relative to
 * the user's points. Without JalnoriaApplication.mCurrentUser the activity finishes.
 */
@Deprecated
public class ProfileActivity extends BaseActivity{


    private LinearLayout mContainer;
    private LinearLayout mCollectionView;
    private LinearLayout mBuyHistoryView;
    private LinearLayout mScoreAwardsView;
    private LinearLayout mScoreRecordView;
    private TextView mRecord;
    private View mScoreContainer;

    private Context mContext;

    private CircleImageView mUserIconView;
    private RelativeLayout mUserInfoLayout;
    private TextView mTelephone;

    /**
     * The lists back rows 0, 1 and 2 of mContainer. They start empty, so those rows start GONE.
     * onSuccess swaps in the response's list object rather than copying into these.
     */
    private List<Product> mListLevel1 = new ArrayList<>();
    private List<Product> mListLevel2 = new ArrayList<>();
    private List<Product> mListLevel3 = new ArrayList<>();
    private View mAchorView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        mContext = this;
        setContentView(R.layout.my_beauty_recommend_list_header);
        // When no user is signed in, none of the views or listeners are set up and the refresh
        // handler is not registered.
        if (JalnoriaApplication.mCurrentUser == null){
            finish();
        } else {
            initView();
            initListener();

            // The handler is the only caller of initProfileProducts in this class, so the product
            // rows stay hidden until a PROFILE_REFRESH event is delivered.
            MainContext.sController.addEventHandler(mRefreshProfileHandler);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header is rebuilt each time the screen resumes, so the phone, avatar and points
        // follow the current mCurrentUser.
        JalnoriaApplication.updateCustomer();
        initCustomerData();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Unregistering keeps the controller from calling initCustomerData on a destroyed
        // activity, since the anonymous handler holds a reference to it.
        MainContext.sController.removeEventHandler(mRefreshProfileHandler);
    }

    private void initView() {
        mAchorView = findViewById(R.id.anchor_view);
        mContainer = (LinearLayout) findViewById(R.id.profile_container);
        mCollectionView = (LinearLayout) findViewById(R.id.my_beauty_collection);
        mBuyHistoryView = (LinearLayout) findViewById(R.id.my_beauty_buy_record);
        mScoreRecordView = (LinearLayout) findViewById(R.id.my_beauty_score_record);
        mScoreAwardsView = (LinearLayout) findViewById(R.id.my_beauty_awards);
        mScoreContainer = findViewById(R.id.score_container);
        findViewById(R.id.client_tel).setOnClickListener(mOnClickListener);
        mScoreContainer.setOnClickListener(mOnClickListener);

        mRecord = (TextView) findViewById(R.id.my_beauty_score);
        mTelephone = (TextView) findViewById(R.id.my_phone_num);

        mUserIconView = (CircleImageView) findViewById(R.id.my_icon);
        mUserInfoLayout = (RelativeLayout) findViewById(R.id.user_info_layout);

        // The action bar is attached at the anchor view using the PROFILE variant of the score
        // widget.
        ActionBarMenuUtil.initActionBar(mAchorView, this, ScoreWidgetProfile.ViewType.PROFILE);

        // Rows are added in the order 0, 1, 2, so the child index in mContainer equals the
        // position that refresh() and initViews switch on.
        mContainer.addView(getView(0, null));
        mContainer.addView(getView(1, null));
        mContainer.addView(getView(2, null));
    }

    private void initCustomerData() {
        // mCurrentUser is read again here, so this check guards every field access below and not
        // only the one in onCreate.
        if (JalnoriaApplication.mCurrentUser == null){
            finish();
        } else {
            String s = new String(JalnoriaApplication.mCurrentUser.telephone);
            // Numbers longer than 6 characters are grouped as 3, 4 and the rest. For example,
            // "12345678901" becomes "123 4567 8901".
            if (s.length() > 6) {
                s = s.substring(0, 3) + " " + s.substring(3, 7) + " " + s.substring(7);
            }
            mTelephone.setText(s);
            ImageLoader.getInstance().displayImage(JalnoriaApplication.mCurrentUser.avatar, mUserIconView);

            // A comma is inserted before the last three digits. For example, 12345 becomes
            // "12,345" and 999 stays "999".
            s = String.valueOf(JalnoriaApplication.mCurrentUser.point);
            if (JalnoriaApplication.mCurrentUser.point > 999){
                s = s.substring(0, s.length() - 3) + "," + s.substring(s.length() - 3);
            }
            mRecord.setText(s);
        }

    }

    // Three recommendation rows: up to the user's points, up to 200 above, and 201 to 500 above
    private void initProfileProducts() {
        // Example: with 300 points the rows request 1–300, 301–500 and 501–800 points. Each
        // request asks for at most 3 products from offset 0.
        initProfileProduct(1,1, JalnoriaApplication.mCurrentUser.point ,3,0);
        initProfileProduct(2,JalnoriaApplication.mCurrentUser.point +1,JalnoriaApplication.mCurrentUser.point +200,3,0);
        initProfileProduct(3,JalnoriaApplication.mCurrentUser.point + 200 + 1,JalnoriaApplication.mCurrentUser.point +500,3,0);
    }

    /**
     * Level is 1-based and maps to row position level−1. The limit of 3 matches the three image
     * slots in a row.
     */
    private void initProfileProduct(final int level, int min_points, int max_points, int limit, int offset) {
        // A zero upper bound skips the request, which happens for level 1 when the user has 0
        // points. The row is redrawn from its current list instead, and it stays hidden if that
        // list is empty.
        if (max_points == 0){
            if (level == 1){
                refresh(0);
            }
            if (level == 2){
                refresh(1);
            }
            if (level == 3){
                refresh(2);
            }
            return;
        }
        ProductConnectionManager.getProfileProducts(min_points, max_points, limit, offset, new GsonHttpResponseHandler<ProductsVO>(ProductsVO.class) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<ProductsVO> errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<ProductsVO> response) {
                super.onSuccess(statusCode, headers, response);
                // The final level captured by the callback picks which list to replace. Responses
                // for different levels may arrive in any order, and each one redraws only its own
                // row.
                switch (level){
                    case 1:
                        mListLevel1 = response.body.products;
                        refresh(0);
                        break;
                    case 2:
                        mListLevel2 = response.body.products;
                        refresh(1);
                        break;
                    case 3:
                        mListLevel3 = response.body.products;
                        refresh(2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initListener() {
        mCollectionView.setOnClickListener(mOnClickListener);
        mBuyHistoryView.setOnClickListener(mOnClickListener);
        mScoreRecordView.setOnClickListener(mOnClickListener);
        mScoreAwardsView.setOnClickListener(mOnClickListener);
        mUserInfoLayout.setOnClickListener(mOnClickListener);
    }

    /**
     * The row view is taken from mContainer instead of being inflated again, so getView finds its
     * ViewHolder tag and updates it in place without adding a new child.
     */
    private void refresh(int position) {
        getView(position, mContainer.getChildAt(position));
    }

    /**
     * A null convertView inflates a new row and stores its views in a ViewHolder tag. A non-null
     * view reuses the holder from its tag.
     */
    private View getView(int position, View convertView) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(this, R.layout.my_beauty_recommend_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.product_recommend_text);
            viewHolder.lookMoreBtn = (Button) convertView.findViewById(R.id.product_find_more_btn);

            viewHolder.imageFirst = (ImageView) convertView.findViewById(R.id.product_image_first);
            viewHolder.imageSecond = (ImageView) convertView.findViewById(R.id.product_image_second);
            viewHolder.imageThird = (ImageView) convertView.findViewById(R.id.product_image_third);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return initViews(position, convertView, viewHolder);
    }

    /**
     * Binds one row. It picks the list for the position, toggles the row's visibility, sets the
     * title, and attaches click handlers and images for up to three products.
     */
    private View initViews(final int position, View convertView, ViewHolder viewHolder) {
        final List<Product> mDatas;
        List<Product> levelList = null;
        switch (position){
            case 0:
                levelList = mListLevel1;
                break;
            case 1:
                levelList = mListLevel2;
                break;
            case 2:
                levelList = mListLevel3;
                break;
            default:
                break;
        }
        // The final copy is captured by the click listeners. They are replaced on every bind, so
        // each click reads the list that was current at the last refresh.
        mDatas = levelList;

        // An empty list hides the whole row, including its title and the "more" button.
        if (mDatas.size() == 0){
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        viewHolder.imageFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v );
                // Each slot opens a product only if the list has an item at that index. A shorter
                // list leaves its extra slots inert.
                if (mDatas.size() > 0) {
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    intent.putExtra("KEY_PRODUCT_ID", mDatas.get(0).product_id);
                    mContext.startActivity(intent);
                }
            }
        });

        viewHolder.imageSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v );
                if (mDatas.size() > 1) {
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    intent.putExtra("KEY_PRODUCT_ID", mDatas.get(1).product_id);
                    mContext.startActivity(intent);
                }
            }
        });

        viewHolder.imageThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v );
                if (mDatas.size() > 2) {
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    intent.putExtra("KEY_PRODUCT_ID", mDatas.get(2).product_id);
                    mContext.startActivity(intent);
                }
            }
        });

        viewHolder.lookMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v );
                Intent intent = new Intent(mContext, ProductRecommendActivity.class);
                // These point ranges match the ones in initProfileProducts, but they are computed
                // from getCurrentUser() at click time.
                switch (position){
                    case 0:
                        intent.putExtra(ProductRecommendActivity.KEY_MIN_POINT, 1);
                        intent.putExtra(ProductRecommendActivity.KEY_MAX_POINT, JalnoriaApplication.getCurrentUser().point);
                        break;
                    case 1:
                        intent.putExtra(ProductRecommendActivity.KEY_MIN_POINT, JalnoriaApplication.getCurrentUser().point+1);
                        intent.putExtra(ProductRecommendActivity.KEY_MAX_POINT, JalnoriaApplication.getCurrentUser().point+200);
                        break;
                    case 2:
                        intent.putExtra(ProductRecommendActivity.KEY_MIN_POINT, JalnoriaApplication.getCurrentUser().point+201);
                        intent.putExtra(ProductRecommendActivity.KEY_MAX_POINT, JalnoriaApplication.getCurrentUser().point+500);
                        break;
                    default:
                        break;
                }
                mContext.startActivity(intent);
            }
        });

        switch (position) {
            case 0:
                viewHolder.titleTextView.setText(getString(R.string.my_beauty_recommend_title_first));
                break;
            case 1:
                viewHolder.titleTextView.setText(getString(R.string.my_beauty_recommend_title_second));
                break;
            case 2:
                viewHolder.titleTextView.setText(getString(R.string.my_beauty_recommend_title_third));
                break;
            default:break;
        }

        // Slots beyond the list size are emptied.
        if (mDatas.size() > 0){
            ImageLoader.getInstance().displayImage(mDatas.get(0).image, viewHolder.imageFirst);
        }
        if (mDatas.size() > 1){
            ImageLoader.getInstance().displayImage(mDatas.get(1).image, viewHolder.imageSecond);
        } else {
            ImageLoader.getInstance().displayImage(null, viewHolder.imageSecond);
        }

        if (mDatas.size() > 2){
            ImageLoader.getInstance().displayImage(mDatas.get(2).image, viewHolder.imageThird);
        } else {
            ImageLoader.getInstance().displayImage(null, viewHolder.imageThird);
        }

        return convertView;
    }

    /**
     * One listener serves every header and menu view and dispatches on the view id. Each case
     * opens a screen, and client_tel opens the dialer.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v );
            Intent intent;
            switch (v.getId()){
                case R.id.client_tel:
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Uri uri = Uri.parse("tel:4000000000");
                    intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                    break;
                case R.id.user_info_layout:
                    intent = new Intent(ProfileActivity.this, AccountInfoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.my_beauty_collection:
                    intent = new Intent(ProfileActivity.this, MyLikeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.my_beauty_buy_record:
                    intent = new Intent(ProfileActivity.this, OrderListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.my_beauty_awards:
                    intent = new Intent(ProfileActivity.this, RewardListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.my_beauty_score_record:
                    intent = new Intent(ProfileActivity.this, CouponListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.score_container:
                    intent = new Intent(mContext, PointHistoryActivity.class);
                    mContext.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds the views of one inflated row, so a refresh does not repeat the findViewById lookups.
     * It is stored as that row's tag.
     */
    class ViewHolder {
        ImageView imageFirst;
        ImageView imageSecond;
        ImageView imageThird;
        Button lookMoreBtn;
        TextView titleTextView;
    }

    /**
     * On PROFILE_REFRESH it redraws the header and then starts the three product requests.
     */
    private EventHandler mRefreshProfileHandler = new EventHandler(MainContext.MainEvent.PROFILE_REFRESH, "MyBeautyActivity") {
        @Override
        public void handle(Object... args) {
            initCustomerData();
            initProfileProducts();
        }
    };
}
