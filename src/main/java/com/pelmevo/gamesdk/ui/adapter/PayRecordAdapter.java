/*
 * Shows payment-order records in a BaseAdapter list, one row per OrderItem. Rows are inflated from
 * a layout looked up by name through ResourceUtils. Their views are cached in a ViewHolder stored
 * as the row tag, so recycled rows skip the lookups. Each row shows the order id, the time, the
 * amount converted from hundredths, and a payment-method label built from the order's normal and
 * voucher parts.
 */
package com.pelmevo.gamesdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmevo.gamesdk.constant.Constants;
import com.pelmevo.gamesdk.bean.PayRecord;
import com.pelmevo.gamesdk.bean.PayRecord.OrderItem;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import java.util.ArrayList;

public class PayRecordAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PayRecord.OrderItem> orders;
    public PayRecordAdapter(Context context, ArrayList<OrderItem> orders){
        this.context = context;
        this.orders = orders;
    }
    /**
     * Replaces the whole list and refreshes the visible rows.
     */
    public void setOrders(ArrayList<OrderItem> orders){
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // orders must be non-null; an empty list gives zero rows.
        return orders.isEmpty() ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are bound from orders by position in getView, not through getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is built only when there is no recycled view; otherwise the cached holder is
        // reused.
        if (convertView == null) {
            convertView = View.inflate(context, ResourceUtils.getLayoutId(context,"trl_item_record_layout"), null);
            holder = new ViewHolder();
            holder.orderNumView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_order_num_trl"));
            holder.orderTimeView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_order_time_trl"));
            holder.amountView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_order_amount_trl"));
            holder.payTypeView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_order_paytye_trl"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderItem orderItem = orders.get(position);
        holder.orderNumView.setText(orderItem.getOrderid());
        holder.orderTimeView.setText(orderItem.getCtime());
        // Money is stored in hundredths: 1999 shows as 19.99 followed by CURRENCY_UNIT.
        double money = orderItem.getMoney() / 100d;
        holder.amountView.setText(money + Constants.CURRENCY_UNIT);
        // Both amounts arrive as strings and are parsed; a non-numeric string throws
        // NumberFormatException.
        int normalAmount = Integer.parseInt(orderItem.getNomal().getAmount());
        int cuponAmount = Integer.parseInt(orderItem.getVoucher().getAmount());
        String normalType = orderItem.getNomal().getPayid();
        String cuponType = orderItem.getVoucher().getPayid();
        // Names each part with a positive amount: both give normalType支付+cuponType支付, one gives
        // just that part, and neither gives an empty label. Example: normal 500 and voucher 0
        // shows only normalType支付.
        if (normalAmount > 0 && cuponAmount > 0) {
            holder.payTypeView.setText(normalType + "支付" + "+" + cuponType + "支付");
        } else if (normalAmount > 0 && cuponAmount <= 0) {
            holder.payTypeView.setText(normalType + "支付");
        } else if (cuponAmount > 0 && normalAmount <= 0) {
            holder.payTypeView.setText(cuponType + "支付");
        } else {
            holder.payTypeView.setText("");
        }
        return convertView;
    }

    static class ViewHolder {
        TextView orderNumView;
        TextView orderTimeView;
        TextView amountView;
        TextView payTypeView;
    }
}
