/*
 * Lists stores by name and marks the one whose id matches the saved STORE_ID preference, the value
 * changeStoreId writes and each request sends as X-Store-Id.
 */
package cn.jalnoria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.model.Store;

import java.util.List;

/**
 * Store rows: the store's name, with a mark on the store in use.
 */
public class ExchangeCityAdapter extends BaseAdapter {

	private List<Store> mDatas;

	public void setDatas(List<Store> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exchange_city, parent, false);
		}
		Store store = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.item_city_name)).setText(store.name);
		// A store with a null id is never marked; with no saved id the default 0 is compared.
		boolean current = store.store_id != null
				&& store.store_id.intValue() == JalnoriaApplication.getInt(JalnoriaApplication.STORE_ID, 0);
		// INVISIBLE, not GONE, keeps the mark's space so every name lines up.
		convertView.findViewById(R.id.item_city_current).setVisibility(current ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
