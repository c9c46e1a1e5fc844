/*
 * Builds the account-and-password login form and the actions around it. The constructor inflates
 * the layout, wires listeners in initViews and prefills the fields from the last user in
 * UserStore. Every edit to either field runs updateButtonStates, which enables the login button
 * and shows or hides the clear and eye icons. onClick dispatches by view id to one of five
 * actions: registration, password login through LoginController, clearing the username, toggling
 * password visibility, or opening an account picker or the password recovery dialog. The picker
 * popup reference is shared by the picker callback and the clear action, and both close it through
 * dismissPopup.
 */
package com.pelmevo.gamesdk.ui.account;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelmevo.gamesdk.analytics.AnalyticsTracker;
import com.pelmevo.gamesdk.analytics.UserStore;
import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.core.view.CodeCountdownView;
import com.pelmevo.gamesdk.core.LoginController;
import com.pelmevo.gamesdk.ui.popup.UserManagerPopupWindow;
import com.pelmevo.gamesdk.ui.widget.LoadingDialog;
import com.pelmevo.gamesdk.ui.view.SimpleTextWatcher;
import com.pelmevo.gamesdk.utils.CryptoUtils;
import com.pelmevo.gamesdk.utils.ResourceUtils;

/**
 * Passed to LoginController as its CodeCountdownView; the page show and hide callbacks from that
 * interface are left empty here.
 */
public class LoginFormView extends LinearLayout implements View.OnClickListener, CodeCountdownView {
    private View loginButton;
    private View registerButton;
    private View forgotPasswordView;
    private EditText usernameInput;
    private EditText passwordInput;
    private View accountListButton;
    private ImageView userTypeIcon;
    private View clearUsernameButton;
    private View togglePasswordButton;
    /**
     * The open account picker, or null when none is open; dismissPopup resets it to null so a
     * later dismiss does nothing.
     */
    UserManagerPopupWindow userManagerPopup;


    private boolean inputValid;

    private final LoginController presenter;


    private boolean initialized;
    private LoadingDialog loadingView;

