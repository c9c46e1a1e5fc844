/*
 * Page fragment whose initData opens AddSubAccountDialog for the current user. The dialog shows
 * itself while it is being constructed.
 */
package com.pelmevo.gamesdk.ui.account2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.ui.account.AddSubAccountDialog;

/**
 * 添加小號 page (action 25): the add-sub-account dialog over an empty page. A new sub-account goes
 * back to the opener under "SuserBean" with RESULT_OK; closing the dialog closes the page.
 */
public class ProtocolFragment extends BaseFragment {

    @Override
    public String getLayoutName() {
        return "";
    }

    @Override
    public void initData() {
        new AddSubAccountDialog(activity, GameSdkManager.getInstance().getUser(), new PublicBean<User.SuserBean>() {
            @Override
            public void onCallback(User.SuserBean bean) {
                // Only a successful add sets a result. Closing with 取消 or back leaves the
                // activity's default result, RESULT_CANCELED.
                Intent intent = new Intent();
                intent.putExtra("SuserBean", bean);
                activity.setResult(Activity.RESULT_OK, intent);
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On success this runs after the callback, because AddSubAccountDialog calls the
                // callback before dismiss, so the result is set before the page finishes.
                activity.finish();
            }
        });
    }
}
