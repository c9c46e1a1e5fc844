/*
 * Displays the accounts saved in UserStore in a focusable drop-down, in the reverse of the store's
 * order. Tapping a row returns that User through the callback. Tapping a row's delete icon removes
 * the User from UserStore and closes the popup. The list is read only once, in the constructor
 * through loadUsers, so it reflects the store as it was at creation. After a delete the popup
 * closes rather than refreshing, so a new instance is needed to show the updated list.
 */
package com.pelmevo.gamesdk.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelmevo.gamesdk.analytics.UserStore;
import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.ui.widget.adapter.BaseListAdapter;
import com.pelmevo.gamesdk.ui.widget.adapter.ViewHolder;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class UserManagerPopupWindow extends PopupWindow {
    Context context;
    PublicBean<User> callback;
    View contentView;
    ListView listView;

    public UserManagerPopupWindow(Context context, PublicBean<User> callback) {
        this.context = context;
        this.callback = callback;
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.contentView = View.inflate(context, ResourceUtils.getLayoutId(this.context, "trl_user_manager_popupwindow"), null);
        this.setContentView(this.contentView);
        this.listView = this.contentView.findViewById(ResourceUtils.getViewId(this.context, "listv_login_userlist_trl"));
        this.loadUsers();
    }

    /**
     * Copies the store's list in reverse, because inserting each user at index 0 turns [a, b, c]
     * into [c, b, a]. The adapter holds this copy, so the store's own list keeps its order.
     */
    private void loadUsers() {
        List<User> allUsers = UserStore.getInstance().getAllUsers();

        //将集合进行反转
        List<User> users = new ArrayList<User>();
        for (User u : allUsers) {
            users.add(0, u);
        }

        this.listView.setAdapter(new BaseListAdapter<User>(this.context, ResourceUtils.getLayoutId(this.context, "trl_item_usermeanagerpopupwindow_layout"), users) {
            @Override
            protected void convert(ViewHolder holder, final User user, int position) {
                holder.setText(ResourceUtils.getViewId(context, "tv_name_itemusermanager_trl"), user.getUsername());
                ImageView image = (ImageView) holder.getView(ResourceUtils.getViewId(context, "image_usertype_itemusermanager_trl"));
                // Picks the type icon. Type 0 and every type other than 0 or 1 use fixed
                // drawables. For type 1 the drawable name is built from the init bean's template
                // type, so a template type of 2 looks up the name ending in _2.
                if (user.getType() == 0) {
                    image.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "ic_usertype_youke_trl")));
                } else if (user.getType() == 1) {
                    image.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "ic_float_no_transparent_trl_"+
                                    GameSdkManager.getInstance().getInitBean().getTplType())));
                } else {
                    image.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "ic_usertype_phone_trl")));
                }
                // Alpha 255 is full opacity, and it is applied to the newly set drawable every
                // time a row is bound.
                image.getDrawable().setAlpha(255);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserManagerPopupWindow.this.dismiss();
                        UserManagerPopupWindow.this.callback.onCallback(user);
                    }
                });
                // Delete only changes UserStore and dismisses the popup. The callback is not
                // called, so the caller is not told which user was removed.
                holder.setOnClickListener(ResourceUtils.getViewId(context, "image_de_itemusermanager_trl"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserStore.getInstance().removeUser(user);
                        UserManagerPopupWindow.this.dismiss();
                    }
                });
            }
        });
    }
}
