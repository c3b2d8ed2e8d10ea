/*
 * Click listener holding its MarketFragment: each tap is passed to NBSEventTrace.onClickEvent,
 * then an explicit Intent from the fragment's activity starts CartActivity.
 */
package cn.jalnoria.fragment;

import android.content.Intent;
import android.view.View;

import cn.jalnoria.activity.purchase.CartActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class CartClickListener implements View.OnClickListener {
    final MarketFragment fragment;

    CartClickListener(MarketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        Intent intent = new Intent(fragment.getActivity(), CartActivity.class);
        fragment.startActivity(intent);
    }
}
