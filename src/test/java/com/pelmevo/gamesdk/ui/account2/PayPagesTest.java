/*
 * Robolectric tests for the pay flow the game starts through JJYXPay, the voucher dialog and the
 * payment records list, all served by the stub game server. pay() turns a fixed order into the
 * SDK's pay page. That page lists pay methods, vouchers and the wallet, then loads the web payment
 * in a WebView. The outcome reaches the game as a JSON onPayResult message read back through Sdk.
 * VoucherDialog is also driven alone over a hand-built order to check its selection limits, and
 * the records test creates and pays orders directly through GameApi before paging and filtering
 * them by month.
 */
package com.pelmevo.gamesdk.ui.account2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.melmetor.elvatix.bean.PayParams;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.plugin.JJYXPay;
import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.Order;
import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.constant.ApiConstants;
import com.pelmevo.gamesdk.ui.account.VoucherDialog;
import com.pelmevo.gamesdk.ui.activity.ContainerActivity;
import com.pelmevo.gamesdk.ui.widget.xlistview.XListView;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServers;
import testsupport.AccountFlows;
import testsupport.Sdk;
import testsupport.SdkTestBase;

import static com.pelmevo.gamesdk.ui.account2.PersonCentreTest.openCentre;
import static com.pelmevo.gamesdk.ui.account2.PersonCentreTest.tapRow;
import static com.pelmevo.gamesdk.ui.account2.PersonCentreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.CentreFlows.click;
import static testsupport.CentreFlows.game;
import static testsupport.CentreFlows.login;
import static testsupport.CentreFlows.open;
import static testsupport.CentreFlows.start;
import static testsupport.CentreFlows.view;

@RunWith(RobolectricTestRunner.class)
public class PayPagesTest extends SdkTestBase {

    @Before
    public void setUp() throws Exception {
        start();
    }

    /** The game buys 60 gems for 6.00 (600 hundredths); the pay page the SDK opens for it. */
    static ContainerActivity pay(String cpOrder) throws Exception {
        PayParams params = new PayParams();
        params.setCporderID(cpOrder);
        params.setPrice(600);
        params.setProductId("gem60");
        params.setProductName("60 gems");
        params.setServerId("s1");
        params.setRoleId("r1");
        params.setRoleName("hero");
        // no extension: the game need not send one
        JJYXPay.getInstance().pay(params);
        // The pay call starts an activity from the game asynchronously, so the test waits until
        // one is queued before opening it.
        Sdk.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        return open(game, 22);
    }

    /**
     * Looks up a view inside one pay-method row; the id is a resource name resolved against the
     * game at run time.
     */
    static View row(ViewGroup methods, int index, String id) {
        return methods.getChildAt(index).findViewById(ResourceUtils.getViewId(game, id));
    }

    /**
     * Blocks until the SDK sends the game an onPayResult message, then parses its JSON into a
     * PayResult.
     */
    static PayResult awaitPayResult() throws InterruptedException {
        return new Gson().fromJson(Sdk.awaitUnity("onPayResult"), PayResult.class);
    }

