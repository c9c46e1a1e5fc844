/*
 * Runs password reset as a two-tab dialog. One email reset view and one phone reset view are each
 * created once and swapped into a shared container when a tab is tapped. Tab state is kept only in
 * the tab text colors and the indicator visibility, and every click resets these before the chosen
 * tab is highlighted. Dismissing the dialog forwards the event to both views so their resend
 * countdowns stop. A close image in the layout dismisses the dialog directly.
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

/**
 * Tabbed reset dialog with an email tab and a phone tab.
 */
public class FindPasswordDialog extends BaseDialog implements View.OnClickListener{
    private TextView emailTab,phoneTab;
    private FindPasswordEmailView emailView;
    private FindPasswordPhoneView phoneView;
    private View emailIndicator,phoneIndicator;

    private FrameLayout tabContainer;

    public FindPasswordDialog(Context context){
        super(context);
        contentView = inflater.inflate(ResourceUtils.getLayoutId(context, "trl_find_pass_tab_layout"),null);

        setContentView(contentView);

        emailView = new FindPasswordEmailView(this.context);
        phoneView = new FindPasswordPhoneView(this.context);
        tabContainer = contentView.findViewById(ResourceUtils.getViewId(this.context,"trl_login_tab_layout_container"));
        emailTab = contentView.findViewById(ResourceUtils.getViewId(this.context,"trl_login_tab_layout_tab1"));
        phoneTab = contentView.findViewById(ResourceUtils.getViewId(this.context,"trl_login_tab_layout_tab2"));
        emailIndicator = contentView.findViewById(ResourceUtils.getViewId(this.context,"trl_login_tab_layout_indicator1"));
        phoneIndicator = contentView.findViewById(ResourceUtils.getViewId(this.context,"trl_login_tab_layout_indicator2"));

        contentView.findViewById(ResourceUtils.getViewId(this.context,"image_login_close_trl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        emailTab.setOnClickListener(FindPasswordDialog.this);
        phoneTab.setOnClickListener(this);
        ArrayList<View> list = new ArrayList<>();
        LoginFormView loginFormView = new LoginFormView(this.context);
        PhoneLoginView phoneLoginView = new PhoneLoginView(this.context);
        list.add(loginFormView);
        list.add(phoneLoginView);
        // The email tab is selected through performClick so the same onClick path runs, and the
        // dialog opens with the email view shown and styled.
        emailTab.performClick();
    }

    @Override
    public boolean isImmersiveNotch() {
        return false;
    }

    /**
     * Both child views receive the dismiss before the base class handles it, which stops each
     * countdown. The shared send time they read is untouched, so a reopened dialog resumes the
     * cooldown.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        emailView.onDialogDismiss(this);
        phoneView.onDialogDismiss(this);
        super.onDismiss(dialog);
    }

    /**
     * Sets both tabs to grey, hides both indicators and empties the container, then highlights the
     * tapped tab in orange and adds its view. The views are reused rather than rebuilt, so typed
     * text survives tab switches. removeAllViews first is what keeps both views from sitting in
     * the container at once. A click whose id matches neither tab leaves everything cleared.
     */
    @Override
    public void onClick(View v) {
        emailTab.setTextColor(Color.parseColor("#959292"));
        phoneTab.setTextColor(Color.parseColor("#959292"));

        emailIndicator.setVisibility(View.GONE);
        phoneIndicator.setVisibility(View.GONE);

        tabContainer.removeAllViews();
        if(v.getId() == emailTab.getId()){
            emailTab.setTextColor(Color.parseColor("#FF9800"));
            emailIndicator.setVisibility(View.VISIBLE);
            tabContainer.addView(emailView);
        } else if(v.getId() == phoneTab.getId()) {
            phoneTab.setTextColor(Color.parseColor("#FF9800"));
            phoneIndicator.setVisibility(View.VISIBLE);
            tabContainer.addView(phoneView);
        }
    }
}
