/*
 * Sub-account creation dialog. The typed name is trimmed, checked, and sent with
 * GameApi.addSubAccount while a loading dialog shows. The confirm button gets its own listener in
 * place of the default one, so the dialog stays open on empty input or a server error and the user
 * can try again. Only a successful reply closes it, and only after the callback has run.
 */
package com.pelmevo.gamesdk.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.BaseResponse;
import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;

/**
 * 添加小號: asks for the new sub-account's name and creates it under the user's account. The new
 * SuserBean goes to the callback, then the dialog closes. It shows itself once built; the context
 * must be an Activity.
 */
public class AddSubAccountDialog extends AlertDialog {

    public AddSubAccountDialog(final Context context, User user, final PublicBean<User.SuserBean> callback) {
        super(context);
        setTitle("添加小號");
        setMessage("賬號：" + user.getUsername());
        final EditText nameInput = new EditText(context);
        nameInput.setHint("輸入小號名稱");
        setView(nameInput);
        // Null listeners here only create the buttons. 取消 closes the dialog, as AlertDialog
        // buttons do by default, and 確定 is given its own listener once the dialog is shown.
        setButton(BUTTON_POSITIVE, "確定", (OnClickListener) null);
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
        show();
        // Set after show, so a tap does not close the dialog before the server has answered.
        getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString().trim();
                // A name made only of spaces is empty after trim, so it is rejected the same way.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show("請輸入小號名稱");
                    return;
                }
                GameApi.getInstance().addSubAccount(name)
                        .compose(new LoadingTransformer<BaseResponse<User.SuserBean>>().showLoading((Activity) context, "加載中..."))
                        .subscribe(new ResponseCallback<BaseResponse<User.SuserBean>>() {
                            @Override
                            public void onResult(BaseResponse<User.SuserBean> response) {
                                // The callback runs before dismiss, so a dismiss listener sees the
                                // result first; ProtocolFragment sets its activity result here and
                                // finishes on dismiss.
                                if (response.isSuccess()) {
                                    callback.onCallback(response.getResult());
                                    dismiss();
                                } else {
                                    // On failure the server's message is shown and the typed name
                                    // is kept for another try.
                                    ToastUtils.show(response.getMessage());
                                }
                            }
                        });
            }
        });
    }
}