    /**
     * One watcher shared by both inputs, so an edit in either field recomputes the button states
     * from the current lengths of both.
     */
    SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            updateButtonStates();
        }
    };

    private View rootView;
    private Context context;

    public LoginFormView(Context context) {
        super(context);
        this.context = context;
        rootView = this;
        // Inflating with this as the root attaches the layout's children to this view, which is
        // why initViews, running after it, can find them through rootView.
        inflate(context, ResourceUtils.getLayoutId(context, "trl_login_layout"), this);
        loadingView = new LoadingDialog(context);
        presenter = new LoginController(this);
        initViews();
        // Listeners were already added in initViews, so the setText calls below fire textWatcher
        // and the button states match the prefilled values. The password is filled only when a
        // stored one exists, decrypted through CryptoUtils.
        User lastUser = UserStore.getInstance().getLastUser();
        if (lastUser != null) {
            usernameInput.setText(lastUser.getUsername());
            if (!TextUtils.isEmpty(lastUser.getPasswd())) {
                passwordInput.setText(CryptoUtils.decrypt(lastUser.getPasswd()));
            }
        }
        AnalyticsTracker.trackEvent("login", false);
    }

    private void initViews() {
        registerButton = rootView.findViewById(ResourceUtils.getViewId(context, "bt_login_regiter_trl"));
        loginButton = rootView.findViewById(ResourceUtils.getViewId(context, "bt_login_gologin_trl"));
        forgotPasswordView = rootView.findViewById(ResourceUtils.getViewId(context, "tv_login_findview_trl"));
        accountListButton = rootView.findViewById(ResourceUtils.getViewId(context, "image_login_showlist_trl"));
        userTypeIcon = rootView.findViewById(ResourceUtils.getViewId(context, "image_login_usertypeion_trl"));
        clearUsernameButton = rootView.findViewById(ResourceUtils.getViewId(context, "image_login_user_clear_trl"));
        togglePasswordButton = rootView.findViewById(ResourceUtils.getViewId(context, "image_login_passopen_trl"));
        usernameInput = rootView.findViewById(ResourceUtils.getViewId(context, "et_login_name_trl"));
        passwordInput = rootView.findViewById(ResourceUtils.getViewId(context, "et_login_passwrod_trl"));

        usernameInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        registerButton.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        accountListButton.setOnClickListener(this);
        togglePasswordButton.setOnClickListener(this);
        clearUsernameButton.setOnClickListener(this);
        usernameInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
    }

    /**
     * The enable rule for the login button comes from the raw character counts. For example,
     * "abcd" with "123456" stays disabled, while "abcde" with "123456" enables it.
     */
    private void updateButtonStates() {
        final int userNameLength = usernameInput.getText().toString().length();
        final int passwordLength = passwordInput.getText().toString().length();
        rootView.invalidate();
        loginButton.setEnabled(userNameLength >= 5 && passwordLength >= 6);
        // Any username text shows the clear button. GONE removes it from the layout when the field
        // is empty; the eye toggle below follows the same rule for the password.
        if (userNameLength > 0) {
            clearUsernameButton.setVisibility(View.VISIBLE);
        } else {
            clearUsernameButton.setVisibility(View.GONE);
        }
        if (passwordLength > 0) {
            togglePasswordButton.setVisibility(VISIBLE);
        } else {
            togglePasswordButton.setVisibility(GONE);
        }
    }


    /**
     * Safe to call repeatedly: after the first call the reference is null and the body is skipped.
     */
    private void dismissPopup() {
        if (userManagerPopup != null) {
            userManagerPopup.dismiss();
            userManagerPopup = null;
        }
    }

    @Override
    public void onPageShow() {

    }


    @Override
    public void onPageHide() {

    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == registerButton.getId()) {
            RegisterDialog registerDialog = new RegisterDialog(context);
            registerDialog.show();

        } else if (id == loginButton.getId()) {
            // Sends the raw field text. This branch is reached only while the button is enabled,
            // so the length minimums above already hold.
            presenter.passwordLogin(usernameInput.getText().toString(), passwordInput.getText().toString());
        } else if (clearUsernameButton.getId() == id) {
            // Clearing fires textWatcher, which hides the clear button and disables login; any
            // open picker is closed too.
            usernameInput.setText("");
            dismissPopup();
        } else if (togglePasswordButton.getId() == id) {
            // The button's selected state is the "password shown" flag. Selected switches to
            // HideReturnsTransformationMethod (plain text), and unselected goes back to masking.
            togglePasswordButton.setSelected(!togglePasswordButton.isSelected());
            passwordInput.setTransformationMethod(togglePasswordButton.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            // Puts the caret back at the end of the password after the transformation change.
            passwordInput.setSelection(passwordInput.getText().length());
        } else if (id == accountListButton.getId()) {
            // A new popup is built on each tap and replaces the stored reference. The picked
            // account arrives through onCallback, cast to User.
            userManagerPopup = new UserManagerPopupWindow(context, new PublicBean() {

                public void handleAccountSelected(User account) {
                    usernameInput.setText(account.getUsername());
                    String passwd = account.getPasswd();
                    // An account with no stored password clears the field, so the previous
                    // account's password is not left behind.
                    if (TextUtils.isEmpty(passwd)) {
                        passwordInput.setText("");
                    } else {
                        passwordInput.setText(CryptoUtils.decrypt(account.getPasswd()));
                    }
                    dismissPopup();

                }

                @Override
                public void onCallback(Object o) {
                    handleAccountSelected((User) o);
                }
            });
            // The arrow is turned to 180 while the list is open and back to 0 on any dismissal,
            // including the one from dismissPopup.
            userManagerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    accountListButton.setRotation(0);
                }
            });
            accountListButton.setRotation(180);
            // Drops the list below the username field, shifted 110 pixels to the left.
            userManagerPopup.showAsDropDown(usernameInput, -110, 0, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else if (id == forgotPasswordView.getId()) {
            FindPasswordDialog findPasswordDialog = new FindPasswordDialog(context);
            findPasswordDialog.show();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // The hints are set again each time the window regains focus.
            usernameInput.setHint("請輸入賬號/手機號");
            passwordInput.setHint("請輸入登入密碼");
        }
    }
}
