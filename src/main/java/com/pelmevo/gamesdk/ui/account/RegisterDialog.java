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

/**
 * Three-tab registration dialog. Each tab's view is built once and re-attached on every switch, so
 * input typed in a tab survives moving away and back.
 */
public class RegisterDialog extends BaseDialog implements View.OnClickListener {
    private FrameLayout tabContainer;
    private TextView loginTabView, smsTabView, thirdTabView;
    private RegisterView loginTab;
    private MailRegisterView smsTab;
    private PhoneRegisterView thirdTab;
    private View loginIndicator, smsIndicator, thirdIndicator;

    public RegisterDialog(Context context) {
        super(context);
        contentView = inflater.inflate(ResourceUtils.getLayoutId(context, "trl_register_tab_layout"), null);
        setContentView(contentView);

        loginTab = new RegisterView(context);
        smsTab = new MailRegisterView(context);
        thirdTab = new PhoneRegisterView(context);

        tabContainer = contentView.findViewById(ResourceUtils.getViewId(context, "trl_login_tab_layout_container"));
        loginTabView = contentView.findViewById(ResourceUtils.getViewId(context, "trl_login_tab_layout_tab0"));
        smsTabView = contentView.findViewById(ResourceUtils.getViewId(context, "trl_login_tab_layout_tab1"));
        thirdTabView = contentView.findViewById(ResourceUtils.getViewId(context, "trl_login_tab_layout_tab2"));

        loginIndicator = contentView.findViewById(ResourceUtils.getViewId(context, "trl_login_tab_layout_indicator0"));
        smsIndicator = contentView.findViewById(ResourceUtils.getViewId(context, "trl_login_tab_layout_indicator1"));
        thirdIndicator = contentView.findViewById(ResourceUtils.getViewId(context, "trl_login_tab_layout_indicator2"));
        contentView.findViewById(ResourceUtils.getViewId(context, "image_login_close_trl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Listeners are attached before performClick below; without them the initial selection
        // would do nothing.
        loginTabView.setOnClickListener(this);
        smsTabView.setOnClickListener(this);
        thirdTabView.setOnClickListener(this);
        ArrayList<View> views = new ArrayList<>();
        views.add(new LoginFormView(context));
        views.add(new PhoneLoginView(context));
        // Selects the first tab on open by running the same path as a user tap.
        loginTabView.performClick();


    }

    @Override
    public boolean isImmersiveNotch() {
        return false;
    }

    /**
     * Resets all three tabs to grey with hidden indicators and empties the container, then
     * highlights only the tapped tab. Exactly one tab view is attached at a time, and an id
     * matching no tab leaves the container empty.
     */
    @Override
    public void onClick(View v) {
        loginTabView.setTextColor(Color.parseColor("#959292"));
        smsTabView.setTextColor(Color.parseColor("#959292"));
        thirdTabView.setTextColor(Color.parseColor("#959292"));
        loginIndicator.setVisibility(View.GONE);
        smsIndicator.setVisibility(View.GONE);
        thirdIndicator.setVisibility(View.GONE);
        tabContainer.removeAllViews();
        if (v.getId() == loginTabView.getId()) {
            loginTabView.setTextColor(Color.parseColor("#FF9800"));
            loginIndicator.setVisibility(View.VISIBLE);
            tabContainer.addView(loginTab);
        } else if (v.getId() == smsTabView.getId()) {
            smsTabView.setTextColor(Color.parseColor("#FF9800"));
            smsIndicator.setVisibility(View.VISIBLE);
            tabContainer.addView(smsTab);

            // Switching to this tab restarts its code countdown each time.
            smsTab.restartCountDown();
        } else if (v.getId() == thirdTabView.getId()) {
            thirdTabView.setTextColor(Color.parseColor("#FF9800"));
            thirdIndicator.setVisibility(View.VISIBLE);
            tabContainer.addView(thirdTab);

            thirdTab.restartCountDown();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Both code-sending tabs are told about the dismissal before the base class handles it.
        smsTab.onDialogDismiss(this);
        thirdTab.onDialogDismiss(this);
        super.onDismiss(dialog);
    }
}
