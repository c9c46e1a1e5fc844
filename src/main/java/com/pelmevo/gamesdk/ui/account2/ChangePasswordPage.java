/*
 * Screen for changing the account password. initData finds the views by resource name, creates the
 * presenter with this page as its listener, and only then attaches the listeners. A click on
 * commit runs the input checks and, if they all pass, hands both passwords to the presenter. The
 * presenter reports success through onPasswordChanged, which leaves the page. The clear icon
 * belongs to the old-password field, while the eye toggle controls only the new-password field.
 */
package com.pelmevo.gamesdk.ui.account2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.contract.UserListener;
import com.pelmevo.gamesdk.core.ChangePasswordPresenter;
import com.pelmevo.gamesdk.ui.view.SimpleTextWatcher;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.ResourceUtils;

public class ChangePasswordPage extends BaseFragment implements View.OnClickListener,
        UserListener {

    /**
     * These view fields are null until initData runs, so no listener may fire before then.
     */
    EditText oldPassword;
    ImageView clearButton;
    EditText newPassword;
    ImageView showPasswordToggle;
    Button commitButton;

    private ChangePasswordPresenter presenter;

    /**
     * This watcher is attached only to the old-password field, so the clear icon shows whenever
     * that field has text and hides when it is empty.
     */
    TextWatcher passwordWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String password = s.toString();
            clearButton.setVisibility(password.length() > 0 ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Must run after the views are looked up in initData, or these calls fail on null fields.
     */
    private void bindListeners() {
        commitButton.setOnClickListener(this);
        oldPassword.addTextChangedListener(passwordWatcher);
        clearButton.setOnClickListener(this);
        showPasswordToggle.setOnClickListener(this);
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and stops. For example, old
     * "abc12" (5 characters) with an empty new password reports the old-password length, not the
     * missing new one. Because trim only strips the ends, the space check catches inner spaces in
     * the new password.
     */
    private void submitPasswordChange() {
        String oldpwd = oldPassword.getText().toString().trim();
        String newpwd = newPassword.getText().toString().trim();
        if (newpwd.contains(" ")) {
            ToastUtils.show("密碼不可含空格");
        } else if (TextUtils.isEmpty(oldpwd)) {
            ToastUtils.show("請輸入舊密碼");
        } else if (oldpwd.length() < 6) {
            ToastUtils.show("舊密碼長度不能小於6位");
        } else if (TextUtils.isEmpty(newpwd)) {
            ToastUtils.show("請輸入新密碼");
        } else if (newpwd.length() < 6) {
            ToastUtils.show("新密碼長度不能小於6位");
        } else if (oldpwd.equals(newpwd)) {
            ToastUtils.show("密碼不能重複");
        } else {
            // The outcome returns asynchronously through onPasswordChanged (UserListener).
            presenter.changePassword(oldpwd, newpwd);
        }
    }

    @Override
    public void onPasswordChanged(User user) {
        // Success closes the page by back navigation rather than by finishing the activity.
        activity.onBackPressed();
    }

    @Override
    public void initData() {
        setTitle("修改密碼");
        oldPassword = rootView.findViewById(ResourceUtils.getViewId(context, "et_old_trl"));
        clearButton = rootView.findViewById(ResourceUtils.getViewId(context, "iv_clear_trl"));
        newPassword = rootView.findViewById(ResourceUtils.getViewId(context, "et_new_trl"));
        showPasswordToggle = rootView.findViewById(ResourceUtils.getViewId(context, "iv_openpassword_trl"));
        commitButton = rootView.findViewById(ResourceUtils.getViewId(context, "bt_commit_trl"));
        presenter = new ChangePasswordPresenter(context, this);
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are routed by comparing view ids, so each of the three views must have a distinct
        // id in the layout.
        if (id == commitButton.getId()) {
            submitPasswordChange();
        } else if (id == clearButton.getId()) {
            // Clearing the text fires passwordWatcher, which hides the clear icon again.
            oldPassword.setText("");
        } else if (id == showPasswordToggle.getId()) {
            // The toggle's selected state is what decides whether the new password is shown, so
            // flip it first and then apply it.
            showPasswordToggle.setSelected(!showPasswordToggle.isSelected());
            DisplayUtils.setPasswordVisible(newPassword, showPasswordToggle.isSelected());
        }
    }

    @Override
    public String getLayoutName() {
        return "trl_reviseview_layout";
    }

}
