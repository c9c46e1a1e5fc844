/*
 * Shows the remembered user's name and, after a two-second pause, starts a quick login for that
 * user through LoginController. The controller reports progress back through the CodeCountdownView
 * loading callbacks. Tapping the switch text turns auto-login off, closes this dialog and opens
 * LoginModeDialog on the SDK's current activity instead.
 */
package com.pelmevo.gamesdk.ui.account;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.core.LoginController;
import com.pelmevo.gamesdk.core.view.CodeCountdownView;
import com.pelmevo.gamesdk.ui.dialog.BaseDialog;
import com.pelmevo.gamesdk.ui.widget.LoadingDialog;
import com.pelmevo.gamesdk.utils.ResourceUtils;

public class QuickLoginDialog extends BaseDialog implements View.OnClickListener, CodeCountdownView{
    private LoginController presenter;
    LoadingDialog loadingDialog;
    View rootView;
    TextView nameText;
    TextView switchText;
    TextView statusText;
    private Handler handler;
    public QuickLoginDialog(Context context, final User user) {
        super(context);
        rootView = inflater.inflate(ResourceUtils.getLayoutId(context, "trl_quicklogin_layout"), null);
        setContentView(rootView);
        nameText = rootView.findViewById(ResourceUtils.getViewId(context, "tv_quicklogin_name_trl"));
        presenter = new LoginController(this);
        loadingDialog = new LoadingDialog(context);
        switchText = rootView.findViewById(ResourceUtils.getViewId(context, "tv_quicklogin_swicth_trl"));
        switchText.setOnClickListener(this);
        nameText.setText(user.getUsername());
        // The Handler is bound to the looper of the thread that runs the constructor, so the
        // delayed login runs on that thread 2000 ms after construction.
        handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.quickLogin(user);
            }
        },2000);

    }

    @Override
    public void showLoading() {
        // Checking isShowing keeps repeated loading calls from showing or dismissing the spinner a
        // second time.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == switchText.getId()) {
            handler.removeMessages(0);
            // Auto-login is turned off in GameSdkManager before control moves to the manual
            // login-mode dialog.
            GameSdkManager.getInstance().setAutoLoginEnabled(false);
            dismiss();
            new LoginModeDialog(GameSdkManager.getInstance().getActivity()).show();
        }
    }
}
