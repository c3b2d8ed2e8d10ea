/*
 * Shows an order confirmation screen for cart products passed in the launching intent, lets the
 * user pick a delivery address and a payment channel, and submits the order. onCreate reads the
 * products and shipping cost, then initView computes the totals, fills the summary views, wires
 * the click handlers and calls initData to load the user's default address. Address changes come
 * back through onActivityResult, which replaces mDefaultAddress. commitOrder checks payment
 * method, address and comment length, then posts the order. On success it hands off to the
 * inherited aliPay or wechatPay flow, or opens PaySuccessActivity.
 */
package cn.jalnoria.activity.purchase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.MainContext;
import cn.jalnoria.R;
import cn.jalnoria.activity.BasePayActivity;
import cn.jalnoria.connection.AddressConnectionManager;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.connection.OrderConnectionManager;
import cn.jalnoria.model.Address;
import cn.jalnoria.model.CartProduct;
import cn.jalnoria.utils.StrUtils;
import cn.jalnoria.utils.ViewUtils;
import cn.jalnoria.view.StaticListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "HandlerLeak" })
public class CommitOrderActivity extends BasePayActivity {
	// Intent extra key for the shipping cost. The value is sent as a string and parsed with
	// Float.valueOf in onCreate.
	public static final String EXPRESS_COST = "express_cost";
	@InjectView(R.id.user_name)
	TextView mUserName;
	@InjectView(R.id.user_phone)
	TextView mUserPhone;
	@InjectView(R.id.user_location_street)
	TextView mUserLocationStreet;
	@InjectView(R.id.order_commit_address_infor)
	LinearLayout mOrderCommitAddressInfor;
	@InjectView(R.id.static_list)
	StaticListView mStaticList;
	@InjectView(R.id.order_commit_shippment_cost)
	TextView mOrderCommitShippmentCost;
	@InjectView(R.id.order_commit_product_count)
	TextView mOrderCommitProductCount;
	@InjectView(R.id.order_commit_price_total)
	TextView mOrderCommitPriceTotal;
	@InjectView(R.id.order_commit_point_total)
	TextView mOrderCommitPointTotal;
	@InjectView(R.id.commit_order_current_point)
	TextView mCommitOrderCurrentPoint;
	@InjectView(R.id.commit_order_point_to_be_decreated)
	TextView mCommitOrderPointToBeDecreated;
	@InjectView(R.id.order_commit_alipay)
	CheckBox mAliPayCheckBox;
	@InjectView(R.id.order_commit_wx)
	CheckBox mWeichatCheckBox;
	@InjectView(R.id.order_commit_pay_text)
	TextView mOrderCommitPayText;
	@InjectView(R.id.commit_order_pay_money)
	TextView mCommitOrderPayMoney;
	@InjectView(R.id.commit_order_submit)
	TextView mCommitOrderSubmit;
	@InjectView(R.id.order_commit_address_container)
	RelativeLayout mOrderCommitAddressContainer;
	@InjectView(R.id.order_commit_comment)
	EditText mCommentEditText;
	@InjectView(R.id.order_commit_shippment_container)
	RelativeLayout mOrderCommitShippmentContainer;
	private ScrollView mScroll;
	private CommitOrderProductAdapter mAdapter;
	// Products passed in under the extra KEY_PRODUCT. The same list feeds the totals, the adapter,
	// the order JSON and the payment product name.
	private ArrayList<CartProduct> mProducts;
	private TextView commodityCount, mCommodityNoCouponText;
	// One shared formatter for all money shown on this screen; it always prints two decimals, for
	// example 7.5 becomes "7.50".
	private final static DecimalFormat df = new DecimalFormat("0.00");
	// Order total as returned by the server after submission, as opposed to the locally computed
	// mCost.
	private float orderTotalCost;
	// Product subtotal without shipping. mCost plus expressCost decides whether a payment method
	// is required at all.
	private float mCost;
	private Context mContext;
	private float expressCost;
	private LinearLayout mPayWaySelectContainer;
	// Stays null until a payment check box is clicked with a positive total; it then holds
	// "alipay" or "wxpay".
	private String payment_method = null;
	@InjectView(R.id.payment_container)
	LinearLayout mPaymentContainer;

	// Null until the default-address request or an address edit supplies one. commitOrder refuses
	// to submit while it is null.
	private Address mDefaultAddress;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must follow setContentView, because the injector looks the views up in this
		// content.
		setContentView(R.layout.activity_commit_order);

		ButterKnife.inject(this);
		ButterKnife.inject(this);
		initToolBar("订单确认");
		initLeftBack();
		mContext = this;
		// initView iterates this list without a null check, so the launching intent must always
		// include KEY_PRODUCT.
		mProducts = (ArrayList<CartProduct>) getIntent().getSerializableExtra("KEY_PRODUCT");

