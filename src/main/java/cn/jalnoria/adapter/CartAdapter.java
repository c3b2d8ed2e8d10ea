/*
 * Drives the shopping cart list. Each row shows a cart product with a checkbox, a thumbnail, a
 * price, points and a quantity, and EDIT mode swaps the title for quantity controls and a delete
 * button. setDatas must run before rows are built; it installs the product list and rebuilds a
 * parallel list of checked flags at the same indices. Plus, minus, focus loss on the quantity
 * field and delete each send a cart request. Their callbacks then update the shared product
 * object, the row's views, the activity toolbar count and the checked-status listener. Stock and
 * purchase limits that the server returns in error responses are written back into the product and
 * used to clamp its quantity.
 */
package cn.jalnoria.adapter;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jalnoria.R;
import cn.jalnoria.activity.marketing.ShopDetailActivity;
import cn.jalnoria.activity.purchase.CartActivity;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.connection.CartConnectionManager;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.model.CartProduct;
import cn.jalnoria.utils.StrUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

/**
 * The adapter for Cart(购物车)
 */
public class CartAdapter extends BaseAdapter {
    /**
     * Formats prices to two decimals, so 12.5 shows as "12.50".
     */
    private static final DecimalFormat df = new DecimalFormat("0.00");

    /**
     * The exact list passed to setDatas. Row callbacks change its elements' quantity and limit
     * fields in place, and delete removes elements from it.
     */
    private List<CartProduct> mDatas;
    /**
     * Holds one flag per product at the same index as mDatas. It must stay the same length,
     * because updateStatus and getSelectedProduct index both lists together.
     */
    private ArrayList<CheckBoxStatus> mCheckStatus = new ArrayList<CartAdapter.CheckBoxStatus>();
    /**
     * Typed as the cart activity so rows can call initToolBar and start activities from it.
     */
    private CartActivity mContext;
    private OnCheckedStatusChangeListener mOnCheckedStatusChangeListener;

    /**
     * NORMAL shows titles, and tapping a title or image opens the product page. EDIT shows the
     * quantity and delete controls instead.
     */
    private Status mStatus = Status.NORMAL;

    public CartAdapter(CartActivity context) {
        this.mContext = context;

    }

    public void setOnCheckedStatusChangeListener(OnCheckedStatusChangeListener onCheckedStatusChangeListener) {
        this.mOnCheckedStatusChangeListener = onCheckedStatusChangeListener;
    }

    /**
     * Every row starts unchecked after new data arrives. The checked-status listener is not called
     * here.
     */
    public void setDatas(List<CartProduct> datas) {
        this.mDatas = datas;
        //初始化选择状态
        mCheckStatus.clear();
        for (int i = 0; i < datas.size(); i++) {
            mCheckStatus.add(new CheckBoxStatus(false));
        }

        notifyDataSetChanged();
    }

