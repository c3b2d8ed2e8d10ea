/*
 * Tests the market list and product detail screens against the test backend. The first test
 * browses signed out and checks which store products show. The like heart sends the user to
 * sign-in, and after signing in the same heart toggles a like on the server; the test also checks
 * the cart button and a grid row for a product with no name. The second test covers liking (which
 * raises PRODUCT_REFRESH), adding to the cart, and the photo viewer. The third test covers
 * refusals: too few points, a purchase limit, brief mode and an unknown product. The helpers read
 * the liked products and the cart back from the server.
 */
package cn.jalnoria.activity.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.jalnoria.AppTestBase;
import cn.jalnoria.MainContext;
import cn.jalnoria.R;
import cn.jalnoria.activity.purchase.CartActivity;
import cn.jalnoria.activity.sign.SignInActivity;
import cn.jalnoria.adapter.JalnoriaMarketListViewAdapter;
import cn.jalnoria.connection.CartConnectionManager;
import cn.jalnoria.connection.ProductConnectionManager;
import cn.jalnoria.model.CartProduct;
import cn.jalnoria.model.Product;
import cn.jalnoria.model.VO.ProductsVO;
import cn.jalnoria.utils.EventHandler;

public class MarketTest extends AppTestBase {

    @Test
    public void marketListsTheStoreAndLikesOnTheServer() {
        MarketActivity a = launch(MarketActivity.class);
        View root = a.getWindow().getDecorView();
        await(() -> texts(root).contains("玫瑰保湿面膜"));
        String shown = texts(root);
        assertTrue(shown, shown.contains("限量口红") && shown.contains("¥99.00"));
        // Neither 旧款眼霜 nor the 杭州 store's 西湖龙井茶 may be listed.
        assertFalse(shown, shown.contains("旧款眼霜") || shown.contains("西湖龙井茶"));

        // findViewById returns the first heart in the hierarchy, which is on the row whose like is
        // checked as 101 below.
        View heart = a.findViewById(R.id.left_brand_fragment_listitem_favor_icon);
        heart.performClick();
        assertEquals(SignInActivity.class.getName(), opened(a));
        // The sign-in happens while the screen is open, so the same heart now works without a
        // relaunch.
        signIn(ACCOUNT);
        heart.performClick();
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(likes().contains(101));
        heart.performClick();
        // The leading space matches the toast text exactly as the app shows it.
        await(() -> " 取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(likes().contains(101));

        click(a, R.id.market_cart);
        assertEquals(CartActivity.class.getName(), opened(a));

        // The grid adapter puts two products in one row, in the left and right titles; the product
        // with no name gives an empty left title, hence "|护手霜|".
        Product unnamed = new Product(), named = new Product();
        unnamed.points = named.points = 100;
        named.name = "护手霜";
        JalnoriaMarketListViewAdapter grid = new JalnoriaMarketListViewAdapter(a);
        grid.setListData(Arrays.asList(unnamed, named));
        View row = grid.getView(0, null, new FrameLayout(a));
        assertEquals("|护手霜|", texts(row.findViewById(R.id.left_commodity_title)) + texts(row.findViewById(R.id.right_commodity_title)));
    }

    @Test
    public void shopDetailLikesAddsToTheCartAndShowsThePhoto() {
        signIn(ACCOUNT);
        final Product[] raised = {null};
        // The handler is registered on the shared controller and captures the product sent with
        // PRODUCT_REFRESH, so the test sees the event that the like raises.
        MainContext.sController.addEventHandler(new EventHandler(MainContext.MainEvent.PRODUCT_REFRESH, "test") {
            public void handle(Object... args) { raised[0] = (Product) args[0]; }
        });
        ShopDetailActivity a = launch(ShopDetailActivity.class, new Intent().putExtra("KEY_PRODUCT_ID", 102));
        String shown = texts(a.getWindow().getDecorView());
        // The detail screen formats the price as "¥ 99.00", with a space, unlike the list's
        // "¥99.00".
        assertTrue(shown, shown.contains("限量口红") && shown.contains("¥ 99.00") && shown.contains("500 缤豆"));

        click(a, R.id.shop_detail_like);
        await(() -> raised[0] != null);
        assertTrue(raised[0].product_id == 102 && raised[0].is_liked);
        assertTrue(likes().contains(102));

        click(a, R.id.shop_detail_add_cart);
        await(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        // The cart is read back from the server: one line for product 102 with quantity 1.
        List<CartProduct> cart = cart();
        assertEquals(1, cart.size());
        assertEquals(102, cart.get(0).product_id);
        assertEquals(1, cart.get(0).quantity);

        click(a, R.id.shop_detail_image);
        Intent photo = shadowOf(a).getNextStartedActivity();
        assertEquals(PhototViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(0, photo.getIntExtra("KEY_INDEX", -1));
        assertEquals(server.url() + "image/product102.png", photo.getStringArrayListExtra("KEY_PIC").get(0));
    }

    @Test
    public void shopDetailRefusesWhatCannotBeBought() {
        ShopDetailActivity a = launch(ShopDetailActivity.class, new Intent().putExtra("KEY_PRODUCT_ID", 104));
        click(a, R.id.shop_detail_like);
        assertEquals(SignInActivity.class.getName(), opened(a));
        // The 300 points of this account aren't enough for product 104, so adding it is refused
        // with a toast.
        signIn("13900000000"); // 300 points
        click(a, R.id.shop_detail_add_cart);
        assertEquals("缤豆不足", ShadowToast.getTextOfLatestToast());

        // 101 is limited to five a customer: the sixth is refused with the server's message.
        a = launch(ShopDetailActivity.class, new Intent().putExtra("KEY_PRODUCT_ID", 101));
        for (int n = 0; n < 6; n++) {
            // Re-enabled before every click so that all six reach the click handler, even if an
            // earlier click disabled the button.
            a.findViewById(R.id.shop_detail_add_cart).setEnabled(true);
            click(a, R.id.shop_detail_add_cart);
        }
        await(() -> "该商品限购5件".equals(ShadowToast.getTextOfLatestToast()));
        // The five accepted adds merge into one cart line of quantity 5.
        assertEquals(1, cart().size());
        assertEquals(5, cart().get(0).quantity);

        // KEY_IS_BRIEF hides the add-to-cart button.
        a = launch(ShopDetailActivity.class, new Intent().putExtra("KEY_PRODUCT_ID", 101).putExtra("KEY_IS_BRIEF", true));
        assertEquals(View.GONE, a.findViewById(R.id.shop_detail_add_cart).getVisibility());

        // The server has no product 999, so the detail screen must finish.
        a = launch(ShopDetailActivity.class, new Intent().putExtra("KEY_PRODUCT_ID", 999));
        await(a::isFinishing);
    }

    private static String opened(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static List<Integer> likes() {
        // Reads the first page of up to 20 liked products and returns only their ids.
        ProductsVO vo = fetch(ProductsVO.class, h -> ProductConnectionManager.getLikeProducts(0, 20, h));
        List<Integer> ids = new ArrayList<Integer>();
        for (Product p : vo.products) ids.add(p.product_id);
        return ids;
    }

    private static List<CartProduct> cart() {
        // The anonymous TypeToken carries the generic List<CartProduct> type, so fetch can parse a
        // list reply.
        return fetch(new TypeToken<List<CartProduct>>() {}.getType(), h -> CartConnectionManager.getProductFromCart(h));
    }
}
