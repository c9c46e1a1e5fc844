/*
 * Shows an order's payment page, with order details, voucher and wallet deductions and a list of
 * payment methods, then submits the choice and completes payment in an embedded web page. initData
 * reads the Order argument, splits its methods into visible and hidden lists, preselects the first
 * visible one and calls refreshAmounts, which keeps voucherAmount, platMoneyUsed and
 * remainingAmount current for the pay button. The pay click sends these to
 * PayController.submitOrder, and the SignUrl it returns is stored, supplies callback URLs and
 * orientation, and starts payment. PayController then reports back through the PayView methods,
 * which notify the game's listener, log analytics and finish the host activity.
 */
package com.pelmevo.gamesdk.ui.account2;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevo.gamesdk.analytics.AnalyticsTracker;
import com.pelmevo.gamesdk.analytics.AppsFlyerTracker;
import com.pelmevo.gamesdk.analytics.FirebaseTracker;
import com.pelmevo.gamesdk.bean.Order;
import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.bean.SignUrl;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.core.PayController;
import com.pelmevo.gamesdk.core.view.PayView;
import com.pelmevo.gamesdk.api.HttpClient;
import com.pelmevo.gamesdk.open.interfaces.OnPayListener;
import com.pelmevo.gamesdk.ui.account.VoucherDialog;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.ui.widget.pay.H5PayWebView;
import com.pelmevo.gamesdk.utils.Logger;
import com.pelmevo.gamesdk.utils.MoneyUtil;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayDialog extends BaseFragment implements View.OnClickListener, PayView {

    PayController payController;

    RelativeLayout payButton;

    //代金卷
    View couponLayout;

    private boolean paying;
    //訂單
    TextView orderNumberText;
    TextView orderNameText;
    //平台幣
    View platMoneyLayout;
    //平台幣餘額
    TextView platMoneyTotalText;
    //平台幣
    CompoundButton platMoneyCheckBox;
    //平台幣抵扣
    TextView platMoneyStatusText;
    //代金卷
    TextView voucherStatusText;

    /**
     * Sum of the selected vouchers' money in whole units, rebuilt from zero by every
     * refreshAmounts call; the pay request multiplies it by 100.
     */
    private double voucherAmount;
    /**
     * Wallet amount applied, in the order's hundredths; stays 0 unless the wallet box is checked,
     * and is sent as String.valueOf of a double, so 7000 goes out as "7000.0".
     */
    private double platMoneyUsed;

    private Order order;
    /**
     * Stays null until submitOrder returns; once set, isBackEnabled cancels the order instead of
     * taking the normal back path.
     */
    private SignUrl signUrl;

    /**
     * Replaced wholesale by each voucher-dialog result; its ids form the voucher request
     * parameter.
     */
    private List<Order.VoucherItem> selectedVouchers =new ArrayList<>();
    /**
     * Methods whose hide flag is 0, in the order's own list order, and later also the hidden ones
     * once the show-all row is tapped. The selection lives in each PayMethod's select flag, not in
     * an index.
     */
    private final List<Order.PayMethod> payMethods = new ArrayList<>();
    /**
     * Methods with a nonzero hide flag, shown only after the show-all row is tapped.
     */
    private final List<Order.PayMethod> hiddenPayMethods = new ArrayList<>();
    //支付方式
    private LinearLayout payMethodContainer;
    /**
     * Set from the select flags on each pay click, and read again in onPaySuccess for the
     * analytics payment name.
     */
    public Order.PayMethod selectedPayMethod;
    /**
     * Amount still owed in hundredths after vouchers and wallet; the wallet checkbox listener
     * compares the balance against it.
     */
    private double remainingAmount;
    private TextView amountHintText;
    private TextView payMethodHintText;
    private View successLayout;
    private H5PayWebView payWebView;
    private TextView totalAmountText;
    View allPayMethodsLayout;

    /**
     * Rebuilds every row from payMethods, so any change to the list or to a select flag needs a
     * new call to show up. The recommended badge goes on the first row only, because the child
     * count is read before that row is added, and the divider is dropped on the last row.
     */
    private void renderPayMethods() {
        payMethodContainer.removeAllViews();

        for (int i = 0; i < payMethods.size(); i++) {
            Order.PayMethod payMethod = payMethods.get(i);
            Logger.logWithTag("PayMethod", payMethod.getName());

            final View itemView = inflater.inflate(ResourceUtils.getLayoutId(context, "trl_item_pay_method"), null);
            itemView.setTag(payMethod);
            ImageView ivIcon = itemView.findViewById(ResourceUtils.getViewId(context, "trl_item_pay_method_icon"));
            ImageView ivCheck = itemView.findViewById(ResourceUtils.getViewId(context, "iv_check_trl"));
            TextView tvName = itemView.findViewById(ResourceUtils.getViewId(context, "tv_name_trl"));
            TextView tvTuijian = itemView.findViewById(ResourceUtils.getViewId(context, "trl_item_pay_method_tuijian"));
            TextView tvNote = itemView.findViewById(ResourceUtils.getViewId(context, "trl_item_pay_method_tv_des_trl"));
            View viewDevide = itemView.findViewById(ResourceUtils.getViewId(context, "view_devide1"));
            if (TextUtils.isEmpty(payMethod.getNote())) {
                tvNote.setVisibility(View.GONE);
            } else {
                tvNote.setText(payMethod.getNote());
                tvNote.setVisibility(View.VISIBLE);
            }
            tvTuijian.setVisibility(payMethodContainer.getChildCount() == 0 ? View.VISIBLE : View.GONE);
            if (i == payMethods.size()-1) {
                viewDevide.setVisibility(View.GONE);
            } else {
                viewDevide.setVisibility(View.VISIBLE);
            }
            tvName.setText(payMethod.getName());
            ivCheck.setVisibility(payMethod.isSelect() ? View.VISIBLE : View.GONE);
            // The selected method's real amount string replaces the total text, so with no
            // selected method the total keeps its previous value.
            if (payMethod.isSelect()) {
                totalAmountText.setText(payMethod.getRealamount());
            }
            // The icon arrives as Base64 text without padding or line wraps; if decoding throws,
            // the default pay icon is shown instead.
            try {
                byte[] imageData = Base64.decode(payMethod.getIcon(), Base64.NO_PADDING | Base64.NO_WRAP);
                ivIcon.setImageBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
            } catch (Exception e) {
                e.printStackTrace();
                ivIcon.setImageResource(ResourceUtils.getDrawableId(context, "jjy_icon_def_pay_icon"));
            }
            payMethodContainer.addView(itemView);
            // A tap clears every select flag, marks the row's own method through its tag and
            // redraws the whole list, so after a tap exactly one entry of payMethods is selected.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (Order.PayMethod pm : payMethods) {
                        pm.setSelect(false);
                    }
                    Order.PayMethod itemMethod = (Order.PayMethod) itemView.getTag();
                    itemMethod.setSelect(true);
                    renderPayMethods();
                }
            });
        }
    }

    /**
     * 關閉支付頁面
     */
    private void dismissDialog() {
        // Releases the web view, then finishes the host activity, which closes the whole payment
        // page rather than only this fragment.
        Logger.log("PayDialog onDismiss");
        payWebView.release();
        activity.finish();
    }
    @Override
    public void onPaySuccess(Order order) {
        // The game's listener gets the game-side order id from getCpOrder; without a listener that
        // step is skipped and the analytics still run.
        OnPayListener listener = GameSdkManager.getInstance().getPayListener();
        if (listener != null) {
            listener.complete(order.getCpOrder());
        }
        Bundle bundle = new Bundle();
        bundle.putString("Item_id", order.getItem_id());
        bundle.putString("Item_name", order.getItem_name());
        bundle.putString("Amount", order.getAmount() + "");
        bundle.putString("Orderid", order.getOrderid());
        FirebaseTracker.getInstance().logEvent("payComplete", bundle);

        // Uses the method chosen at the last pay click as the payment name, with a quantity of 1
        // and the yen sign as currency.
        AnalyticsTracker.trackPurchase("pay", order.getItem_name(), order.getItem_id(), 1, selectedPayMethod.getName(), "¥", true, order.getAmount());

        AppsFlyerTracker.logPurchase(order.getAmount(), order.getItem_id());
        dismissDialog();
    }

    @Override
    public void onPayFailed(String result) {
        // A failure closes the page without calling the game's listener.
        dismissDialog();
    }

    @Override
    public void loadPayUrl(String url, String cookie) {
        // Without a network only a toast is shown, and the web view stays hidden.
        if (!HttpClient.isNetworkAvailable(context)) {
            ToastUtils.show("網絡異常");
            return;
        }
        payWebView.configureWebView();
        payWebView.setVisibility(View.VISIBLE);
        Logger.logWithTag("PAYLoadUrl",url);
        payWebView.loadPage(url);
    }

    @Override
    public void onPayCancel(Order order) {
        // Mirrors onPaySuccess with the listener's cancel call and a payCancel event, and skips
        // the purchase trackers.
        OnPayListener listener = GameSdkManager.getInstance().getPayListener();
        if (listener != null) {
            listener.cancel(order.getCpOrder());
        }

        Bundle bundle = new Bundle();
        bundle.putString("Item_id", order.getItem_id());
        bundle.putString("Item_name", order.getItem_name());
        bundle.putString("Amount", order.getAmount() + "");
        bundle.putString("Orderid", order.getOrderid());
        FirebaseTracker.getInstance().logEvent("payCancel", bundle);
        dismissDialog();
    }

    @Override
    public void initData() {
        setTitle("儲值中心");

        // The fragment must be created with a serializable Order under the key "Order"; every step
        // below reads it.
        order = (Order) getArguments().getSerializable("Order");
        payController = new PayController(activity, order, this);

        couponLayout = rootView.findViewById(ResourceUtils.getViewId(context, "rl_coupon_trl"));
        orderNumberText = rootView.findViewById(ResourceUtils.getViewId(context, "tv_order_num_trl"));
        orderNameText = rootView.findViewById(ResourceUtils.getViewId(context, "tv_order_name_trl"));
        platMoneyLayout = rootView.findViewById(ResourceUtils.getViewId(context, "rl_platmoney_trl"));
        platMoneyStatusText = rootView.findViewById(ResourceUtils.getViewId(context, "tv_platmoney_yes_no_trl"));
        platMoneyTotalText = rootView.findViewById(ResourceUtils.getViewId(context, "tv_platmoney_total_trl"));
        platMoneyCheckBox = rootView.findViewById(ResourceUtils.getViewId(context, "platmoney_imageview_trl"));
        voucherStatusText = rootView.findViewById(ResourceUtils.getViewId(context, "tv_yes_no_trl"));
        payButton = rootView.findViewById(ResourceUtils.getViewId(context, "rl_pay_trl"));
        payMethodHintText = rootView.findViewById(ResourceUtils.getViewId(context, "tv_pay_pay_platform_seletor_hint"));
        //支付方式
        payMethodContainer = rootView.findViewById(ResourceUtils.getViewId(context, "trl_item_pay_method_land"));
        allPayMethodsLayout = rootView.findViewById(ResourceUtils.getViewId(context, "trl_pay_port_layout_show_all_paymethod"));
        totalAmountText = rootView.findViewById(ResourceUtils.getViewId(context, "tv_total_amount_trl"));
        payWebView = rootView.findViewById(ResourceUtils.getViewId(context, "web_webview_trl"));
        payWebView.setPayDialog(this);
        successLayout = rootView.findViewById(ResourceUtils.getViewId(context, "rl_sucess_trl"));

        payButton.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        allPayMethodsLayout.setOnClickListener(this);

        platMoneyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The balance is checked against the amount left after vouchers, which the last
                // refreshAmounts computed with the box unchecked. Unchecking here fires this
                // listener again, so refreshAmounts runs twice.
                if (isChecked && remainingAmount > order.getPlatmoney()) {
                    ToastUtils.show("余额不足");
                    platMoneyCheckBox.setChecked(false);
                }

                refreshAmounts();
            }
        });

        // Hide flag 0 lists a method at once; any other value puts it behind the show-all row.
        List<Order.PayMethod> list = order.getMyPayList();
        for (Order.PayMethod payMethod : list) {
            if (payMethod.getHide() == 0) {
                payMethods.add(payMethod);
            } else {
                hiddenPayMethods.add(payMethod);
            }
        }
        // Preselects the first visible method so paying works without a tap; with no visible
        // methods nothing is selected and the pay click only shows a toast.
        if (payMethods.size() > 0) {
            payMethods.get(0).setSelect(true);
        }
        allPayMethodsLayout.setVisibility(hiddenPayMethods.size() > 0 ? View.VISIBLE : View.GONE);
        renderPayMethods();

        // Runs after the checkbox listener is attached, so remainingAmount holds a value before
        // the wallet box can be checked.
        refreshAmounts();

    }

    @Override
    public String getLayoutName() {
        return "trl_pay_layout";
    }

    /**
     * Recomputes everything from the order, the chosen vouchers and the wallet box. Amounts are in
     * hundredths, voucher money in whole units: amount 10000, vouchers worth 30 and a checked
     * wallet with balance 20000 give 7000 to the wallet and 0 remaining.
     */
    public void refreshAmounts() {
        // The wallet row shows only for a positive balance; its deduction text is reset here and
        // rewritten below only when the box is checked.
        platMoneyLayout.setVisibility(order.getPlatmoney() > 0 ? View.VISIBLE : View.GONE);
        platMoneyStatusText.setText("錢包抵扣:0");
        orderNameText.setText(order.getItem_name());
        orderNumberText.setText(order.getOrderid());
        platMoneyTotalText.setText(String.format("錢包(餘額:%s)", order.getPlatmoney()));

        // 应付金额
        remainingAmount = order.getAmount();
        // 代金劵抵扣
        voucherAmount = 0;
        // 平台币抵扣
        platMoneyUsed = 0;
        // With no vouchers chosen, the text shows how many the order offers; otherwise their money
        // is summed through MoneyUtil.
        if (selectedVouchers.size() == 0) {
            voucherStatusText.setText(String.format("有%s張可用代金券",order.getVoucher().getVoucherlist().size()));
        } else {
            for (Order.VoucherItem item : selectedVouchers) {
                voucherAmount = MoneyUtil.add(voucherAmount, item.getMoney());
            }
            voucherStatusText.setText("已選代金券$"+MoneyUtil.format(voucherAmount));

        }
        // Vouchers are converted to hundredths before subtracting: vouchers worth 120 on an amount
        // of 10000 give -2000, which is clamped to 0 and leaves nothing for the wallet.
        remainingAmount = MoneyUtil.subtract(remainingAmount, MoneyUtil.multiply(voucherAmount, 100, 2));
        //当代金卷抵扣 超过订单金额时 会出现负数
        remainingAmount = remainingAmount < 0 ? 0: remainingAmount;

        if (platMoneyCheckBox.isChecked()) {
            platMoneyUsed = Math.min(remainingAmount, order.getPlatmoney());
            platMoneyStatusText.setText(String.format("錢包抵扣:%s", (long)platMoneyUsed));
        }
        Log.d("需要支付的平台幣",""+platMoneyUsed);
        // platMoneyUsed never exceeds remainingAmount, so the result stays at or above 0.
        remainingAmount -= platMoneyUsed;
    }

    /**
     * Releases the web view, then hands the order and its game-side id to
     * PayController.cancelOrder.
     */
    public void cancelPayment() {
        payWebView.release();
        payController.cancelOrder(order, order.getCpOrder());
    }

    @Override
    public boolean isBackEnabled() {

        if (signUrl != null) {
            //提交了订单，表示 支付方式已经选定，则应取消订单
            cancelPayment();
            // Returning false skips super.isBackEnabled once an order has been submitted.
            return false;
        }
        return super.isBackEnabled();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == couponLayout.getId()) {
            // The voucher dialog delivers its list through onCallback; a new choice unchecks the
            // wallet box and recomputes, so the wallet share is never left sized for the old
            // voucher total.
            new VoucherDialog(context, order, new PublicBean() {
                public void onVouchersSelected(List<Order.VoucherItem> list) {
                    selectedVouchers.clear();
                    selectedVouchers.addAll(list);
                    platMoneyCheckBox.setChecked(false);
                    refreshAmounts();
                }

                @Override
                public void onCallback(Object o) {
                    onVouchersSelected((List<Order.VoucherItem>) o);
                }
            }).show();
        } else if (id == payButton.getId()) {
            if (order == null) {
                return;
            }
            // Cleared first, so a choice from an earlier click is never reused.
            selectedPayMethod = null;
            for (Order.PayMethod payMethod : payMethods) {
                if (payMethod.isSelect()) {
                    selectedPayMethod = payMethod;
                    break;
                }
            }

            if (selectedPayMethod == null) {
                ToastUtils.show("請選擇支付方式");
                return;
            }

            // Ids are joined with underscores and the trailing one is removed: ids 5 and 9 give
            // "5_9", and no vouchers give an empty string.
            StringBuilder voucherIds = new StringBuilder();
            for (Order.VoucherItem item : selectedVouchers) {
                voucherIds.append(item.getVoucherid()).append("_");
            }
            if (voucherIds.length() > 0) {
                voucherIds.deleteCharAt(voucherIds.length() - 1);
            }
            Log.d("訂單號:",order.getOrderid());
            Log.d("需要支付的代金券金額:",""+voucherAmount);
            Log.d("需要支付的代金券id:",voucherIds.toString());
            Log.d("需要支付的平台幣金額:",""+platMoneyUsed);
            Log.d("支付類型:",selectedPayMethod.getPayid());

            Map<String, String> params = new HashMap<>();
            params.put("orderid", order.getOrderid());
            // cost carries the voucher total in hundredths with two decimals, the same unit as the
            // order amount.
            params.put("cost", String.valueOf(MoneyUtil.multiply(voucherAmount,100,2)));
            params.put("voucher", voucherIds.toString());
            params.put("platmoney", String.valueOf(platMoneyUsed));
            params.put("payid", selectedPayMethod.getPayid());

            //commit pay order call url
            payController.submitOrder(params, new PublicBean() {
                // signUrl is assigned before the callback URLs are read, so a failure there still
                // leaves it set for back handling; the callback URL field holds several URLs
                // separated by "|".
                public void onSignUrl(SignUrl url) {
                    try {
                        signUrl = url;
                        payWebView.setmCallbackurl(signUrl.getPay().getCallbackurl().split("\\|"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Orientation 1 means portrait and any other value landscape; it is applied
                    // before startPay.
                    activity.setRequestedOrientation(selectedPayMethod.getOrientation() == 1 ?  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    payController.startPay(url);
                }

                @Override
                public void onCallback(Object o) {
                    onSignUrl((SignUrl) o);
                }
            });
        } else if (id == allPayMethodsLayout.getId()) {
            // The show-all row hides itself once tapped, so the hidden methods are appended one
            // time, after the visible ones.
            allPayMethodsLayout.setVisibility(View.GONE);
            payMethods.addAll(hiddenPayMethods);
            renderPayMethods();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title bar, and portrait shows it again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏 隐藏头部导航
            rootView.findViewById(ResourceUtils.getViewId(context, "trl_pay_port_layout_title_top")).setVisibility(View.GONE);
        } else {
            //竖屏
            rootView.findViewById(ResourceUtils.getViewId(context, "trl_pay_port_layout_title_top")).setVisibility(View.VISIBLE);
        }
    }

}
