/*
 * Checks the web page container that the welfare centre and the agreement links open: the URL it
 * loads, the headers sent with it, how the progress bar follows load progress, which link clicks
 * it handles itself, and how back and close end the page. Headers and URLs are read from
 * ShadowWebView's record of the most recent load only, so each assertion reflects the latest
 * loadUrl call. The second test opens a page with no login and checks that it survives being
 * recreated.
 */
package com.pelmevo.gamesdk.ui.account2;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.melmetor.elvatix.plugin.JJYXUser;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.constant.ApiConstants;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.ui.account.UserAgreementDialog;
import com.pelmevo.gamesdk.ui.activity.ContainerActivity;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import testsupport.SdkTestBase;

import static com.pelmevo.gamesdk.ui.account2.PersonCentreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.CentreFlows.click;
import static testsupport.CentreFlows.game;
import static testsupport.CentreFlows.login;
import static testsupport.CentreFlows.open;
import static testsupport.CentreFlows.recreate;
import static testsupport.CentreFlows.start;
import static testsupport.CentreFlows.view;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest extends SdkTestBase {

    @Before
    public void setUp() throws Exception {
        start();
    }

    @Test
    public void welfareCentreOpensWithTheLoginsHeadersAndBackGoesBackInThePageFirst() throws Exception {
        User user = login(1);
        JJYXUser.getInstance().openWelfareCentre();
        ContainerActivity page = open(game, 1);
        assertEquals("福利中心", text(page, "tv_title_trl"));
        WebView web = view(page, "web_webview");
        ShadowWebView shadow = shadowOf(web);
        String gift = GameSdkManager.getInstance().getInitBean().getGifturl();
        // The gift URL comes from the init data and must equal the stub server override plus the
        // gift path.
        assertEquals(ApiConstants.BASE_URL_OVERRIDE + "/user/gift", gift);
        assertEquals(gift, shadow.getLastLoadedUrl());
        // These headers carry the logged-in user's uid and token along with the app id and
        // version.
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        assertEquals(user.getUid(), headers.get("uid"));
        assertEquals(user.getToken(), headers.get("token"));
        assertEquals("20001", headers.get("appid"));
        assertEquals("6.5.6", headers.get("version"));

        ProgressBar progress = view(page, "pro_progressBar");
        // Progress is fed straight to the chrome client: below 100 the bar shows with that value,
        // and at 100 it hides.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // a link in the page loads with the same headers, and the page keeps its history
        String claim = gift + "?token=" + user.getToken() + "&claim=day";
        // True means the client loaded the link itself, which is why both the last loaded URL and
        // its token header are updated.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, claim));
        assertEquals(claim, shadow.getLastLoadedUrl());
        assertEquals(user.getToken(), shadow.getLastAdditionalHttpHeaders().get("token"));
        // a link to another host is left to the view, which loads it without the headers
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page"));
        // The last loaded URL is still the claim link, so the client made no loadUrl call for the
        // other host.
        assertEquals(claim, shadow.getLastLoadedUrl());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        // a result that no file chooser waits for is let pass
        page.getFragmentManager().findFragmentById(ResourceUtils.getViewId(page, "trl_fragment_container")).onActivityResult(100, 0, null);
        // With two history entries the view can go back once, so the first press goes back in the
        // page; after that step there is nothing left, and the second press finishes the page.
        shadow.pushEntryToHistory(gift);
        shadow.pushEntryToHistory(claim);
        page.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void anAgreementOpensWithoutALoginAndClosesByItsButton() {
        // The listener built with 2 opens the page checked below; passing a null view works
        // because the click does not use its view.
        new UserAgreementDialog.OpenAgreementListener(2).onClick(null);
        ContainerActivity page = open(game, 1);
        assertEquals("隱私協議", text(page, "tv_title_trl"));
        ShadowWebView shadow = shadowOf((WebView) view(page, "web_webview"));
        assertEquals(ApiConstants.BASE_URL_OVERRIDE + "/welcome/mprivacy", shadow.getLastLoadedUrl());
        // With no login, no token header is sent.
        assertFalse(shadow.getLastAdditionalHttpHeaders().containsKey("token"));
        // recreated, as after a rotation: one page, and the old instance is no longer tracked
        ContainerActivity again = recreate(page);
        assertFalse(ContainerActivity.activityStack.contains(page));
        // A single child in the container shows that the fragment was not added a second time on
        // recreation.
        assertEquals(1, ((ViewGroup) view(again, "trl_fragment_container")).getChildCount());
        click(again, "trl_webview_layout_close");
        assertTrue(again.isFinishing());
    }
}
