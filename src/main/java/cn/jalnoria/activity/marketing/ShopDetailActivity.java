/*
 * Loads one product from the server and shows its name, price, points, description, like state and
 * image. It also lets the user view the product's photos, like or unlike it, add it to the cart
 * and open the cart. mProduct holds whatever show last displayed, and every product action reads
 * it and does nothing until a product has been shown. Actions that need an account send a
 * signed-out user to SignInActivity instead. Server replies arrive through handler callbacks,
 * which update mProduct and the views.
 */
package cn.jalnoria.activity.marketing;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.MainContext;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.activity.purchase.CartActivity;
import cn.jalnoria.activity.sign.SignInActivity;
import cn.jalnoria.connection.CartConnectionManager;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.connection.ProductConnectionManager;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.Image;
import cn.jalnoria.model.Product;
import cn.jalnoria.utils.ImagePathUtil;
import cn.jalnoria.utils.StrUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Product detail by KEY_PRODUCT_ID. KEY_PRODUCT, when given, is shown until the server answers.
 * KEY_IS_BRIEF hides the add-to-cart action.
 */
public class ShopDetailActivity extends BaseActivity {

    /**
     * The product on screen; null until the first show call, and set only by show.
     */
    private Product mProduct;
    private boolean mIsBrief;

    private ImageView mImage;
    private TextView mName;
    private TextView mPrice;
    private TextView mPoints;
    private TextView mDescription;
    private ImageView mLike;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        initToolBar(getString(R.string.shop_detail_title));
        initLeftBack();
        hideRightBack();

        mImage = (ImageView) findViewById(R.id.shop_detail_image);
        mName = (TextView) findViewById(R.id.shop_detail_name);
        mPrice = (TextView) findViewById(R.id.shop_detail_price);
        mPoints = (TextView) findViewById(R.id.shop_detail_points);
        mLike = (ImageView) findViewById(R.id.shop_detail_like);
        mDescription = (TextView) findViewById(R.id.shop_detail_description);
        View add = findViewById(R.id.shop_detail_add_cart);

        mIsBrief = getIntent().getBooleanExtra("KEY_IS_BRIEF", false);
        // Only the add-to-cart view depends on this flag; the go-to-cart view stays.
        add.setVisibility(mIsBrief ? View.GONE : View.VISIBLE);

        mImage.setOnClickListener(mClickListener);
        mLike.setOnClickListener(mClickListener);
        add.setOnClickListener(mClickListener);
        findViewById(R.id.shop_detail_go_cart).setOnClickListener(mClickListener);

