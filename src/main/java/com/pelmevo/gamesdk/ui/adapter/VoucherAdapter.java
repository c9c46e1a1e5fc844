/*
 * Lets the user pick vouchers for an order and keeps a total label in step. The checked state
 * lives on each VoucherItem, so countSelected, getSelectedTotal and the click rules all read the
 * same list, and each click ends by refreshing the rows and the total text. The entry whose money
 * equals -1.49654993E08 is the no-voucher choice, and selecting it clears all the others.
 */
package com.pelmevo.gamesdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelmevo.gamesdk.bean.Order;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.ui.widget.adapter.BaseListAdapter;
import com.pelmevo.gamesdk.ui.widget.adapter.ViewHolder;
import com.pelmevo.gamesdk.utils.MoneyUtil;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import java.util.List;

public class VoucherAdapter extends BaseListAdapter<Order.VoucherItem> {
    private Order order;
    private TextView totalView;
    private List<Order.VoucherItem> vouchers;

    public VoucherAdapter(Context context, int itemLayoutId, Order order, TextView tvTotalPay, List<Order.VoucherItem> list) {
        super(context, itemLayoutId, list);
        this.order = order;
        this.totalView = tvTotalPay;
        this.vouchers = list;
        // All checks are cleared first, so the label starts at the zero total whatever state the
        // items came with.
        resetChecks();
        totalView.setText("點數"+ MoneyUtil.format(getSelectedTotal()));
    }



    /**
     * Adds the money of each checked item through MoneyUtil.add, e.g. checked items of 10 and 5.5
     * give 15.5.
     */
    public double getSelectedTotal() {
        double total = 0d;
        for (Order.VoucherItem voucherItem : vouchers) {
            if (voucherItem.isChecked())
                total = MoneyUtil.add(total, voucherItem.getMoney());
        }
        return total;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final Order.VoucherItem voucher, int position) {
        TextView discountView = (TextView) viewHolder.getView(ResourceUtils.getViewId(context, "tv_cut_trl"));
        TextView descriptionView = (TextView) viewHolder.getView(ResourceUtils.getViewId(context, "tv_des_trl"));
        CheckBox checkBox = (CheckBox) viewHolder.getView(ResourceUtils.getViewId(context, "cb_chose_trl"));

        final double money = voucher.getMoney();
        // The no-voucher entry gets a fixed label; any other entry shows the amount it saves.
        discountView.setText(money == -1.49654993E08 ? "不使用代金券" : "省" + voucher.getMoney() +"點數:");
        descriptionView.setText(voucher.getDesc());
        checkBox.setChecked(voucher.isChecked());
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking a checked item just unchecks it, with no limit checks.
                if (voucher.isChecked()) {
                    voucher.setChecked(false);
                } else {
                    //如果点击了不用代金券，则其它已点的代金券都清空
                    if (money == -1.49654993E08) {
                        // The no-voucher entry sets the total text itself and returns early,
                        // skipping the limit checks below.
                        for(Order.VoucherItem item : vouchers)item.setChecked(false);
                        voucher.setChecked(true);
                        totalView.setText("點數0.00");
                        notifyDataSetChanged();
                        return;
                    } else {
                        // Picking a real voucher first unchecks the no-voucher entry, so the two
                        // never stay checked together.
                        clearNoCoupon();
                    }
                    // Rules are checked in order: at most 5 vouchers; no more once the selected
                    // total reaches the order amount / 100; and no single voucher that alone
                    // reaches it while others are selected. The total is checked before this
                    // voucher is added. Example: with an amount of 10000 the limit is 100, so with
                    // 60 already selected a 50 voucher is still accepted and the total becomes
                    // 110.
                    if (countSelected() >= 5) {
                        ToastUtils.show("最多選5張，不能再選擇了");
                    } else if (getSelectedTotal() >= order.getAmount() / 100) {
                        //如果已经选的代金券超过了订单的金额总值
                        ToastUtils.show("已經超過訂單金額，不能再選擇了");
                    } else if (voucher.getMoney() >= order.getAmount() / 100 && countSelected() > 0) {
                        //如果当前代金券已经大于订单金额，且已选了其它代金券，则提示重新选择
                        ToastUtils.show("有單張超過訂單金額，請重新選擇");
                    } else {
                        voucher.setChecked(true);
                    }
                }
                notifyDataSetChanged();
                totalView.setText("點數"+ MoneyUtil.format(getSelectedTotal()));
            }
        });
    }

    public int countSelected() {
        int count = 0;
        for (Order.VoucherItem voucher : vouchers) if (voucher.isChecked()) count++;
        return count;
    }

    /**
     * Unchecks only the no-voucher entry and leaves real vouchers as they are.
     */
    public void clearNoCoupon() {
        for (Order.VoucherItem voucher : vouchers)
            if (voucher.getMoney() == -1.49654993E08) voucher.setChecked(false);
    }

    /**
     * Unchecks every voucher and redraws the rows; the total label is not updated here.
     */
    public void resetChecks() {
        for (Order.VoucherItem voucher : vouchers) voucher.setChecked(false);
        notifyDataSetChanged();
    }
}
