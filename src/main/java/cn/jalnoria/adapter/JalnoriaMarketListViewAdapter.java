/*
 * Shows products two to a row: row p holds product 2p on the left and product 2p+1 on the right,
 * so the row count is the product count halved and rounded up. getView sizes both covers, fills
 * each half with its name (HTML stripped), cash price, points, a plus sign when both apply, and a
 * favourite icon. Tapping a cover opens the product detail screen with the product and its id.
 * Tapping a favourite icon opens sign-in when no user is logged in; otherwise it sends a like or
 * unlike request and flips the icon and the product's is_liked flag at once. setListData replaces
 * the backing list and redraws.
 */
package cn.jalnoria.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.marketing.ShopDetailActivity;
import cn.jalnoria.activity.sign.SignInActivity;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.connection.ProductConnectionManager;
import cn.jalnoria.model.Product;
import cn.jalnoria.utils.StrUtils;
import cn.jalnoria.utils.ViewUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JalnoriaMarketListViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Product> mListData = new ArrayList<Product>();
    private Activity mContext;
    /**
     * Half of the display width after subtracting ViewUtils.getPixels(2, context); for example, a
     * 1080 px display with a 6 px result gives 537.
     */
    private int mWidth;
    /**
     * Always two decimals, for example a price of 12.5 is shown as "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    // Scrolls the HorizontalScrollView passed in msg.obj to x = msg.arg1
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ((HorizontalScrollView) msg.obj).scrollTo(msg.arg1, 0);
        }
    };

    public JalnoriaMarketListViewAdapter(Activity context) {

        inflater = LayoutInflater.from(context);
        this.mContext = context;
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        mWidth = (wm.getDefaultDisplay().getWidth() - ViewUtils
                .getPixels(2, context)) / 2;
    }

    public void setListData(List<Product> listData) {
        // The list is kept by reference, and the favourite taps write is_liked into its products.
        mListData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Two products per row, rounding up: 5 products give 3 rows with the last row holding only
        // a left product, 4 give 2 rows, and a null list gives 0.
        return mListData == null ? 0 : (1 + mListData.size()) / 2;
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.brand_fragment_listview_item, parent, false);
            holder.shadowImage = (ImageView) convertView
                    .findViewById(R.id.tab_item_shadow);
            holder.leftImage = (ImageView) convertView
                    .findViewById(R.id.left_brand_fragment_listitem_image_cover);
            holder.rightImage = (ImageView) convertView
                    .findViewById(R.id.right_brand_fragment_listitem_image_cover);
            holder.leftTextView = (TextView) convertView
                    .findViewById(R.id.left_commodity_title);
            holder.rightTextView = (TextView) convertView
                    .findViewById(R.id.right_commodity_title);
            holder.leftPoints = (TextView) convertView
                    .findViewById(R.id.left_integral_point);
            holder.rightPoints = (TextView) convertView
                    .findViewById(R.id.right_integral_point);
            holder.rightFav = (ImageView) convertView
                    .findViewById(R.id.right_brand_fragment_listitem_favor_icon);
            holder.leftFav = (ImageView) convertView
                    .findViewById(R.id.left_brand_fragment_listitem_favor_icon);
            holder.leftPlus = (TextView) convertView
                    .findViewById(R.id.left_integral_plus);
            holder.rightPlus = (TextView) convertView
                    .findViewById(R.id.right_integral_plus);
            holder.leftPointIcon = (ImageView) convertView
                    .findViewById(R.id.left_integral_point_icon);
            holder.rightPointIcon = (ImageView) convertView
                    .findViewById(R.id.right_integral_point_icon);
            holder.leftCash = (TextView) convertView
                    .findViewById(R.id.left_integral_cash);
            holder.rightCash = (TextView) convertView
                    .findViewById(R.id.right_integral_cash);
            holder.rightContainer = convertView.findViewById(R.id.right_container);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The image height is the screen width minus getPixels(14), halved; for example, 1080 with
        // 42 gives 519 px. The same parameters object is shared by both images on each bind.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (ViewUtils.getScreenWidth()-ViewUtils.getPixels(14,mContext))/2);
        holder.leftImage.setLayoutParams(imageParams);
        holder.rightImage.setLayoutParams(imageParams);
        
        // Only the first row shows the shadow image; later rows hide it with GONE.
        if (position == 0)
            holder.shadowImage.setVisibility(View.VISIBLE);
        else
            holder.shadowImage.setVisibility(View.GONE);

        holder.leftImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A row with no right product never calls displayImage, so clearing first stops a recycled
        // row from showing the previous product's right cover.
        holder.rightImage.setImageDrawable(null); //clear every time
        ImageLoader.getInstance().displayImage(
                mListData.get(2 * position).image, holder.leftImage);

        // The right half exists only when 2p+1 is inside the list. For example, with 5 products,
        // row 2 holds product 4 alone, and its right container goes INVISIBLE, keeping its space,
        // while the right favourite icon goes GONE.
        if (2 * position + 1 < mListData.size()) {
            ImageLoader.getInstance().displayImage(
                    mListData.get(2 * position + 1).image, holder.rightImage);
            if (mListData.get(2 * position + 1).name != null)
                holder.rightTextView.setText(StrUtils.convertHtmlToText(Html
                        .fromHtml(mListData.get(2 * position + 1).name)
                        .toString()));
            else
                holder.rightTextView.setText("");

            // The cash line shows only for a price above zero; a price of zero or less hides it.
            if (mListData.get(2 * position + 1).price > 0) {
                holder.rightCash.setVisibility(View.VISIBLE);
                holder.rightCash
                        .setText(mContext.getString(
                                R.string.market_product_cash,
                                df.format(mListData.get(2 * position + 1).price)));
            } else {
                holder.rightCash.setVisibility(View.GONE);
            }

            // The points text and its icon show only when the points are above zero.
            if (mListData.get(2 * position + 1).points > 0) {
                holder.rightPoints.setVisibility(View.VISIBLE);
                holder.rightPointIcon.setVisibility(View.VISIBLE);
                holder.rightPoints.setText(mListData.get(2 * position + 1).points
                        .toString());
            } else {
                holder.rightPoints.setVisibility(View.GONE);
                holder.rightPointIcon.setVisibility(View.GONE);
            }

            // The plus sign shows only when a product has both cash and points, e.g. price 5 and
            // points 100; with either at zero it is hidden.
            if (mListData.get(2 * position + 1).points > 0
                    && mListData.get(2 * position + 1).price > 0) {
                holder.rightPlus.setVisibility(View.VISIBLE);
            } else {
                holder.rightPlus.setVisibility(View.GONE);
            }
            // Set back to VISIBLE because rows without a right product hide it, and a recycled row
            // keeps that state.
            holder.rightFav.setVisibility(View.VISIBLE);
            if(mListData.get(2 * position + 1).is_liked)
            {
            	holder.rightFav.setImageResource(R.drawable.favorite_ed);
            }
            else
            {
            	holder.rightFav.setImageResource(R.drawable.favorite_no);
            }
            holder.rightContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.rightContainer.setVisibility(View.INVISIBLE);
            holder.rightFav.setVisibility(View.GONE);
        }
        // A null name gives an empty title; otherwise the name is parsed with Html.fromHtml and
        // then passed through StrUtils.convertHtmlToText.
        holder.leftTextView.setText(mListData.get(2 * position).name == null ? "" : StrUtils.convertHtmlToText(Html
                .fromHtml(mListData.get(2 * position).name).toString()));

        // Same rule as the right half: cash shows only for a price above zero.
        if (mListData.get(2 * position).price > 0) {
            holder.leftCash.setVisibility(View.VISIBLE);
            holder.leftCash.setText(mContext.getString(
                    R.string.market_product_cash,
                    df.format(mListData.get(2 * position).price)));
        } else {
            holder.leftCash.setVisibility(View.GONE);

        }

        if (mListData.get(2 * position).points > 0) {
            holder.leftPoints.setVisibility(View.VISIBLE);
            holder.leftPointIcon.setVisibility(View.VISIBLE);
            holder.leftPoints.setText(mListData.get(2 * position).points
                    .toString());
        } else {
            holder.leftPoints.setVisibility(View.GONE);
            holder.leftPointIcon.setVisibility(View.GONE);
        }

        if (mListData.get(2 * position).points > 0
                && mListData.get(2 * position).price > 0) {
            holder.leftPlus.setVisibility(View.VISIBLE);
            
        } else {
            holder.leftPlus.setVisibility(View.GONE);
        }
        if(mListData.get(2 * position).is_liked)
        {
        	holder.leftFav.setImageResource(R.drawable.favorite_ed);
        }
        else
        {
        	holder.leftFav.setImageResource(R.drawable.favorite_no);
        }
        
        
        // Listeners are attached again on every bind so that they capture this row's position; the
        // product itself is read from mListData when the tap happens.
        holder.leftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);

                Intent intent = new Intent(mContext, ShopDetailActivity.class);
                intent.putExtra("KEY_PRODUCT_ID",
                        mListData.get(2 * position).product_id);
                intent.putExtra("KEY_PRODUCT",
                        mListData.get(2 * position));
                mContext.startActivity(intent);
            }
        });
        
        holder.rightImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                NBSEventTrace.onClickEvent(view);
 

                // The bound check is repeated at tap time because setListData can replace the list
                // after the row was bound.
                if (2 * position + 1 < mListData.size()) {
                    Intent intent = new Intent(mContext,
                            ShopDetailActivity.class);
                    intent.putExtra("KEY_PRODUCT_ID",
                            mListData.get(2 * position + 1).product_id);
                    intent.putExtra("KEY_PRODUCT",
                            mListData.get(2 * position + 1));
                    mContext.startActivity(intent);
                }
            }
        });


        holder.leftFav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

                NBSEventTrace.onClickEvent(view);
 

                // With a user logged in, the tap toggles the favourite. The icon and is_liked
                // change at once, before the server answers, and the request handlers never change
                // them back.
                if (JalnoriaApplication.mCurrentUser == null) {
                    mContext.startActivity(new Intent(mContext,
                            SignInActivity.class));
                } else if (mListData.get(2 * position).is_liked) {
                    unLikeProduct(mListData.get(2 * position).product_id);
                    ((ImageView) view).setImageResource(R.drawable.favorite_no);
                    mListData.get(2 * position).is_liked = false;
                } else {
                    likeProduct(mListData.get(2 * position).product_id);
                    ((ImageView) view).setImageResource(R.drawable.favorite_ed);
                    mListData.get(2 * position).is_liked=true;
                }
			}
		});
        // The same toggle as the left icon, applied to product 2p+1.
        holder.rightFav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

                NBSEventTrace.onClickEvent(view);
 

                if (JalnoriaApplication.mCurrentUser == null) {
                    mContext.startActivity(new Intent(mContext,
                            SignInActivity.class));
                } else if (mListData.get(2 * position + 1).is_liked) {
                    unLikeProduct(mListData.get(2 * position + 1).product_id);
                    ((ImageView) view).setImageResource(R.drawable.favorite_no);
                    mListData.get(2 * position + 1).is_liked = false;
                } else if (JalnoriaApplication.mCurrentUser == null) {
                    mContext.startActivity(new Intent(mContext,
                            SignInActivity.class));
                } else {
                    likeProduct(mListData.get(2 * position + 1).product_id);
                    ((ImageView) view).setImageResource(R.drawable.favorite_ed);
                    mListData.get(2 * position + 1).is_liked = true;
                }
			}
		});
        
        return convertView;

    }
    

    
    /**
     * Sends the like request and shows a short toast on success; its exception handler does
     * nothing.
     */
    private void likeProduct(int product_id) {
        ProductConnectionManager.likeProduct(product_id, new JalnoriaConnectionManager.HttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject obj) {
            	
            	Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(ConnectionException exc) {

            }
        });
    }
	/**
	 * Sends the unlike request and shows a short toast on success; its exception handler does
	 * nothing.
	 */
	private void unLikeProduct(int product_id) {
        ProductConnectionManager.unlikeProduct(product_id, new JalnoriaConnectionManager.HttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject obj) {
            	Toast.makeText(mContext, " 取消收藏", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(ConnectionException exc) {

            }
        });
    }



    /**
     * Holds the views of both halves of a row in its tag so that rebinding a recycled row needs no
     * further findViewById calls.
     */
    class ViewHolder {
        TextView rightTextView;
        TextView leftTextView;
        TextView leftCash;
        ImageView leftImage;
        TextView leftPoints;
        ImageView leftFav;
        TextView leftPlus;
        ImageView leftPointIcon;
        ImageView rightFav;
        ImageView rightImage;
        TextView rightCash;
        TextView rightPoints;
        TextView rightPlus;
        ImageView shadowImage;
        ImageView rightPointIcon;
        View rightContainer;
    }

}