    /**
     * Rebuilds every flag with the given value and sized from mDatas, so setDatas must have run
     * first. The listener is not called here either.
     */
    public void updateSelectAllStatus(boolean status) {
        if (mCheckStatus != null) {
            mCheckStatus.clear();
            for (int i = 0; i < mDatas.size(); i++) {
                mCheckStatus.add(new CheckBoxStatus(status));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Redraws all rows, so each row's getView applies the new mode's visibility.
     */
    public void setStatus(Status status) {
        this.mStatus = status;
        notifyDataSetInvalidated();
    }

    public Status getStatus() {
        return mStatus;
    }

    @Override
    public int getCount() {
        // Reports zero rows until setDatas supplies a list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row and a fresh holder, so the listeners attached below
        // always start on a clean view.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_cart_item, null);
        final ViewHolder viewHolder = new ViewHolder();
        ButterKnife.inject(viewHolder, convertView);
        convertView.setTag(viewHolder);
        // product is the same object as mDatas.get(position), and the callbacks below read it
        // under both names.
        final CartProduct product = mDatas.get(position);
        ImageLoader.getInstance().displayImage(product.thumb, viewHolder.image);
        if (product.stock && product.available_qty <= 0) {
            viewHolder.title.setText(product.name);
        } else {
            viewHolder.title.setText(product.name);
        }
        viewHolder.price.setText("¥" + " " + df.format(product.price));
        viewHolder.point.setText(String.valueOf(product.points));
        viewHolder.quantity.setText("X" + " " + String.valueOf(product.quantity));

        // Detaches the listener before restoring the stored state, so setChecked does not write
        // the flag back or fire updateStatus.
        viewHolder.checkbox.setOnCheckedChangeListener(null);
        viewHolder.checkbox.setChecked(mCheckStatus.get(position).status);
        viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the flag at the position captured when the row was bound, then reports
                // the new selection.
                mCheckStatus.get(position).status = isChecked;
                updateStatus();
            }
        });
        if (mStatus == Status.NORMAL) {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.editContainer.setVisibility(View.GONE);
        } else {
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.editContainer.setVisibility(View.VISIBLE);
        }

        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                NBSEventTrace.onClickEvent(view);
                showDeleteAlertDialog(view, position);
            }
        });
        viewHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                NBSEventTrace.onClickEvent(view);
                // Minus does nothing at quantity 1, for a disabled product, or for a stocked
                // product with nothing available.
                if (mDatas.get(position).quantity == 1) {
                    return;
                }
                if (mDatas.get(position).is_disabled) {
                    return;
                }
                if (mDatas.get(position).stock && mDatas.get(position).available_qty == 0) {
                    return;
                }

                // The button stays unclickable until the request answers, so repeated taps cannot
                // send overlapping decrements.
                view.setClickable(false);
                // Requests quantity - 1, for example 2 when the row holds 3. The local quantity
                // changes only in onSuccess.
                CartConnectionManager.updateProductFromCart(mDatas.get(position).product_id, mDatas.get(position).quantity - 1, new JalnoriaConnectionManager.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        mDatas.get(position).quantity--;
                        // Keeps the local quantity from going below zero.
                        if (mDatas.get(position).quantity < 0) {
                            mDatas.get(position).quantity = 0;
                        }
                        viewHolder.quantityEdit.setText(mDatas.get(position).quantity + "");
                        viewHolder.price.setText("¥" + " " + df.format(product.price));
                        viewHolder.point.setText(String.valueOf(product.points));
                        viewHolder.quantity.setText("X" + " " + String.valueOf(product.quantity));
                        view.setClickable(true);
                        viewHolder.hint.setText("");
                        viewHolder.plus.setAlpha(1f);
                        updateStatus();
                        // The toolbar title shows the count that CartActivity.countProducts
                        // computes over the whole list.
                        mContext.initToolBar("购物车（" + CartActivity.countProducts(mDatas) + "）");
                    }

                    @Override
                    public void onException(ConnectionException error) {
                        // Re-enables the button first. A missing key while parsing the error body
                        // throws, and that exception is caught and printed here.
                        view.setClickable(true);
                        try {
                            handlerUpdateProductError(position, error, viewHolder);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // Sets the initial dimming: minus is faded when only one unit is in the cart.
        if (product.quantity == 1) {
            viewHolder.minus.setAlpha(0.4f);
        } else {
            viewHolder.minus.setAlpha(1f);
        }

        // The first matching case sets the hint and dimming: disabled, then stocked with 0
        // available, then at or above available stock, then at or above a nonzero maximum; a
        // maximum of 0 means no limit. For example, quantity 5, available 5 and stock true shows
        // "仅剩库存5件" and fades plus.
        if (product.is_disabled) {
            viewHolder.quantityEdit.setEnabled(false);
            viewHolder.minus.setAlpha(0.4f);
            viewHolder.plus.setAlpha(0.4f);
            viewHolder.hint.setText("商品已失效");
        } else if (product.available_qty == 0 && product.stock) {
            viewHolder.minus.setAlpha(0.4f);
            viewHolder.plus.setAlpha(0.4f);
            viewHolder.hint.setText("库存不足");
        } else if (product.quantity >= product.available_qty && product.stock) {
            viewHolder.minus.setAlpha(1.0f);
            viewHolder.plus.setAlpha(0.4f);
            viewHolder.hint.setText("仅剩库存" + product.available_qty + "件");
        } else if (product.quantity >= product.maximum && product.maximum != 0) {
            viewHolder.minus.setAlpha(1.0f);
            viewHolder.plus.setAlpha(0.4f);
            viewHolder.hint.setText("限购" + product.maximum + "件");
        } else {
            viewHolder.plus.setAlpha(1f);
            viewHolder.hint.setText("");
        }

        // Watches typed text only to fade minus when it reads 1. Text that does not parse counts
        // as 0 and leaves minus at full alpha.
        viewHolder.quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int count = 0;
                try {
                    count = Integer.parseInt(editable.toString());
                } catch (Exception e) {
                }
                if (count == 1) {
                    viewHolder.minus.setAlpha(0.4f);
                } else {
                    viewHolder.minus.setAlpha(1f);
                }
            }
        });

        viewHolder.plus.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(final View view) {
                NBSEventTrace.onClickEvent(view);

                CartProduct p = mDatas.get(position);
                // Mirrors the hint rules: no request when a stocked product is at its available
                // quantity, when the quantity is at a nonzero maximum, or when the product is
                // disabled.
                if (p.quantity >= p.available_qty && p.stock) {
                    return;
                }
                if (p.quantity >= p.maximum && p.maximum != 0) {
                    return;
                }
                if (p.is_disabled) {
                    return;
                }

                // Blocks repeated taps while the request is open, as minus does.
                view.setClickable(false);
                // Requests quantity + 1, and the local quantity is set only after success.
                CartConnectionManager.updateProductFromCart(mDatas.get(position).product_id, mDatas.get(position).quantity + 1, new JalnoriaConnectionManager.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        view.setClickable(true);
                        CartProduct p = mDatas.get(position);
                        // The limit checks run on the old quantity + 1. With quantity 4 and
                        // available 5, 5 >= 5, so quantity becomes 5 and plus fades. With quantity
                        // 2, available 10 and maximum 0, the else branch increments to 3. When
                        // stock is exhausted, quantity is reset to 1.
                        if (p.available_qty == 0 && p.stock) {
                            Toast.makeText(mContext,
                                    "库存不足", Toast.LENGTH_SHORT).show();
                            p.quantity = 1;
                            viewHolder.quantityEdit.setText(p.quantity + "");
                            viewHolder.plus.setAlpha(0.4f);
                            viewHolder.hint.setText("库存不足");
                        } else if (p.quantity + 1 >= p.available_qty
                                && p.stock) {

                            Toast.makeText(mContext,
                                    "仅剩库存" + p.available_qty + "件", Toast.LENGTH_SHORT).show();
                            p.quantity = p.available_qty;
                            viewHolder.quantityEdit.setText(p.quantity + "");
                            viewHolder.plus.setAlpha(0.4f);
                            viewHolder.hint.setText("仅剩库存" + product.available_qty + "件");
                        } else if (p.quantity + 1 >= p.maximum
                                && p.maximum != 0) {

                            Toast.makeText(mContext,
                                    "限购" + p.maximum + "件", Toast.LENGTH_SHORT).show();

                            viewHolder.plus.setAlpha(0.4f);
                            viewHolder.hint.setText("限购" + product.maximum + "件");
                            p.quantity = p.maximum;
                            viewHolder.quantityEdit.setText(p.quantity + "");
                        } else {
                            viewHolder.plus.setAlpha(1f);
                            viewHolder.hint.setText("");
                            mDatas.get(position).quantity++;
                            viewHolder.quantityEdit.setText(mDatas.get(position).quantity + "");
                            viewHolder.price.setText("¥" + " " + df.format(product.price));

                            viewHolder.point.setText(String.valueOf(product.points));
                            viewHolder.quantity.setText("X" + " " + String.valueOf(product.quantity));

                            mContext.initToolBar("购物车（" + CartActivity.countProducts(mDatas) + "）");
                            viewHolder.plus.setAlpha(1.0f);
                            viewHolder.hint.setText("");
                        }
                        // Runs after every branch, so the listener always sees the settled
                        // quantity.
                        updateStatus();
                    }

                    @Override
                    public void onException(ConnectionException error) {
                        view.setClickable(true);
                        try {
                            handlerUpdateProductError(position, error, viewHolder);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });

        viewHolder.quantityEdit.removeTextChangedListener(null);
        // Fills the field from the stored quantity. Because the watcher is already attached, this
        // also fades minus when the quantity is 1.
        viewHolder.quantityEdit.setText("" + product.quantity);
        viewHolder.quantityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, boolean hasFocus) {
                // A typed quantity is applied only when the field loses focus. Empty text, or text
                // that does not parse, counts as 0.
                if (!hasFocus) {
                    int newCount = 0;
                    try {
                        if (!StrUtils.isEmpty(viewHolder.quantityEdit.getText().toString())) {
                            newCount = Integer.parseInt(viewHolder.quantityEdit.getText().toString());
                        } else {
                            newCount = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final CartProduct p = mDatas.get(position);
                    // An unchanged count sends nothing. The three rejection branches only show a
                    // toast, restore the field and set the hint, and they send no request. For
                    // example, with stock true, available 3 and quantity 2, typing 7 restores "2"
                    // and shows the remaining-stock hint. The out-of-stock branch also sets the
                    // local quantity to 1.
                    if (newCount == p.quantity) {
                        return;
                    } else if (p.available_qty == 0 && p.stock) {
                        Toast.makeText(mContext,
                                "库存不足", Toast.LENGTH_SHORT).show();
                        p.quantity = 1;
                        viewHolder.quantityEdit.setText(p.quantity + "");

                        viewHolder.hint.setText("库存不足");
                        mContext.initToolBar("购物车（" + CartActivity.countProducts(mDatas) + "）");
                        return;
                    } else if (newCount > p.available_qty
                            && p.stock) {

                        Toast.makeText(mContext,
                                "仅剩库存" + p.available_qty + "件", Toast.LENGTH_SHORT).show();

                        viewHolder.quantityEdit.setText(p.quantity + "");
                        mContext.initToolBar("购物车（" + CartActivity.countProducts(mDatas) + "）");
                        viewHolder.hint.setText("仅剩库存" + product.available_qty + "件");
                        return;
                    } else if (newCount > p.maximum
                            && p.maximum != 0) {

                        Toast.makeText(mContext,
                                "限购" + p.maximum + "件", Toast.LENGTH_SHORT).show();

                        viewHolder.quantityEdit.setText(p.quantity + "");
                        viewHolder.hint.setText("限购" + product.maximum + "件");
                        mContext.initToolBar("购物车（" + CartActivity.countProducts(mDatas) + "）");
                        return;
                    }

                    // An accepted count clears the hint, and a zero or negative entry becomes 1.
                    viewHolder.hint.setText("");
                    viewHolder.plus.setAlpha(1f);
                    if (product.stock && newCount > product.available_qty) {
                        viewHolder.quantityEdit.setText("" + product.available_qty);
                        mDatas.get(position).quantity = product.available_qty;
                    } else if (newCount <= 0) {
                        viewHolder.quantityEdit.setText("" + 1);
                        mDatas.get(position).quantity = 1;
                    } else {
                        mDatas.get(position).quantity = newCount;
                    }
                    // The quantity, the listener and the toolbar are updated before the request is
                    // sent. Success does nothing further. Failure goes to
                    // handlerUpdateProductError, which may overwrite the quantity from the
                    // server's limits.
                    updateStatus();
                    mContext.initToolBar("购物车（" + CartActivity.countProducts(mDatas) + "）");
                    CartConnectionManager.updateProductFromCart(mDatas.get(position).product_id, mDatas.get(position).quantity, new JalnoriaConnectionManager.HttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {


                        }

                        @Override
                        public void onException(ConnectionException error) {
                            try {
                                handlerUpdateProductError(position, error, viewHolder);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        });

        // The title and the image share this listener. Only in NORMAL mode does it open
        // ShopDetailActivity with the product id and the brief flag.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (mStatus == Status.NORMAL) {
                    Intent i = new Intent(mContext, ShopDetailActivity.class);
                    i.putExtra("KEY_PRODUCT_ID", mDatas.get(position).product_id);
                    i.putExtra("KEY_IS_BRIEF", true);
                    mContext.startActivity(i);
                }
            }
        };
        viewHolder.title.setOnClickListener(onClickListener);
        viewHolder.image.setOnClickListener(onClickListener);

        return convertView;
    }

    /**
     * Acts only for these three server codes; any other error leaves the row unchanged. It reads
     * body.error.data from the raw response and copies maximum, stock, available_qty and
     * is_disabled into the product. A missing key throws a JSONException, which every caller
     * catches.
     */
    private void handlerUpdateProductError(int position, ConnectionException error, ViewHolder viewHolder) throws Exception {
        if ("E4001".equals(error.getServerCode()) || "E4003".equals(error.getServerCode()) || "E4004".equals(error.getServerCode())) {
            JSONObject body = error.getRawData().getJSONObject("body");
            JSONObject errorObj = body.getJSONObject("error");
            JSONObject data = errorObj.getJSONObject("data");
            data.getInt("minimum");
            int maximum = data.getInt("maximum");
            boolean stock = data.getBoolean("stock");
            int availQty = data.getInt("available_qty");
            boolean isDisabled = data.getBoolean("is_disabled");

            mDatas.get(position).maximum = maximum;
            mDatas.get(position).stock = stock;
            mDatas.get(position).available_qty = availQty;
            mDatas.get(position).is_disabled = isDisabled;

            if (!isDisabled) {
                // Clamps the quantity to the tighter limit. With stock true, maximum 3 and
                // available 10, the quantity becomes 3 and the limit hint shows. With maximum 10
                // and available 4, it becomes 4 and the remaining-stock hint shows. An unstocked
                // product gets max(maximum, 1), so a maximum of 0 yields 1. A stocked product with
                // maximum 0 takes the available quantity.
                if (stock && maximum > 0) {
                    if (mDatas.get(position).maximum < mDatas.get(position).available_qty) {
                        Toast.makeText(mContext,
                                "限购" + mDatas.get(position).maximum + "件", Toast.LENGTH_SHORT).show();
                        mDatas.get(position).quantity = mDatas.get(position).maximum;
                        viewHolder.hint.setText("限购" + mDatas.get(position).maximum + "件");
                    } else {
                        mDatas.get(position).quantity = mDatas.get(position).available_qty;
                        Toast.makeText(mContext,
                                "仅剩库存" + mDatas.get(position).available_qty + "件", Toast.LENGTH_SHORT).show();
                        viewHolder.hint.setText("仅剩库存" + mDatas.get(position).available_qty + "件");
                    }
                } else if (!stock) {
                    mDatas.get(position).quantity = Math.max(mDatas.get(position).maximum, 1);
                } else {
                    mDatas.get(position).quantity = mDatas.get(position).available_qty;
                }
                // Plus is faded in every outcome that is not disabled, and the field shows the
                // clamped quantity.
                viewHolder.plus.setAlpha(0.4f);
                viewHolder.quantityEdit.setText(mDatas.get(position).quantity + "");
            } else {
                // For a disabled product the quantity is left as it is, the field is disabled, and
                // both buttons are faded.
                viewHolder.hint.setText("商品已失效");
                viewHolder.quantityEdit.setEnabled(false);
                viewHolder.plus.setAlpha(0.4f);
                viewHolder.minus.setAlpha(0.4f);
            }

        }
    }

    /**
     * Its fields are filled by resource id through ButterKnife.inject in getView.
     */
    class ViewHolder {
        @InjectView(R.id.cart_item_checkbox)
        CheckBox checkbox;
        @InjectView(R.id.cart_item_pic)
        ImageView image;
        @InjectView(R.id.cart_item_title)
        TextView title;
        @InjectView(R.id.cart_item_plus)
        ImageView plus;
        @InjectView(R.id.cart_item_minus)
        ImageView minus;
        @InjectView(R.id.cart_item_quantity_edittext)
        EditText quantityEdit;
        @InjectView(R.id.cart_item_price)
        TextView price;
        @InjectView(R.id.cart_item_point)
        TextView point;
        @InjectView(R.id.cart_item_quantity)
        TextView quantity;
        @InjectView(R.id.cart_item_edit_container)
        View editContainer;
        @InjectView(R.id.cart_item_delete)
        ImageView delete;
        @InjectView(R.id.cart_item_hint)
        TextView hint;
    }

    /**
     * Shows a confirmation dialog. Only the positive button sends the delete request; the negative
     * button just closes the dialog.
     */
    private void showDeleteAlertDialog(final View view, final int position) {
        final MaterialDialog alert = new MaterialDialog(mContext)
                .setTitle("提示")
                .setMessage("确认要删除吗？");
        alert.setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                view.setClickable(false);
                List<CartProduct> deleteList = new ArrayList<CartProduct>();
                deleteList.add(mDatas.get(position));
                CartConnectionManager.deleteProductsFromCart(deleteList, new JalnoriaConnectionManager.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        view.setClickable(true);
                        // Removes the entry at the same index from both lists to keep them
                        // aligned, then redraws, reports the new selection and updates the
                        // toolbar.
                        mDatas.remove(position);
                        mCheckStatus.remove(position);
                        notifyDataSetChanged();
                        updateStatus();
                        mContext.initToolBar("购物车（" + CartActivity.countProducts(mDatas) + "）");
                        alert.dismiss();
                    }

                    @Override
                    public void onException(ConnectionException error) {
                        view.setClickable(true);
                        // On failure both lists stay unchanged; the dialog closes after a toast.
                        Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();
                        alert.dismiss();
                    }
                });
            }
        });
        alert.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * isAllChecked is true only when every flag is set and the list is not empty. An empty cart
     * reports false. The loop runs to mDatas.size() while indexing mCheckStatus, so it relies on
     * both lists having the same length.
     */
    private void updateStatus() {
        boolean isAllChecked = true;
        for (int i = 0; i < mDatas.size(); i++) {
            if (!mCheckStatus.get(i).status) {
                isAllChecked = false;
            }
        }
        if (mDatas.size() == 0) {
            isAllChecked = false;
        }
        if (mOnCheckedStatusChangeListener != null) {
            mOnCheckedStatusChangeListener.onCheckStatusChanged(isAllChecked, getSelectedProduct());
        }
    }

    /**
     * Collects the products whose flag is set, in list order.
     */
    public ArrayList<CartProduct> getSelectedProduct() {
        ArrayList<CartProduct> result = new ArrayList<CartProduct>();
        for (int i = 0; i < mCheckStatus.size(); i++) {
            if (mCheckStatus.get(i).status) {
                result.add(mDatas.get(i));
            }
        }
        return result;
    }

    /**
     * A mutable box, so the checkbox listener can change a row's state in place.
     */
    class CheckBoxStatus {
        boolean status;

        public CheckBoxStatus(boolean status) {
            this.status = status;
        }
    }

    /**
     * Called from updateStatus whenever a flag, a quantity or the list changes.
     */
    public static interface OnCheckedStatusChangeListener {
        void onCheckStatusChanged(boolean isAllChecked, List<CartProduct> selectedProductList);
    }

    public enum Status {
        NORMAL, EDIT
    }
}
