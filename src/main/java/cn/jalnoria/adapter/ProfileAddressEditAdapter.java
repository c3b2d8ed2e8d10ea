/*
 * Shows the user's saved addresses as list rows with the name, phone and full address. The default
 * address is marked with a label and pink text, and every other address gets grey text. Tapping
 * the edit button or the details area opens EditAddressInforActivity for a result, with the
 * address as an extra. The delete button asks for confirmation in a PurchaseDrawDialog, sends a
 * delete request and, only on success, removes the entry from the list this adapter shares with
 * its caller. The hosting Activity receives the edit result, and nothing in this adapter reloads
 * the list afterwards.
 */
package cn.jalnoria.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalnoria.R;
import cn.jalnoria.activity.purchase.EditAddressInforActivity;
import cn.jalnoria.connection.AddressConnectionManager;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.model.Address;
import cn.jalnoria.view.PurchaseDrawDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

import org.json.JSONObject;

public class ProfileAddressEditAdapter extends BaseAdapter {

	private Activity mContext;
	private List<Address> mDataList;
	private int mPrePosition = 0;

	public ProfileAddressEditAdapter(List<Address> dataList, Activity context) {

		this.mContext = context;
		mDataList = dataList;
	}

	/**
	 * Stores the caller's list reference rather than a copy, so removals made after a successful
	 * delete also change the caller's list.
	 */
	public void setDataList(List<Address> addressList) {
		mDataList = addressList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A row is inflated only when no recycled view is offered; the holder is kept as the
		// view's tag so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.address_layout_item, null);

			holder.naviTab = (RelativeLayout) convertView.findViewById(R.id.tab_navi);
			holder.naviText = (TextView) convertView.findViewById(R.id.navi_text);
			holder.deleteText = (TextView) convertView.findViewById(R.id.infor_delete);
			holder.editText = (TextView) convertView.findViewById(R.id.infor_edit);
			holder.personName = (TextView) convertView.findViewById(R.id.user_name);
			holder.detailText = (TextView) convertView.findViewById(R.id.user_location_street);
			holder.mobile = (TextView) convertView.findViewById(R.id.user_phone);
			holder.concreteLayout = convertView.findViewById(R.id.concrete_receiver_infor);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Address addr = mDataList.get(position);
		// Both branches set the label and all three colours because rows are recycled: if only the
		// default case were set, a recycled row that once showed the default address would stay
		// pink.
		if (addr != null && holder != null) {
			// Show person name
			holder.personName.setText(addr.chinesename);

			// Show mobile phone
			holder.mobile.setText(addr.mobile);

			// Show detail location in street
			holder.detailText.setText(addr.full_address);

			// current address is default
			if (addr.is_default) {
				holder.naviText.setText(R.string.receiver_current_location_infor_default);
				holder.personName.setTextColor(mContext.getResources().getColor(R.color.pink));
				holder.mobile.setTextColor(mContext.getResources().getColor(R.color.pink));
				holder.detailText.setTextColor(mContext.getResources().getColor(R.color.pink));
			} else {
				holder.naviText.setText("");
				holder.personName.setTextColor(mContext.getResources().getColor(R.color.address_grey));
				holder.mobile.setTextColor(mContext.getResources().getColor(R.color.address_grey));
				holder.detailText.setTextColor(mContext.getResources().getColor(R.color.address_grey));
			}

			// Listeners are set again on every bind so each one captures the Address for the
			// current position, not the one a recycled row showed before.
			holder.editText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent intent = new Intent(mContext, EditAddressInforActivity.class);
					intent.putExtra("edit_user_address", addr);
					// Request code 12 is how the host Activity's onActivityResult tells this
					// launch apart; the same code is used by the details-area click below.
					mContext.startActivityForResult(intent, 12);
				}
			});

			// This tab's click is only recorded for tracing and triggers nothing else.
			holder.naviTab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
				}
			});

			holder.concreteLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent intent = new Intent(mContext, EditAddressInforActivity.class);
					intent.putExtra("edit_user_address", addr);
					mContext.startActivityForResult(intent, 12);
				}
			});

			holder.deleteText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// Deleting takes two steps: this click only builds and shows the dialog, and
					// the request for addr.address_id is sent only from its submit button.
					final PurchaseDrawDialog dialog = new PurchaseDrawDialog(mContext);
					dialog.setShowTitle(mContext.getString(R.string.common_tip));
					dialog.setShowText(mContext.getString(R.string.common_delete_confirm));
					dialog.setOnSubmitListener(new PurchaseDrawDialog.OnSubmitClickListener() {

						@Override
						public void onClick(View view) {
							NBSEventTrace.onClickEvent(view);
							// handle OK
							AddressConnectionManager.deleteAddress(addr.address_id,
									new JalnoriaConnectionManager.HttpResponseHandler() {

										@Override
										public void onSuccess(JSONObject response) {
											// The entry is removed locally only after the server
											// reports success, by the position captured when the
											// row was bound; the dialog closes whether the request
											// succeeds or fails.
											mDataList.remove(position);
											notifyDataSetChanged();
											dialog.dismiss();
										}

										@Override
										public void onException(ConnectionException exception) {
											// On failure the list stays unchanged and the server's
											// message is shown as a short toast.
											Toast.makeText(mContext, exception.getServerMessage(), Toast.LENGTH_SHORT)
													.show();
											dialog.dismiss();
										}
									});
						}
					});
					dialog.show();
				}
			});

		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout naviTab;
		TextView naviText;
		TextView deleteText;
		TextView editText;
		TextView personName;
		TextView detailText;
		TextView mobile;
		View concreteLayout;

	}
}