		String expressCostStr = getIntent().getStringExtra(EXPRESS_COST);
		// A missing or empty extra means free shipping. A non-numeric string makes Float.valueOf
		// throw a NumberFormatException.
		if (!StrUtils.isEmpty(expressCostStr)) {
			expressCost = Float.valueOf(expressCostStr);
		} else {
			expressCost = 0f;
		}

		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// Fills the order summary from mProducts and expressCost, sets up the payment and address
	// controls and the product list, and starts the default-address request. Example: two products
	// at 10.0 with quantity 2 and 5 points each, plus expressCost 8, give a subtotal of 20.00, 20
	// points, "4" items and a payable amount of "¥28.00".
	public void initView() {
		// 计算 商品价格和积分和
		int total_count = 0;
		float total_price = 0f;
		int total_points = 0;
		for (CartProduct p : mProducts) {
			total_price = total_price + p.price * p.quantity;
			total_points = total_points + p.points * p.quantity;
			total_count = total_count + p.quantity;
		}
		// The subtotal is kept so the click handler and commitOrder can later tell a free order
		// from a paid one.
		mCost = total_price;

		mCommitOrderPayMoney.setText("¥" + df.format(total_price + expressCost));
		mOrderCommitPriceTotal.setText("¥" + df.format(total_price));
		mOrderCommitPointTotal.setText("" + total_points);
		mOrderCommitProductCount.setText("共" + total_count + "件商品");
		// 当前所有积分总和
		mCommitOrderCurrentPoint.setText("" + JalnoriaApplication.mCurrentUser.point);
		// 即将消耗的积分总和
		mCommitOrderPointToBeDecreated.setText("" + total_points);

		// Both payment boxes start unchecked, matching the null payment_method.
		mAliPayCheckBox.setChecked(false);
		mWeichatCheckBox.setChecked(false);

		// 根据不同版本适配不同的padding
		if (Build.VERSION.SDK_INT <= 16) {
			// On API 16 and below the check boxes get 25 units of left padding, converted by
			// ViewUtils.getPixels; newer versions get 5.
			mAliPayCheckBox.setPadding(ViewUtils.getPixels(25, this), 0, 0, 0);
			mWeichatCheckBox.setPadding(ViewUtils.getPixels(25, this), 0, 0, 0);
		} else {
			mAliPayCheckBox.setPadding(ViewUtils.getPixels(5, this), 0, 0, 0);
			mWeichatCheckBox.setPadding(ViewUtils.getPixels(5, this), 0, 0, 0);
		}

		mAliPayCheckBox.setOnClickListener(mClick);
		mWeichatCheckBox.setOnClickListener(mClick);
		mOrderCommitAddressContainer.setOnClickListener(mClick);
		// Submit uses its own listener, which always calls commitOrder with the current
		// payment_method; all validation happens there.
		mCommitOrderSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				commitOrder(payment_method);

			}
		});
		mAdapter = new CommitOrderProductAdapter();
		mAdapter.setDatas(mProducts);
		mStaticList.setAdapter(mAdapter);

		mOrderCommitShippmentCost.setText("快递 ¥" + df.format(expressCost));
		// Free shipping hides the shipping row, but its text has already been set above.
		if (expressCost == 0) {
			mOrderCommitShippmentContainer.setVisibility(View.GONE);
		}

		// When both the subtotal and shipping are zero, no payment is needed, so the whole payment
		// section is hidden.
		if (expressCost + total_price == 0) {
			mPaymentContainer.setVisibility(View.GONE);
		}

		initData();

		SpannableString hint = new SpannableString("给缤刻留言（留言只能容纳50字哦！如需沟通，请与客服联系）");
		// The sizes are in dp because the second argument is true. The first five characters are
		// shown at 16 and the rest at 14.
		hint.setSpan(new AbsoluteSizeSpan(16, true), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hint.setSpan(new AbsoluteSizeSpan(14, true), 5, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mCommentEditText.setHint(hint);
	}

	// Shows the waiting dialog and requests the user's default address; both callbacks close the
	// dialog.
	private void initData() {
		JalnoriaApplication.startWaitingDialog(this);
		AddressConnectionManager.getUserDefaultAddress(new JalnoriaConnectionManager.HttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject object) {
				JalnoriaApplication.stopWaitingDialog(mContext);
				try {
					JSONObject addressObject = object.getJSONObject("body");
					// The address row is hidden first and made visible again by
					// updateDefaultAddressLayout once it has been filled with the parsed address.
					if (addressObject != null) {
						mOrderCommitAddressInfor.setVisibility(View.GONE);
						mDefaultAddress = (Address) NBSGsonInstrumentation.fromJson(new Gson(),
								NBSJSONObjectInstrumentation.toString(addressObject), new TypeToken<Address>() {
								}.getType());
						updateDefaultAddressLayout(mDefaultAddress);
					} else {
						mOrderCommitAddressInfor.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onException(ConnectionException e) {
				e.printStackTrace();
				JalnoriaApplication.stopWaitingDialog(mContext);
				// On a network error the address row is made INVISIBLE, so it still takes up space
				// in the layout, unlike GONE.
				mOrderCommitAddressInfor.setVisibility(View.INVISIBLE);
			}
		});
	}

	// Does nothing for a null address; otherwise it shows the row and writes the name, phone and
	// full address.
	private void updateDefaultAddressLayout(Address address) {
		if (address != null) {

			if (mOrderCommitAddressInfor.getVisibility() != View.VISIBLE) {
				mOrderCommitAddressInfor.setVisibility(View.VISIBLE);
			}
			mUserName.setText("收件人：" + address.chinesename);
			if (ViewUtils.getScreenWidth() > 720) {
				mUserPhone.setText(address.mobile);
			} else {
				mUserPhone.setText(address.mobile);
			}
			mUserLocationStreet.setText("收货地址：" + address.full_address);
		}
	}

	// Builds the order_products payload, one object per cart line with its product_id and
	// quantity. For example, a single line with id 12 and quantity 3 becomes
	// {"order_products":[{"product_id":12,"quantity":3}]}.
	private String createProductJSONString(List<CartProduct> list) throws JSONException {
		// {"order_products": [{"product_id": ..., "quantity": ...}, ...]}
		JSONObject parent = new JSONObject();
		JSONArray array = new JSONArray();
		// The array is added before it is filled; JSONObject keeps the reference, so the elements
		// added below still appear in the output.
		parent.put("order_products", array);
		for (int i = 0; i < list.size(); i++) {
			JSONObject o = new JSONObject();
			o.put("product_id", list.get(i).product_id);
			o.put("quantity", list.get(i).quantity);
			array.put(o);
		}
		return NBSJSONObjectInstrumentation.toString(parent);
	}

	// Shared listener for the address row and the two payment boxes. The boxes act as a single
	// choice: selecting one unchecks the other.
	private View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			if (v == mOrderCommitAddressContainer) {
				disableViewForSeconds(v);
				Intent editIntent = new Intent(CommitOrderActivity.this, AddressManageActvitiy.class);
				// With an existing address the manager opens on that address id; without one it is
				// asked to create an address. The result comes back in onActivityResult under
				// REFRESH_ADDR.
				if (mDefaultAddress != null)
					editIntent.putExtra("from_id", mDefaultAddress.address_id);
				else
					editIntent.putExtra("KEY_CREATE", true);
				startActivityForResult(editIntent, REFRESH_ADDR);

			} else if (v == mAliPayCheckBox) {
				// A free order cannot select a payment method. The click is undone by unchecking
				// the box, and payment_method keeps its old value.
				if (mCost + expressCost > 0) {
					payment_method = "alipay";
					mAliPayCheckBox.setChecked(true);
					mWeichatCheckBox.setChecked(false);
				} else {
					mAliPayCheckBox.setChecked(false);
				}
			} else if (v == mWeichatCheckBox) {
				if (mCost + expressCost > 0) {
					payment_method = "wxpay";
					mWeichatCheckBox.setChecked(true);
					mAliPayCheckBox.setChecked(false);
				} else {
					mWeichatCheckBox.setChecked(false);
				}
			} else if (v == mOrderCommitAddressContainer) {
				disableViewForSeconds(v);
				Intent editIntent = new Intent(CommitOrderActivity.this, AddressManageActvitiy.class);
				editIntent.putExtra("from_id", mDefaultAddress.address_id);
				startActivityForResult(editIntent, REFRESH_ADDR);
			} else if (v == mCommitOrderSubmit) {
				disableViewForSeconds(v);
				commitOrder(payment_method);
			}
		}
	};
	// Request code that pairs address-manager launches with their result in onActivityResult.
	private static final int REFRESH_ADDR = 7;

	/**
	 * 提交订单
	 * 
	 * @param payment_method
	 */
	private void commitOrder(final String payment_method) {
		// A payment method is only required when something must be paid. For example, a subtotal
		// of 0 with no shipping may be submitted with payment_method still null.
		if (StrUtils.isEmpty(payment_method) && mCost + expressCost > 0) {
			Toast.makeText(this, getString(R.string.confirm_address_choose_pay_method), Toast.LENGTH_SHORT).show();
			return;
		}
		if (mDefaultAddress == null) {
			Toast.makeText(this, getString(R.string.confirm_address_choose_pay_address), Toast.LENGTH_SHORT).show();
			return;
		}
		// The comment is checked before trimming, so 51 characters that include spaces are still
		// rejected.
		if (mCommentEditText.getText().toString().length() > 50) {
			Toast.makeText(this, "留言只能容纳50字", Toast.LENGTH_SHORT).show();
			return;
		}
		JalnoriaApplication.startWaitingDialog(this);
		String products;
		try {
			// When JSON building fails the method returns, but the waiting dialog started above
			// stays open.
			products = createProductJSONString(mProducts);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		// The comment is trimmed only here, after the length check.
		OrderConnectionManager.commitOrderV2(products, mCommentEditText.getText().toString().trim(), "flat.flat",
				payment_method, mDefaultAddress.address_id, new JalnoriaConnectionManager.HttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject object) {
						JalnoriaApplication.stopWaitingDialog(mContext);
						// Tells the rest of the app that the cart is finished as soon as the order
						// exists, before any payment result.
						MainContext.sController.raiseEvent(MainContext.MainEvent.FINISH_CART);
						try {
							// A missing body or order_id yields 0. A missing total or an
							// unparsable money value throws, which the catch below logs without
							// any message to the user.
							int order_id = object.optJSONObject("body").optInt("order_id", 0);
							orderTotalCost = Float.valueOf(object.optJSONObject("body").optJSONObject("total")
									.optString("money"));
							if ((orderTotalCost == 0) && !"point".equals(payment_method)) {
							}
							// 需要在线支付的订单；积分支付或金额为0时直接进入订单详情
							if ((orderTotalCost > 0) && !"point".equals(payment_method)) {
								if (order_id > 0) {
									// 调支付宝支付
									if (payment_method.equals("alipay")) {
										AliProduct pro = new AliProduct();
										// The payment product is named after the first cart line
										// only, and its price is the server total rather than the
										// local sum.
										pro.name = mProducts.get(0).name;
										pro.order_id = String.valueOf(order_id);
										pro.price = orderTotalCost;
										aliPay(pro);
									}
									// 微信支付
									else {
										AliProduct pro = new AliProduct();
										pro.name = mProducts.get(0).name;
										pro.order_id = String.valueOf(order_id);
										pro.price = orderTotalCost;
										wechatPay(pro);
									}
								} else {
									Toast.makeText(CommitOrderActivity.this,
											getString(R.string.confirm_address_created_failed), Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								gotoOrderDetail(order_id);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onException(ConnectionException e) {
						e.printStackTrace();
						JalnoriaApplication.stopWaitingDialog(mContext);
						// Shows the server's message when it is present and non-empty; otherwise a
						// generic order-failed string.
						Toast.makeText(
								CommitOrderActivity.this,
								(e.getServerMessage() == null || e.getServerMessage().isEmpty()) ? getString(R.string.confirm_address_created_failed)
										: e.getServerMessage(), Toast.LENGTH_SHORT).show();

					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled edits, other request codes and results without data leave the current address
		// unchanged.
		if (resultCode == RESULT_OK && requestCode == REFRESH_ADDR && data != null) {
			// If the extra is absent this sets mDefaultAddress to null, and submission is then
			// blocked until an address is chosen.
			mDefaultAddress = (Address) data.getSerializableExtra("edit_user_address");
			updateDefaultAddressLayout(mDefaultAddress);
		}
	}

	// Adapter for the product list. It reads the same list object it is given, so it shows only
	// the rows present at the time of each getView call.
	class CommitOrderProductAdapter extends BaseAdapter {
		List<CartProduct> mDatas;

		public int getCount() {
			// A null list counts as empty, so setting the adapter before data arrives shows no
			// rows.
			return mDatas == null ? 0 : mDatas.size();
		}

		public void setDatas(List<CartProduct> datas) {
			mDatas = datas;
			notifyDataSetChanged();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_commit_order_item, null);
			ImageView image = (ImageView) convertView.findViewById(R.id.order_detail_item_image);
			TextView title = (TextView) convertView.findViewById(R.id.order_detail_item_title);
			TextView price = (TextView) convertView.findViewById(R.id.order_detail_item_price);
			TextView points = (TextView) convertView.findViewById(R.id.order_detail_item_points);
			TextView count = (TextView) convertView.findViewById(R.id.order_detail_item_count);
			CartProduct p = mDatas.get(position);
			ImageLoader.getInstance().displayImage(p.thumb, image);
			title.setText(p.name);
			// Shows the unit price, not price multiplied by quantity; the quantity appears
			// separately as "X n".
			price.setText("¥ " + df.format(p.price));
			points.setText(String.valueOf(p.points));
			count.setText("X " + p.quantity);
			return convertView;
		}

	}

	// Opens PaySuccessActivity for the given order and finishes this screen, so Back does not
	// return to an already submitted confirmation.
	private void gotoOrderDetail(int id) {
		Intent intent = new Intent(this, PaySuccessActivity.class);
		intent.putExtra("order_detail_id", id);
		intent.putExtra("order_detail_status", id);
		startActivity(intent);
		finish();
	}

}