        Object given = getIntent().getSerializableExtra("KEY_PRODUCT");
        // A product passed in is shown at once, so the page is filled before the request returns.
        if (given instanceof Product) {
            show((Product) given);
        }
        // Without KEY_PRODUCT_ID the passed product's id is used, or -1 when neither was given;
        // the request is sent either way.
        int id = getIntent().getIntExtra("KEY_PRODUCT_ID", mProduct == null ? -1 : mProduct.product_id);
        loadProduct(id);
    }

    private void loadProduct(int id) {
        ProductConnectionManager.getProduct(id, new GsonHttpResponseHandler<Product>(Product.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<Product> response) {
                super.onSuccess(statusCode, headers, response);
                // A reply with no body leaves the current display as it is.
                if (response != null && response.body != null) {
                    show(response.body);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<Product> errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(ShopDetailActivity.this, R.string.shop_detail_load_failed, Toast.LENGTH_SHORT).show();
                // The page closes only if nothing was shown; a passed product stays on screen
                // after a failed reload.
                if (mProduct == null) {
                    finish();
                }
            }
        });
    }

    private void show(Product product) {
        mProduct = product;
        // Name and description are HTML-formatted text; null shows as empty.
        mName.setText(product.name == null ? "" : Html.fromHtml(product.name));
        // A price of 12.5 reads "¥ 12.50"; zero or below shows nothing.
        mPrice.setText(product.price > 0 ? String.format("¥ %.2f", product.price) : "");
        // Null points count as 0, and 0 leaves the points line empty.
        int points = product.points == null ? 0 : product.points;
        mPoints.setText(points > 0 ? getString(R.string.shop_detail_points, points) : "");
        mDescription.setText(product.description == null ? "" : Html.fromHtml(product.description));
        mLike.setImageResource(product.is_liked ? R.drawable.favorite_ed : R.drawable.favorite_no);
        if (!StrUtils.isEmpty(product.image)) {
            ImageLoader.getInstance().displayImage(product.image, mImage);
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.shop_detail_image:
                    openPhoto();
                    break;
                case R.id.shop_detail_like:
                    toggleLike();
                    break;
                case R.id.shop_detail_add_cart:
                    disableViewForSeconds(v);
                    addToCart();
                    break;
                case R.id.shop_detail_go_cart:
                    // The cart needs a signed-in user; otherwise sign-in opens instead.
                    if (JalnoriaApplication.getCurrentUser() == null) {
                        startActivity(new Intent(ShopDetailActivity.this, SignInActivity.class));
                    } else {
                        startActivity(new Intent(ShopDetailActivity.this, CartActivity.class));
                    }
                    break;
            }
        }
    };

    private void openPhoto() {
        if (mProduct == null) {
            return;
        }
        ArrayList<String> pics = new ArrayList<String>();
        // The large thumbnails of all images come first; the main image is used only when none of
        // them has one.
        if (mProduct.images != null) {
            for (Image image : mProduct.images) {
                if (!StrUtils.isEmpty(image.thumb_large)) {
                    pics.add(ImagePathUtil.formatImageUrl(image.thumb_large));
                }
            }
        }
        if (pics.isEmpty() && !StrUtils.isEmpty(mProduct.image)) {
            pics.add(ImagePathUtil.formatImageUrl(mProduct.image));
        }
        // With nothing to show, no viewer is opened.
        if (pics.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, PhototViewActivity.class);
        intent.putStringArrayListExtra("KEY_PIC", pics);
        intent.putExtra("KEY_INDEX", 0);
        startActivity(intent);
    }

    private void toggleLike() {
        if (mProduct == null) {
            return;
        }
        if (JalnoriaApplication.getCurrentUser() == null) {
            startActivity(new Intent(this, SignInActivity.class));
            return;
        }
        // Captured so the reply updates the product that was tapped, even if a reload has replaced
        // mProduct since.
        final Product product = mProduct;
        // The request is the opposite of the current state: like when not liked, unlike when
        // liked.
        final boolean like = !product.is_liked;
        JalnoriaConnectionManager.HttpResponseHandler handler = new JalnoriaConnectionManager.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                // The flag changes only on success; a failed request leaves both it and the icon
                // as they were.
                product.is_liked = like;
                // The icon is redrawn only if that product is still the one on screen.
                if (product == mProduct) {
                    mLike.setImageResource(like ? R.drawable.favorite_ed : R.drawable.favorite_no);
                }
                Toast.makeText(ShopDetailActivity.this, like ? "收藏成功" : " 取消收藏", Toast.LENGTH_SHORT).show();
                // Listeners for PRODUCT_REFRESH elsewhere get the updated product.
                MainContext.sController.raiseEvent(MainContext.MainEvent.PRODUCT_REFRESH, product);
            }

            @Override
            public void onException(ConnectionException exc) {
                Toast.makeText(ShopDetailActivity.this, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
            }
        };
        if (like) {
            ProductConnectionManager.likeProduct(product.product_id, handler);
        } else {
            ProductConnectionManager.unlikeProduct(product.product_id, handler);
        }
    }

    private void addToCart() {
        if (mProduct == null) {
            return;
        }
        if (JalnoriaApplication.getCurrentUser() == null) {
            startActivity(new Intent(this, SignInActivity.class));
            return;
        }
        // Null points cost 0, so such a product always passes the balance check.
        int points = mProduct.points == null ? 0 : mProduct.points;
        // The product's points must not exceed the user's: 500 against a balance of 300 stops here
        // with a toast, while 300 against 300 goes on.
        if (points > JalnoriaApplication.getCurrentUser().point) {
            Toast.makeText(this, R.string.shop_detail_point_not_enough, Toast.LENGTH_SHORT).show();
            return;
        }
        // Adds a quantity of 1; the user's balance is not changed here.
        CartConnectionManager.addProductToCart(mProduct.product_id, 1, new JalnoriaConnectionManager.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                Toast.makeText(ShopDetailActivity.this, R.string.shop_detail_added, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(ConnectionException exc) {
                Toast.makeText(ShopDetailActivity.this, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
