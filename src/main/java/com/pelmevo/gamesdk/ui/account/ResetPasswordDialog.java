/*
 * Lets the user pick an account and type a new password, and rates the password's strength while
 * it is typed. The constructor inflates the layout, binds the views and listeners and shows
 * itself. Typing feeds SafetyView, which reports a level back through onLevelChanged to set the
 * strength label. The watcher switches the hint area and enables confirm once the password reaches
 * six characters. The username label opens a dropdown of the supplied names, and confirm shows the
 * loading state and runs the space checks in checkInput.
 */
package com.pelmevo.gamesdk.ui.account;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.core.view.BaseView;
import com.pelmevo.gamesdk.ui.dialog.BaseDialog;
import com.pelmevo.gamesdk.ui.popup.FindPassUserPopupWindow;
import com.pelmevo.gamesdk.ui.view.SimpleTextWatcher;
import com.pelmevo.gamesdk.ui.widget.SafetyView;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import java.util.List;

public class ResetPasswordDialog extends BaseDialog implements View.OnClickListener, BaseView, SafetyView.PasswordLevelListener {

    View confirmButton;
    View closeButton;
    View backButton;
    View togglePasswordButton;
    View describeLayout;
    View describeText;
    TextView userNameText;
    TextView strengthText;

    EditText passwordEdit;
    SafetyView safetyView;
    String title;
    String username;
    private FindPassUserPopupWindow userDropdown;
    /**
     * These are the names offered in the dropdown; username only supplies the label's initial
     * text.
     */
    private List<String> userNames;

    public ResetPasswordDialog(Context context, String username, String title, List<String> userNames) {
        super(context);
        this.username = username;
        this.userNames = userNames;
        this.title = title;
        contentView = inflater.inflate(ResourceUtils.getLayoutId(context, "trl_resetpasswrod_layout"), null);
        setContentView(contentView);
        initViews(context);
        show();
    }


    /**
     * Called from initViews after every view has been looked up. passwordWatcher is a field
     * initializer, which Java runs right after super(context) and before the rest of the
     * constructor, so the watcher already exists when it is added here.
     */
    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        togglePasswordButton.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        safetyView.setLevelListener(this);
        passwordEdit.addTextChangedListener(passwordWatcher);
    }

    private void initViews(Context context) {
        confirmButton = contentView.findViewById(ResourceUtils.getViewId(context, "bt_resetpassword_ok_trl"));
        closeButton = contentView.findViewById(ResourceUtils.getViewId(context, "image_resetpassword_close_trl"));
        backButton = contentView.findViewById(ResourceUtils.getViewId(context, "image_resetpassword_back_trl"));
        togglePasswordButton = contentView.findViewById(ResourceUtils.getViewId(context, "image_resetpassword_openpassword_trl"));
        describeLayout = contentView.findViewById(ResourceUtils.getViewId(context, "niear_resetpassword_describe_trl"));
        describeText = contentView.findViewById(ResourceUtils.getViewId(context, "tv_resetpassword_describe_trl"));
        userNameText = contentView.findViewById(ResourceUtils.getViewId(context, "trl_resetpasswrod_layout_tv_user"));
        strengthText = contentView.findViewById(ResourceUtils.getViewId(context, "tv_resetpassword_word_trl"));
        safetyView = contentView.findViewById(ResourceUtils.getViewId(context, "safetyview_resetpassword_safety_trl"));
        passwordEdit = contentView.findViewById(ResourceUtils.getViewId(context, "et_resetpassword_password_trl"));
        userNameText.setText(username);
        bindListeners();
    }

    /**
     * Reads the trimmed label text and the trimmed password. An empty username, or a username or
     * password containing a space, shows a toast and returns early. Because both values are
     * trimmed, only inner spaces count: "ab cd" is rejected, while " abcd " passes and "   " fails
     * as empty.
     */
    private void checkInput() {
        String user = userNameText.getText().toString().trim();
        String pass = passwordEdit.getText().toString().trim();

        if ("".equals(user) || user.contains(" ")) {
            ToastUtils.show("用戶不可含空格");
            return;
        } else if (pass.contains(" ")) {
            ToastUtils.show("密碼不可含空格");
            return;
        }
    }

    /**
     * Maps SafetyView's level to a label and colour: 1 gives weak in red, 2 gives medium in orange
     * and 3 gives strong in green. Any other level leaves the label unchanged.
     */
    @Override
    public void onLevelChanged(int level) {
        switch (level) {
            case 1:
                strengthText.setText("弱");
                strengthText.setTextColor(Color.parseColor("#FA3433"));
                break;
            case 2:
                strengthText.setText("中");
                strengthText.setTextColor(Color.parseColor("#FCA105"));
                break;
            case 3:
                strengthText.setText("強");
                strengthText.setTextColor(Color.parseColor("#1CCC97"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == confirmButton.getId()) {
            showLoading();
            checkInput();
        } else if (v.getId() == backButton.getId()) {
            dismiss();
        } else if (v.getId() == closeButton.getId()) {
            // Close dismisses every BaseDialog through dismissAll, whereas back dismisses only
            // this one.
            BaseDialog.dismissAll();
        } else if (v.getId() == togglePasswordButton.getId()) {
            togglePasswordButton.setSelected(!togglePasswordButton.isSelected());
            DisplayUtils.setPasswordVisible(passwordEdit, togglePasswordButton.isSelected());
        } else if (v.getId() == userNameText.getId()) {
            // The field doubles as an open flag. The first tap creates and shows the dropdown, a
            // second tap dismisses it and clears the field, and the next tap then builds a fresh
            // dropdown.
            if (userDropdown == null) {
                userDropdown = new FindPassUserPopupWindow(context, userNames, new PublicBean() {
                    @Override
                    public void onCallback(Object data) {
                        // Picking a name closes the dropdown, clears the flag and puts the chosen
                        // name into the label that checkInput reads.
                        userDropdown.dismiss();
                        userDropdown = null;
                        userNameText.setText((String) data);
                    }
                });
                userDropdown.showAsDropDown(userNameText);
            } else {
                userDropdown.dismiss();
                userDropdown = null;
            }
        }
    }

    TextWatcher passwordWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            contentView.invalidate();
            String str = s.toString();
            safetyView.setPasswrod(str);
            // The hint text and the strength area swap visibility: any typed text shows the
            // strength area, and clearing the field brings the hint back. The visibility guards
            // make repeated edits do nothing once the right state is set.
            if (str.length() > 0 && describeLayout.getVisibility() == View.GONE) {
                describeText.setVisibility(View.GONE);
                describeLayout.setVisibility(View.VISIBLE);
            } else if (str.length() <= 0 && describeText.getVisibility() == View.GONE) {
                describeText.setVisibility(View.VISIBLE);
                describeLayout.setVisibility(View.GONE);
            }
            // Confirm is enabled from six characters up, counting untrimmed text, e.g. "abc12" (5
            // characters) leaves it disabled and "abc123" enables it.
            if (str.length() >= 6) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }
    };
}