    @Test
    public void payPageShowsTheOrderAndMethodsRefusesAShortWalletAndBackingOutCancels() throws Exception {
        User user = login(1);
        // A balance of 300 is less than the 600 order, which is what makes the wallet refuse
        // below.
        StubServers.game.addWallet(user.getUid(), 300);
        ContainerActivity page = pay("CP-A" + user.getUid());
        assertEquals("60 gems", text(page, "tv_order_name_trl"));
        // The SDK's own order number, distinct from the game's CP-A order, begins with P and is
        // what the web pay URL ends with.
        assertTrue(text(page, "tv_order_num_trl").startsWith("P"));
        assertEquals("有1張可用代金券", text(page, "tv_yes_no_trl"));

        // Only the recommended method shows at first, already checked; the show-all link adds the
        // second and hides itself.
        LinearLayout methods = view(page, "trl_item_pay_method_land");
        assertEquals(1, methods.getChildCount());
        assertEquals("信用卡", ((android.widget.TextView) row(methods, 0, "tv_name_trl")).getText().toString());
        assertEquals(View.VISIBLE, row(methods, 0, "trl_item_pay_method_tuijian").getVisibility());
        assertEquals(View.VISIBLE, row(methods, 0, "iv_check_trl").getVisibility());
        assertEquals("6.00", text(page, "tv_total_amount_trl"));
        click(page, "trl_pay_port_layout_show_all_paymethod");
        assertEquals(View.GONE, view(page, "trl_pay_port_layout_show_all_paymethod").getVisibility());
        assertEquals(2, methods.getChildCount());
        // Selecting the second row moves the check mark to it, while the recommended tag stays on
        // the first. Row 0 is then picked again so the rest runs with the first method.
        methods.getChildAt(1).performClick();
        assertEquals(View.GONE, row(methods, 0, "iv_check_trl").getVisibility());
        assertEquals(View.VISIBLE, row(methods, 1, "iv_check_trl").getVisibility());
        assertEquals(View.GONE, row(methods, 1, "trl_item_pay_method_tuijian").getVisibility());
        methods.getChildAt(0).performClick();

        assertEquals("錢包(餘額:300.0)", text(page, "tv_platmoney_total_trl"));
        CompoundButton wallet = view(page, "platmoney_imageview_trl");
        // Checking the wallet with a balance below the amount due is refused: the toast shows, the
        // box stays unchecked and the deduction stays 0.
        wallet.performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(wallet.isChecked());
        assertEquals("錢包抵扣:0", text(page, "tv_platmoney_yes_no_trl"));

        // Paying loads the web payment for the SDK order into the page's WebView, which is awaited
        // until visible.
        click(page, "rl_pay_trl");
        WebView web = view(page, "web_webview_trl");
        Sdk.await(() -> web.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/payment/h5pay?orderid=" + text(page, "tv_order_num_trl")));

        // Earlier Unity messages are dropped so that the result awaited next belongs to this back
        // press. That press reports code 104 with the game's own order id and closes the page.
        Sdk.clearUnity();
        page.onBackPressed();
        PayResult result = awaitPayResult();
        assertEquals(104, result.getCode());
        assertEquals("CP-A" + user.getUid(), result.getOrderID());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aVoucherAndTheWalletPayTheOrderAndTheGameGetsComplete() throws Exception {
        User user = login(1);
        StubServers.game.addWallet(user.getUid(), 300);
        ContainerActivity page = pay("CP-B" + user.getUid());
        CompoundButton wallet = view(page, "platmoney_imageview_trl");
        // The first voucher is worth $5.00, leaving 100 of the 600 order, which the 300 wallet can
        // cover.
        pickFirstVoucher(page);
        assertEquals("已選代金券$5.00", text(page, "tv_yes_no_trl"));
        // the wallet need only cover what the voucher leaves of the order
        wallet.performClick();
        assertEquals("錢包抵扣:100", text(page, "tv_platmoney_yes_no_trl"));

        // Choosing a voucher again unchecks the wallet, since its share depends on what the
        // voucher leaves; rechecking gives the same 100.
        pickFirstVoucher(page);
        assertFalse(wallet.isChecked());
        wallet.performClick();
        assertEquals("錢包抵扣:100", text(page, "tv_platmoney_yes_no_trl"));

        Sdk.clearUnity();
        click(page, "rl_pay_trl");
        WebView web = view(page, "web_webview_trl");
        Sdk.await(() -> web.getVisibility() == View.VISIBLE);
        // the web pay page ends on the order's callback URL
        String back = ApiConstants.BASE_URL_OVERRIDE + "/payment/return?orderid=" + text(page, "tv_order_num_trl");
        // The WebView client intercepts the return URL (returns true), and that ends the flow with
        // code 103 for the game's order.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back));
        PayResult result = awaitPayResult();
        assertEquals(103, result.getCode());
        assertEquals("CP-B" + user.getUid(), result.getOrderID());
        assertTrue(page.isFinishing());
    }

    /**
     * Opens the voucher dialog, clicks its first row and confirms; a freshly opened dialog starts
     * with nothing selected, so row 0 ends up chosen.
     */
    static void pickFirstVoucher(ContainerActivity page) {
        click(page, "rl_coupon_trl");
        VoucherDialog vouchers = AccountFlows.shown(VoucherDialog.class);
        ListView list = vouchers.findViewById(ResourceUtils.getViewId(game, "lv_chose_trl"));
        list.getAdapter().getView(0, null, list).performClick();
        vouchers.findViewById(ResourceUtils.getViewId(game, "bt_commit_trl")).performClick();
    }

    @Test
    public void vouchersFollowTheirRules() {
        // Nine vouchers against an amount of 2000: six worth 1, then 12, 10 and 25 at rows 6, 7
        // and 8; the dialog shows totals with two decimals.
        Order order = new Gson().fromJson("{orderid:'P1',amount:2000,voucher:{enabled:1,voucherlist:["
                + "{voucherid:'a',money:1},{voucherid:'b',money:1},{voucherid:'c',money:1},{voucherid:'d',money:1},"
                + "{voucherid:'e',money:1},{voucherid:'f',money:1},{voucherid:'g',money:12},{voucherid:'h',money:10},"
                + "{voucherid:'i',money:25}]}}", Order.class);
        final List<List<Order.VoucherItem>> chosen = new ArrayList<>();
        VoucherDialog dialog = new VoucherDialog(game, order, new PublicBean<List<Order.VoucherItem>>() {
            @Override
            public void onCallback(List<Order.VoucherItem> result) {
                chosen.add(result);
            }
        });
        dialog.show();
        ListView list = dialog.findViewById(ResourceUtils.getViewId(game, "lv_chose_trl"));
        String total = "tv_coupon_amount_trl";
        // Tapping a row toggles it; five 1s total 5.00, and a sixth is refused at the limit of
        // five.
        tap(list, 0, 1, 2, 3, 4);
        tap(list, 5);
        assertEquals("最多選5張，不能再選擇了", ShadowToast.getTextOfLatestToast());
        assertEquals("點數5.00", dialogText(dialog, total));

        // The five 1s are tapped again to clear them, then 12 and 10 are added for 22.00, which is
        // above the order, so one more voucher is refused.
        tap(list, 0, 1, 2, 3, 4, 6, 7);
        assertEquals("點數22.00", dialogText(dialog, total));
        tap(list, 0);
        assertEquals("已經超過訂單金額，不能再選擇了", ShadowToast.getTextOfLatestToast());

        // Swapping the 12 for the 25 next to the 10 is refused because one voucher alone is above
        // the order; dropping the 10 instead leaves the 25 on its own, which is accepted.
        tap(list, 6, 8);
        assertEquals("有單張超過訂單金額，請重新選擇", ShadowToast.getTextOfLatestToast());
        tap(list, 7, 8);
        assertEquals("點數25.00", dialogText(dialog, total));

        // Row 9 lies past the nine vouchers, and tapping it clears the total back to 0.00.
        tap(list, 9);
        assertEquals("點數0.00", dialogText(dialog, total));
        // With the 25 chosen alone, commit first asks for confirmation that the part above the
        // order is not returned; confirming passes the one-voucher list to the callback.
        tap(list, 8);
        dialog.findViewById(ResourceUtils.getViewId(game, "bt_commit_trl")).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("代金券金額大於訂單金額部分不返還", shadowOf(warning).getMessage().toString());
        press(warning, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, chosen.size());
        assertEquals("i", chosen.get(0).get(0).getVoucherid());
        assertEquals(1, chosen.get(0).size());
        // opened again over the same order, nothing is chosen yet
        assertEquals("點數0.00", dialogText(new VoucherDialog(game, order, null), total));
    }

    /** An alert dialog's button; its click reaches the listener through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs the work the click posted, so the listener's effects are visible as soon as this
        // returns.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds each row from the adapter and clicks it, in the order given.
     */
    static void tap(ListView list, int... rows) {
        for (int row : rows) {
            list.getAdapter().getView(row, null, list).performClick();
        }
    }

    static String dialogText(android.app.Dialog dialog, String id) {
        return ((android.widget.TextView) dialog.findViewById(ResourceUtils.getViewId(game, id))).getText().toString();
    }

    @Test
    public void payRecordsLoadPageByPageAndByMonth() throws Exception {
        User user = login(1);
        ContainerActivity centre = openCentre();
        tapRow(centre, "儲值記錄");
        ContainerActivity records = open(game, 14);
        // With no orders yet, the empty notice appears once loading ends.
        Sdk.await(() -> view(records, "tv_none").getVisibility() == View.VISIBLE);
        records.finish();

        String newest = null;
        // Twelve orders are created, submitted by card with no voucher or wallet, and marked paid
        // on the stub, which is more than one page of ten. newest keeps the last order id.
        for (int i = 0; i < 12; i++) {
            Map<String, String> create = new HashMap<>();
            create.put("cporder", "R" + i + "-" + user.getUid());
            create.put("amount", "600");
            create.put("item_id", "gem60");
            create.put("item_name", "60 gems");
            newest = GameApi.getInstance().createOrder(create).blockingFirst().getResult().getOrderid();
            Map<String, String> submit = new HashMap<>();
            submit.put("orderid", newest);
            submit.put("cost", "0");
            submit.put("voucher", "");
            submit.put("platmoney", "0");
            submit.put("payid", "card");
            GameApi.getInstance().submitOrder(submit).blockingFirst();
            assertTrue(StubServers.game.payOrder(newest));
        }
        tapRow(centre, "儲值記錄");
        ContainerActivity page = open(game, 14);
        XListView list = view(page, "lv_record");
        // The first load stops at 10 rows, with the newest order listed first.
        Sdk.await(() -> list.getCount() == 10);
        assertEquals(View.GONE, view(page, "tv_none").getVisibility());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(newest, PersonCentreTest.text(first, "tv_order_num_trl"));
        assertEquals("6.0點數", PersonCentreTest.text(first, "tv_order_amount_trl"));
        assertEquals("信用卡支付", PersonCentreTest.text(first, "tv_order_paytye_trl"));
        // Reaching the end loads the remaining 2.
        scrollToEnd(list);
        Sdk.await(() -> list.getCount() == 12);

        Calendar now = Calendar.getInstance();
        click(page, "tv_chose");
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker date = find(picker.getWindow().getDecorView(), DatePicker.class);
        // A day in the same month a year back has no orders, so the list empties; Calendar months
        // count from 0, hence the +1 in the label.
        date.updateDate(now.get(Calendar.YEAR) - 1, now.get(Calendar.MONTH), 1);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals((now.get(Calendar.YEAR) - 1) + "-" + (now.get(Calendar.MONTH) + 1), text(page, "tv_chose"));
        Sdk.await(() -> view(page, "tv_none").getVisibility() == View.VISIBLE);
        assertEquals(0, list.getCount());

        // The same picker dialog and its DatePicker are reused here, relying on the same dialog
        // being shown again.
        click(page, "tv_chose");
        date.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        Sdk.await(() -> list.getCount() == 10);
        scrollToEnd(list);
        Sdk.await(() -> list.getCount() == 12);
        click(page, "tv_chose");
        // The neutral button clears the filter, restoring the label and the unfiltered first page.
        press(picker, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("篩選", text(page, "tv_chose"));
        Sdk.await(() -> list.getCount() == 10);
    }

    /** The list laid out tall enough to show every row, as when scrolled to its end, and the scroll at rest. */
    static void scrollToEnd(XListView list) {
        // An exact height of 50000 lets every loaded row be laid out, so the last row counts as
        // shown; the idle scroll event then makes the list check whether it reached its end.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 50000);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first, checking a view before its children, and returns the first view of
        // the type, or null; a view that is not a group skips the loop.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
