/*
 * Backs a list of delivery addresses in which one address, identified by addr_id, is highlighted
 * and normally kept first. setDataList reorders the list it is given in place so the selected
 * entry sits at index 0, adopting the first entry when no id (-1) is set; setSelectedId changes
 * only the highlight. getView binds each row and wires three actions: edit opens the edit screen
 * for a result, delete asks for confirmation and removes the row once the server succeeds, and
 * tapping the label makes the address the default and returns it to the hosting activity.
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

public class AddressListViewAdapter extends BaseAdapter {
	private List<Address> mDataList;
	private Activity mContext;
	/**
	 * address_id of the highlighted row; -1 means none is chosen yet, and the next non-empty
	 * setDataList then adopts the first entry's id.
	 */
	private int addr_id;
	public AddressListViewAdapter(List<Address> list,
			Activity context,int id) {
		super();
		mContext = context;
		mDataList = list;
		addr_id = id;
	}

	/**
	 * Only the highlight moves; the list order is untouched, so the newly selected entry may sit
	 * anywhere in the list.
	 */
	public void setSelectedId(int id)
	{
		addr_id = id;
		this.notifyDataSetChanged();
	}
	
	public void setDataList(List<Address> list) {
		// An empty list skips all reordering and is stored as given, leaving addr_id unchanged.
		if (list.size() > 0) {
			if(addr_id==-1)
			{
				addr_id = list.get(0).address_id;
			}
			// Move the selected address to the top and the former first entry to the end
			if (addr_id != list.get(0).address_id) {
				// Example: ids [5,7,9] with addr_id 9. Removing 5 leaves [7,9], 9 is found at
				// index 1, and the result is [9,7,5]. The loop stops at the first match because it
				// changes the list it walks.
				Address formerFirst = list.get(0);
				list.remove(0);
				for (int i = 0; i < list.size(); i++) {
					if (addr_id == list.get(i).address_id) {
						Address selected = list.get(i);
						list.remove(i);
						list.add(0,selected);
						list.add(formerFirst);
						break;
					}
				}
				// When no entry matches, the former first entry was never re-added, so it goes
				// back to index 0 and the order is unchanged. For example, [5,7,9] with addr_id 4
				// stays [5,7,9] and no row is highlighted.
				if (!list.contains(formerFirst)) list.add(0, formerFirst);
			}
		}
		this.mDataList = list;
		this.notifyDataSetChanged();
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
		// The row position doubles as the id, so ids shift whenever rows are removed or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row brings its ViewHolder in the tag, so its views are looked up only when a
		// row is first inflated.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.address_layout_item, null);
			holder.naviTab = (RelativeLayout) convertView
					.findViewById(R.id.tab_navi);
			holder.naviText = (TextView) convertView
					.findViewById(R.id.navi_text);
			holder.deleteText = (TextView) convertView
					.findViewById(R.id.infor_delete);
			holder.editText = (TextView) convertView
					.findViewById(R.id.infor_edit);
			holder.personName = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.detailText = (TextView) convertView
					.findViewById(R.id.user_location_street);
			holder.mobile = (TextView) convertView.findViewById(R.id.user_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Address addr = mDataList.get(position);

		if (addr != null) {
			if (holder != null) {
				addr.full_address.indexOf(addr.address_1);
				holder.personName.setText(addr.chinesename);
				holder.mobile.setText(addr.mobile);
				holder.detailText.setText(addr.full_address);
				// Both branches set the label and all three colours because a recycled row keeps
				// whatever styling its previous address left on it.
				if (addr.address_id == addr_id) {
					holder.naviText
							.setText(R.string.receiver_current_location_infor);
					holder.personName.setTextColor(mContext.getResources()
							.getColor(R.color.pink));
					holder.mobile.setTextColor(mContext.getResources().getColor(
							R.color.pink));
					holder.detailText.setTextColor(mContext.getResources()
							.getColor(R.color.pink));
				} else {
					holder.naviText.setText("");
					holder.personName.setTextColor(mContext.getResources()
							.getColor(R.color.address_grey));
					holder.mobile.setTextColor(mContext.getResources().getColor(
							R.color.address_grey));
					holder.detailText.setTextColor(mContext.getResources()
							.getColor(R.color.address_grey));
				}
				holder.editText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						
				        NBSEventTrace.onClickEvent(view);
						Intent intent = new Intent(mContext,
								EditAddressInforActivity.class);
						intent.putExtra("edit_user_address", addr);
						// The hosting activity receives the edited address back in
						// onActivityResult under request code 12.
						mContext.startActivityForResult(intent, 12);
					}
				});
				holder.deleteText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						
				        NBSEventTrace.onClickEvent(view);
						// Nothing is deleted until the dialog's submit button is pressed, and the
						// request is sent only then.
						final PurchaseDrawDialog dialog = new PurchaseDrawDialog(mContext);
						
						dialog.setShowTitle(mContext.getString(R.string.common_tip));
						dialog.setShowText(mContext.getString(R.string.common_delete_confirm));
						
						dialog.setOnSubmitListener(new PurchaseDrawDialog.OnSubmitClickListener() {
							
							@Override
							public void onClick(View view) {
								
						        NBSEventTrace.onClickEvent(view);
								AddressConnectionManager.deleteAddress(addr.address_id, new JalnoriaConnectionManager.HttpResponseHandler() {
									
									@Override
									public void onSuccess(JSONObject obj) {
										// Removes by the position captured when this row was
										// bound, then redraws; the dialog closes on success and on
										// failure alike.
										mDataList.remove(position);
										notifyDataSetChanged();
										dialog.dismiss();
									}
									
									@Override
									public void onException(ConnectionException exc) {
										// On failure the row stays and the server's message is
										// shown.
										Toast.makeText(mContext, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
										dialog.dismiss();
									}
								});
								
							}
						});
						dialog.show();
					}
				});
				holder.naviText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						
				        NBSEventTrace.onClickEvent(view);
						// Tapping the label marks this address as default and sends the update. On
						// success, or at once when it is the default already, the address goes back
						// to the caller with RESULT_OK, under the same extra key the edit screen
						// receives. On failure it is no default and the server's message shows.
						if (addr.is_default) {
							mContext.setResult(Activity.RESULT_OK, new Intent().putExtra("edit_user_address", addr));
							mContext.finish();
							return;
						}
						addr.is_default = true;
						// The update request carries a location_id, so it is copied from the
						// nested location object before sending.
						addr.location_id = addr.location.location_id;
						AddressConnectionManager.updateAddress(addr,
								new JalnoriaConnectionManager.HttpResponseHandler() {

									@Override
									public void onSuccess(JSONObject obj) {
										Intent intent = new Intent();
										intent.putExtra("edit_user_address",
												addr);
										mContext.setResult(Activity.RESULT_OK,
												intent);
										mContext.finish();
									}

									@Override
									public void onException(
											ConnectionException exc) {
										addr.is_default = false;
										Toast.makeText(mContext, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
									}
								});

					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Holds a row's views in its tag so that rebinding a recycled row needs no further
	 * findViewById calls.
	 */
	class ViewHolder {
		TextView personName;
		TextView mobile;
		TextView detailText;
		RelativeLayout naviTab;
		TextView naviText;
		TextView deleteText;
		TextView editText;

	}
}
