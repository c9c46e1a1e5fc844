/*
 * Shows the password form and the phone form in one container under two tabs. The constructor
 * builds both forms once and simulates a tap on the first tab, so the dialog opens on the password
 * form. onClick greys both tabs, hides both indicators and empties the container, then highlights
 * the tapped tab and adds its form. On dismiss the phone form is notified before the base dialog's
 * own handling.
 */
package com.pelmevo.gamesdk.ui.account;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelmevo.gamesdk.ui.dialog.BaseDialog;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginTabDialog extends BaseDialog implements View.OnClickListener {


    /**
     * Each form is created once and reused across tab switches. Removing a form from the container
     * keeps the object, so text typed into it stays when the user switches back.
     */
    private LoginFormView loginForm;
    private PhoneLoginView phoneForm;
    private FrameLayout tabContainer;
    private TextView loginTab, phoneTab;
    private View loginIndicator, phoneIndicator;

    @Override
    public boolean isImmersiveNotch() {
        return false;
    }

    public LoginTabDialog(Context context) {
        super(context);
        contentView = inflater.inflate(ResourceUtils.getLayoutId(context, "trl_login_tab_layout"), null);
        setContentView(contentView);
        loginForm = new LoginFormView(this.context);
        phoneForm = new PhoneLoginView(this.context);
        tabContainer = contentView.findViewById(ResourceUtils.getViewId(this.context, "trl_login_tab_layout_container"));
        loginTab = contentView.findViewById(ResourceUtils.getViewId(this.context, "trl_login_tab_layout_tab1"));
        phoneTab = contentView.findViewById(ResourceUtils.getViewId(this.context, "trl_login_tab_layout_tab2"));
        loginIndicator = contentView.findViewById(ResourceUtils.getViewId(this.context, "trl_login_tab_layout_indicator1"));
        phoneIndicator = contentView.findViewById(ResourceUtils.getViewId(this.context, "trl_login_tab_layout_indicator2"));
        contentView.findViewById(ResourceUtils.getViewId(this.context, "image_login_close_trl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        loginTab.setOnClickListener(this);
        phoneTab.setOnClickListener(this);

        List<View> tabViews = new ArrayList<>();
        tabViews.add(new LoginFormView(this.context));
        tabViews.add(new PhoneLoginView(this.context));
        // Runs onClick for the first tab so the initial colours, indicator and content are set by
        // the same code as a real tap.
        loginTab.performClick();
    }


    @Override
    public void onClick(View v) {
        // Both tabs are reset to grey before the tapped one is turned orange, so only one ever
        // looks active.
        loginTab.setTextColor(Color.parseColor("#959292"));
        phoneTab.setTextColor(Color.parseColor("#959292"));
        loginIndicator.setVisibility(View.GONE);
        phoneIndicator.setVisibility(View.GONE);
        // A view cannot be added while it still has a parent, so the current form is removed
        // before the tapped one is added; the container holds at most one form.
        tabContainer.removeAllViews();
        int id = v.getId();
        if (id == loginTab.getId()) {
            loginTab.setTextColor(Color.parseColor("#FF9800"));
            loginIndicator.setVisibility(View.VISIBLE);
            tabContainer.addView(loginForm);
        } else if (id == phoneTab.getId()) {
            phoneTab.setTextColor(Color.parseColor("#FF9800"));
            phoneIndicator.setVisibility(View.VISIBLE);
            tabContainer.addView(phoneForm);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The phone form receives this dialog before super.onDismiss runs.
        phoneForm.onDialogDismiss(this);
        super.onDismiss(dialog);
    }
}
