/*
 * Signs in, opens the coupon list, and checks one row's title and date range, and the red, gray or
 * green tag image shown for three coupons.
 */
package cn.jalnoria.activity.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

import cn.jalnoria.AppTestBase;
import cn.jalnoria.R;

public class CouponTest extends AppTestBase {

    @Test
    public void couponsShowTheUsersCouponsWithDatesAndStatusTags() {
        signIn(ACCOUNT);
        CouponListActivity a = launch(CouponListActivity.class);
        ListView list = (ListView) a.findViewById(R.id.coupon_list);
        await(() -> texts(list).contains("满100减10"));
        assertTrue(texts(list), texts(list).contains("满100减10|有效期：2024-01-01 至 2030-12-31|"));
        assertEquals(R.drawable.img_redtag, tag(row(list, "满100减10")));
        assertEquals(R.drawable.img_graytag, tag(row(list, "新春礼券")));
        assertEquals(R.drawable.img_greentag, tag(row(list, "生日礼券")));
    }

    private static int tag(View row) {
        // Robolectric's drawable shadow gives the resource id the drawable was created from, so
        // tags are compared by id instead of by pixels.
        return shadowOf(((ImageView) row.findViewById(R.id.coupon_list_image_tag)).getDrawable()).getCreatedFromResId();
    }
}
