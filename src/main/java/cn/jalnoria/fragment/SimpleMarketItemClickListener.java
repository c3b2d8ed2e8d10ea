package cn.jalnoria.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.jalnoria.activity.marketing.ShopDetailActivity;

/**
 * Opens the product detail screen for a tapped grid item.
 */
class SimpleMarketItemClickListener implements AdapterView.OnItemClickListener {
    final SimpleMarketFragment fragment;

    SimpleMarketItemClickListener(SimpleMarketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(fragment.getActivity(), ShopDetailActivity.class);
        // The position indexes mDatas directly, so the grid must show mDatas in order with no
        // extra rows.
        intent.putExtra("KEY_PRODUCT_ID", fragment.mDatas.get(position).product_id);
        // The whole Product is passed as a Serializable extra alongside its id.
        intent.putExtra("KEY_PRODUCT", fragment.mDatas.get(position));
        fragment.startActivity(intent);
    }
}
