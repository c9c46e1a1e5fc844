/*
 * Hosts three registration forms (account, mail and phone) behind a tab bar and swaps one at a
 * time into a shared FrameLayout. All three form views are built once in the constructor and
 * reused, so their input state survives tab switches. onClick resets every tab's colour and
 * indicator, then highlights the tapped tab and adds its form. The mail and phone forms also
 * restart their countdown when shown. On dismissal both of those forms are notified before the
 * base class handles it.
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

public class RegisterDialog extends BaseDialog implements View.OnClickListener {
    private FrameLayout tabContainer;
    private TextView accountTabView, mailTabView, phoneTabView;
    private RegisterView accountTab;
    private MailRegisterView mailTab;
    private PhoneRegisterView phoneTab;
    private View accountIndicator, mailIndicator, phoneIndicator;

    public RegisterDialog(Context context) {
        super(context);
        contentView = inflater.inflate(ResourceUtils.getLayoutId(context, "trl_register_tab_layout"), null);
        setContentView(contentView);

        accountTab = new RegisterView(context);
        mailTab = new MailRegisterView(context);
        // These form views are built once here and kept for the dialog's life; onClick only
        // detaches and reattaches them.
        phoneTab = new PhoneRegisterView(context);

        tabContainer = contentView.findViewById(ResourceUtils.getViewId(context, "trl_login_tab_layout_container"));
        accountTabView = contentView.findViewById(ResourceUtils.getViewId(context, "trl_login_tab_layout_tab0"));
        mailTabView = contentView.findViewById(ResourceUtils.getViewId(context, "trl_login_tab_layout_tab1"));
        phoneTabView = contentView.findViewById(ResourceUtils.getViewId(context, "trl_login_tab_layout_tab2"));

        accountIndicator = contentView.findViewById(ResourceUtils.getViewId(context, "trl_login_tab_layout_indicator0"));
        mailIndicator = contentView.findViewById(ResourceUtils.getViewId(context, "trl_login_tab_layout_indicator1"));
        phoneIndicator = contentView.findViewById(ResourceUtils.getViewId(context, "trl_login_tab_layout_indicator2"));
        contentView.findViewById(ResourceUtils.getViewId(context, "image_login_close_trl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        accountTabView.setOnClickListener(this);
        mailTabView.setOnClickListener(this);
        phoneTabView.setOnClickListener(this);
        ArrayList<View> views = new ArrayList<>();
        views.add(new LoginFormView(context));
        views.add(new PhoneLoginView(context));
        // The simulated click runs onClick with the account tab, so the dialog opens on that form
        // with its highlight and indicator already set.
        accountTabView.performClick();


    }

    @Override
    public boolean isImmersiveNotch() {
        return false;
    }

    /**
     * Each call first greys all tabs to #959292, hides all indicators and empties the container.
     * Then only the tapped tab gets the orange colour, its indicator and its form, so after a tab
     * click exactly one form is attached.
     */
    @Override
    public void onClick(View v) {
        accountTabView.setTextColor(Color.parseColor("#959292"));
        mailTabView.setTextColor(Color.parseColor("#959292"));
        phoneTabView.setTextColor(Color.parseColor("#959292"));
        accountIndicator.setVisibility(View.GONE);
        mailIndicator.setVisibility(View.GONE);
        phoneIndicator.setVisibility(View.GONE);
        // removeAllViews must run before addView because a view that still has a parent cannot be
        // added again.
        tabContainer.removeAllViews();
        if (v.getId() == accountTabView.getId()) {
            accountTabView.setTextColor(Color.parseColor("#FF9800"));
            accountIndicator.setVisibility(View.VISIBLE);
            tabContainer.addView(accountTab);
        } else if (v.getId() == mailTabView.getId()) {
            mailTabView.setTextColor(Color.parseColor("#FF9800"));
            mailIndicator.setVisibility(View.VISIBLE);
            tabContainer.addView(mailTab);

            // The mail form's countdown restarts each time its tab is shown; the phone branch
            // below does the same.
            mailTab.restartCountDown();
        } else if (v.getId() == phoneTabView.getId()) {
            phoneTabView.setTextColor(Color.parseColor("#FF9800"));
            phoneIndicator.setVisibility(View.VISIBLE);
            tabContainer.addView(phoneTab);

            phoneTab.restartCountDown();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The mail and phone forms are told about the dismissal first, and then BaseDialog's own
        // dismiss handling runs.
        mailTab.onDialogDismiss(this);
        phoneTab.onDialogDismiss(this);
        super.onDismiss(dialog);
    }
}
