/*
 * Lets the user tick vouchers against an order and returns the ticked ones through a callback. The
 * constructor shows the order total and builds VoucherAdapter over a copy of the order's voucher
 * list plus one sentinel item. The adapter also receives the coupon-total text view. On commit,
 * the adapter's selected total is compared with the order total, and the user is asked to confirm
 * when the vouchers exceed it. submitSelection then collects the checked items from the original
 * list.
 */
package com.pelmevo.gamesdk.ui.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmevo.gamesdk.constant.Constants;
import com.pelmevo.gamesdk.bean.Order;
import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.ui.adapter.VoucherAdapter;
import com.pelmevo.gamesdk.ui.dialog.BaseDialog;
import com.pelmevo.gamesdk.ui.widget.MyListView;
import com.pelmevo.gamesdk.utils.MoneyUtil;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class VoucherDialog extends BaseDialog implements View.OnClickListener {
    TextView orderAmountText;
    TextView couponAmountText;
    MyListView voucherList;
    Button commitButton;

    VoucherAdapter voucherAdapter;
    private PublicBean<List<Order.VoucherItem>> callback;
    private Order order;//订单数据
    ArrayList<Order.VoucherItem> vouchers;

    public VoucherDialog(Context context, Order order, PublicBean<List<Order.VoucherItem>> callback) {
        super(context);
        // Because the dialog is not cancelable, it closes only through the commit path.
        setCancelable(false);
        this.order = order;
        this.callback = callback;
        setContentView(inflater.inflate(ResourceUtils.getLayoutId(context, "trl_coupon_layout"), null));


        orderAmountText = contentView.findViewById(ResourceUtils.getViewId(context, "tv_order_amount_trl"));
        couponAmountText = contentView.findViewById(ResourceUtils.getViewId(context, "tv_coupon_amount_trl"));
        voucherList = contentView.findViewById(ResourceUtils.getViewId(context, "lv_chose_trl"));

        commitButton = contentView.findViewById(ResourceUtils.getViewId(context, "bt_commit_trl"));
        commitButton.setOnClickListener(this);

        setTitle("選擇代金券");
        // order.getAmount() is divided by 100 and kept to two decimals for display, e.g. 1999
        // shows as 19.99 after the currency symbol.
        orderAmountText.setText(Constants.CURRENCY_SYMBOL + MoneyUtil.divide(order.getAmount(), 100.0, 2));
        Order.Voucher voucher = order.getVoucher();
        vouchers = voucher.getVoucherlist();//代金券列表
        //末尾追加一个哨兵项，提交时会被排除
        ArrayList<Order.VoucherItem> list = new ArrayList<>(vouchers);
        list.add(new Order.VoucherItem(-1.49654993E08));
        // The copy holds the same item objects as vouchers, so check states set through the
        // adapter are visible when submitSelection reads vouchers.
        voucherAdapter = new VoucherAdapter(context, ResourceUtils.getLayoutId(context, "trl_item_cupon_chose_layout"), order, couponAmountText, list);
        voucherList.setAdapter(voucherAdapter);
    }

    /**
     * Dismisses first, then gathers every checked item whose money is not the sentinel value. If
     * nothing is ticked, the callback receives an empty list rather than null.
     */
    private void submitSelection() {
        dismiss();
        List<Order.VoucherItem> voucherItems = new ArrayList<>();
        for (Order.VoucherItem vo : vouchers) {
            if (vo.isChecked() && vo.getMoney() != -1.49654993E08) {
                voucherItems.add(vo);
            }
        }
        callback.onCallback(voucherItems);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == commitButton.getId()) {//确定
            // This uses the same two-decimal order total that is shown on screen. For example,
            // vouchers of 15 and 10 against 19.99 exceed it and trigger the warning, while a
            // single voucher of 10 submits directly.
            if (voucherAdapter.getSelectedTotal() > MoneyUtil.divide(order.getAmount(), 100.0, 2)) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("提示");
                dialog.setMessage("代金券金額大於訂單金額部分不返還");
                dialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        submitSelection();
                    }
                });
                // Cancel closes only the alert and leaves the voucher selection open for changes.
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                submitSelection();
            }

        }
    }
}
