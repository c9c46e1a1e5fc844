/*
 * Robolectric tests for the screens that send a verification code: phone login, the three
 * registration tabs, find password by mail or phone, and the country code picker. Codes come from
 * the stub game server. The test reads the last code sent to an address and waits with
 * awaitNewCode for a different one, so a stale code is never used. Code sending has cooldowns held
 * in ApiConstants statics, and tests that send twice reset them. Each flow ends by logging in and
 * checking which account name reaches the game.
 */
package com.pelmevo.gamesdk.ui.account;

import android.widget.ListView;
import android.widget.TextView;

import com.pelmevo.gamesdk.constant.ApiConstants;
import com.pelmevo.gamesdk.ui.view.SelectCountryCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServers;
import testsupport.Sdk;
import testsupport.SdkTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.AccountFlows.*;

/**
 * The screens that send a verification code: phone login, registration, find password, and the
 * country code picker of the phone screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeScreensTest extends SdkTestBase {

    /**
     * Starts the activity before every test.
     */
    @Before
    public void setUp() throws Exception {
        start();
    }

    /**
     * Registration is reached only from the login form's register button.
     */
    private static RegisterDialog openRegister() throws InterruptedException {
        tap(openLoginForm(), "bt_login_regiter_trl");
        return awaitShown(RegisterDialog.class);
    }

    @Test
    public void phoneCodeLoginCountsDownAndLogsInWithTheCode() throws Exception {
        // Creating the phone account already sends a code, so that code is remembered and
        // awaitNewCode waits past it.
        phoneAccount("0911000001", "phonepw1");
        String sent = StubServers.game.lastCode("0911000001");
        LoginTabDialog tabs = openLoginForm();
        tap(tabs, "trl_login_tab_layout_tab2");
        TextView getCode = view(tabs, "tv_phonelogin_getcode_trl");
        // Get-code stays off until a usable phone number is typed.
        assertFalse(getCode.isEnabled());
        type(tabs, "et_phonelogin_phone_trl", "0911000001");
        tap(getCode);
        String code = awaitNewCode("0911000001", sent);
        // After a send, the button turns off and counts down from 60.
        Sdk.await(() -> !getCode.isEnabled());
        assertEquals("重發驗證碼(60)", getCode.getText().toString());
        type(tabs, "et_phonelogin_phone_trl", "0911000001 ");
        assertFalse(getCode.isEnabled());

        // wrong(code) yields a different code, which the stub rejects with the expired-or-wrong
        // toast.
        type(tabs, "et_phonelogin_code_trl", wrong(code));
        tap(tabs, "bt_phonelogin_go_trl");
        awaitToast("驗證碼錯誤或已過期");
        type(tabs, "et_phonelogin_code_trl", code);
        tap(tabs, "bt_phonelogin_go_trl");
        assertEquals("0911000001", awaitLogin());
    }

    @Test
    public void registrationByAccountMailAndPhoneLogsTheNewAccountIn() throws Exception {
        RegisterDialog register = openRegister();
        // An all-digit account name and a password containing a space are each refused on submit
        // with their own toast.
        type(register, "et_regiter_name_trl", "20240101");
        type(register, "et_regiter_passwrod_trl", "abc123");
        tap(register, "bt_regiter_go_trl");
        awaitToast("賬號不能純数字");
        type(register, "et_regiter_name_trl", "newbie01");
        type(register, "et_regiter_passwrod_trl", "abc 123");
        tap(register, "bt_regiter_go_trl");
        awaitToast("密碼不可含空格");
        type(register, "et_regiter_passwrod_trl", "abc1234");
        tap(register, "bt_regiter_go_trl");
        assertEquals("newbie01", awaitLogin());

        register = openRegister();
        tap(register, "trl_login_tab_layout_tab1");
        // The mail tab needs no earlier code to skip, so null is passed.
        type(register, "trl_mailregister_layout_et_mail", "n1@m.tw");
        tap(register, "tv_phonelogin_getcode_trl");
        type(register, "et_phonelogin_code_trl", awaitNewCode("n1@m.tw", null));
        type(register, "trl_mailregister_layout_pass", "mailpw12");
        tap(register, "trl_mailregister_layout_register");
        assertEquals("n1@m.tw", awaitLogin());

        ApiConstants.loginCodeSentTime = 0; // a minute later: the shared code cooldown is over
        register = openRegister();
        tap(register, "trl_login_tab_layout_tab2");
        type(register, "et_phoneregiter_phone_trl", "0922000002");
        tap(register, "tv_phoneregiter_getcode_trl");
        type(register, "et_phoneregiter_code_trl", awaitNewCode("0922000002", null));
        type(register, "trl_phoneregiter_layout_pass", "phonepw2");
        tap(register, "bt_phoneregiter_go_trl");
        assertEquals("0922000002", awaitLogin());
    }

    @Test
    public void findPasswordByMailAndByPhoneSetsTheNewPassword() throws Exception {
        mailAccount("lost01@mail.com", "oldpass1");
        phoneAccount("13900000001", "oldpass2");
        tap(openLoginForm(), "tv_login_findview_trl");
        FindPasswordDialog find = awaitShown(FindPasswordDialog.class);
        // One field takes the mail or phone, depending on the tab. The last code is read before
        // the tap so the new one can be told apart.
        type(find, "et_findpass_phone_trl", "lost01@mail.com");
        String sent = StubServers.game.lastCode("lost01@mail.com");
        tap(find, "tv_findpass_getcode_trl");
        String code = awaitNewCode("lost01@mail.com", sent);
        type(find, "et_findpass_code_trl", wrong(code));
        type(find, "trl_mailregister_layout_pass", "newpass1");
        // A wrong code keeps the dialog open. The right code closes it and returns to the login
        // mode dialog, and logging in with the new password proves it was saved.
        tap(find, "bt_findpass_ok_trl");
        awaitToast("驗證碼錯誤或已過期");
        assertTrue(find.isShowing());
        type(find, "et_findpass_code_trl", code);
        tap(find, "bt_findpass_ok_trl");
        awaitToast("重置成功");
        assertFalse(find.isShowing());
        tap(awaitShown(LoginModeDialog.class), "trl_loginmode_select_dialog_layout_account_login");
        LoginTabDialog tabs = awaitShown(LoginTabDialog.class);
        type(tabs, "et_login_name_trl", "lost01@mail.com");
        type(tabs, "et_login_passwrod_trl", "newpass1");
        tap(tabs, "bt_login_gologin_trl");
        assertEquals("lost01@mail.com", awaitLogin());

        ApiConstants.findPasswordCodeSentTime = 0; // a minute later: the shared code cooldown is over
        tap(openLoginForm(), "tv_login_findview_trl");
        find = awaitShown(FindPasswordDialog.class);
        tap(find, "trl_login_tab_layout_tab2");
        type(find, "et_findpass_phone_trl", "13900000001");
        sent = StubServers.game.lastCode("13900000001");
        tap(find, "tv_findpass_getcode_trl");
        type(find, "et_findpass_code_trl", awaitNewCode("13900000001", sent));
        type(find, "trl_mailregister_layout_pass", "newpass2");
        tap(find, "bt_findpass_ok_trl");
        awaitToast("重置成功");
        tap(awaitShown(LoginModeDialog.class), "trl_loginmode_select_dialog_layout_account_login");
        tabs = awaitShown(LoginTabDialog.class);
        type(tabs, "et_login_name_trl", "13900000001");
        type(tabs, "et_login_passwrod_trl", "newpass2");
        tap(tabs, "bt_login_gologin_trl");
        assertEquals("13900000001", awaitLogin());
    }

    @Test
    public void countryCodePickerListsTheInitsCodesAndTheChosenOneGoesIntoTheCodeRequest() throws Exception {
        RegisterDialog register = openRegister();
        tap(register, "trl_login_tab_layout_tab2");
        SelectCountryCodeView country = view(register, "trl_sel_country");
        // The phone tab defaults to +886. The picker lists four codes, and picking row 1 closes it
        // and sets +852.
        assertEquals("+886", country.getText().toString());
        tap(country);
        CountryCodeDialog picker = awaitShown(CountryCodeDialog.class);
        ListView list = view(picker, "trl_select_country_code_layout_list");
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("香港 +852", text(row(list, 1), "trl_select_country_code_layout_item_name"));
        list.performItemClick(row(list, 1), 1, 1);
        assertFalse(picker.isShowing());
        assertEquals("+852", country.getText().toString());

        type(register, "et_phoneregiter_phone_trl", "61234567");
        tap(register, "tv_phoneregiter_getcode_trl");
        awaitNewCode("61234567", null);
        // The code request sends the chosen code without its plus sign.
        assertEquals("852", StubServers.game.lastCountryCode("61234567"));
    }
}
