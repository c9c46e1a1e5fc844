/*
 * Registration form that keeps two flags, nameValid and passwordValid, current through text
 * watchers, and enables the register button once both are true. On click it rechecks the trimmed
 * username and password. If they pass, it hands them to LoginController.registerAccount; otherwise
 * it shows a toast naming the problem. The eye button toggles password visibility and the clear
 * button empties the username field.
 */
package com.pelmevo.gamesdk.ui.account;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelmevo.gamesdk.core.LoginController;
import com.pelmevo.gamesdk.core.view.CodeCountdownView;
import com.pelmevo.gamesdk.ui.view.SimpleTextWatcher;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.ResourceUtils;

/**
 * 注册表单视图：校验账号与密码后提交注册。
 */
public class RegisterView extends LinearLayout implements View.OnClickListener , CodeCountdownView {
    private View rootView;
    private Context context;
    EditText nameInput;
    EditText passwordInput;
    View registerButton;
    View eyeButton;
    View clearButton;
    LoginController presenter;

    /**
     * Shared by the two watchers: each one enables the button only if the other field's flag is
     * already true, and disables it whenever its own field fails.
     */
    boolean nameValid;
    boolean passwordValid;

    /**
     * Matches a username made entirely of digits, such as "12345"; "abc12" does not match.
     */
    String digitPattern = "^\\d+$";

    public RegisterView(Context context) {
        super(context);
        this.context = context;

        // The layout is inflated straight into this LinearLayout, so rootView is this view and the
        // lookups below search its children.
        rootView = inflate(context, ResourceUtils.getLayoutId(context, "trl_regiter_layout"), this);
        presenter = new LoginController(this);

        registerButton = rootView.findViewById(ResourceUtils.getViewId(this.context, "bt_regiter_go_trl"));
        eyeButton = rootView.findViewById(ResourceUtils.getViewId(this.context, "image_regiter_openpassword_trl"));
        nameInput = rootView.findViewById(ResourceUtils.getViewId(this.context, "et_regiter_name_trl"));
        passwordInput = rootView.findViewById(ResourceUtils.getViewId(this.context, "et_regiter_passwrod_trl"));
        clearButton = rootView.findViewById(ResourceUtils.getViewId(this.context, "image_regiter_clear_trl"));



        bindListeners();
    }

    private void bindListeners() {
        registerButton.setOnClickListener(this);
        eyeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        nameInput.addTextChangedListener(nameWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
    }

    /**
     * 账号格式比对!
     */
    TextWatcher nameWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable text) {
            rootView.invalidate();

            String name = text.toString();

            if (name.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }

            // onClick trims, so the length is counted on the trimmed name as well.
            if (name.trim().length() >= 5) {
                nameValid = true;

                if (passwordValid) {
                    registerButton.setEnabled(true);
                }
            } else {
                registerButton.setEnabled(false);
                nameValid = false;
            }
        }
    };
    /**
     * 密码长度校验!
     */
    TextWatcher passwordWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable text) {
            rootView.invalidate();

            String password = text.toString();

            // Length is counted on the raw text, so six characters that include spaces pass here;
            // onClick later trims the password and rejects any spaces left inside it.
            if (password.length() >= 6) {
                passwordValid = true;

                if (nameValid) {
                    registerButton.setEnabled(true);
                }
            } else {
                registerButton.setEnabled(false);
                passwordValid = false;
            }
        }
    };

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == registerButton.getId()) {
            String str;
            String username = nameInput.getText().toString().trim();

            // 判断纯数字
            if (username.matches(digitPattern)) {
                str = "賬號不能純数字";
            } else {
                String password = passwordInput.getText().toString().trim();

                // Because the password was already trimmed, only inner spaces are found here. For
                // example, "ab cd12" is rejected, while " abcd12" is sent as "abcd12".
                if (!password.contains(" ")) {
                    presenter.registerAccount(context,username, password);
                    return;
                }

                str = "密碼不可含空格";
            }

            ToastUtils.show(str);
        } else if (view.getId() == eyeButton.getId()) {
            // The button's selected state doubles as the visibility flag, which keeps the icon and
            // the text mode in step.
            eyeButton.setSelected(!eyeButton.isSelected());
            DisplayUtils.setPasswordVisible(passwordInput, eyeButton.isSelected());
        } else if (view.getId() == clearButton.getId()) {
            // Emptying the name fires nameWatcher, which hides the clear button, resets nameValid
            // and disables the register button.
            nameInput.setText("");
        }
    }

}
