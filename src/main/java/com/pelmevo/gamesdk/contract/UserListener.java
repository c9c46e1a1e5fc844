/*
 * Contract for the change-password page. It also inherits showLoading and hideLoading from
 * BaseView.
 */
package com.pelmevo.gamesdk.contract;

import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.core.view.BaseView;

/**
 * The change-password page, told when the new password is stored.
 */
public interface UserListener extends BaseView {
    void onPasswordChanged(User user);
}
