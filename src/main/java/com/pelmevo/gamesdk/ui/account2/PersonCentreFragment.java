/*
 * Shows the signed-in account's personal centre. initData binds the views, puts a LoadSir state
 * layer over the layout and asks PersonCentrePresenter to load, and the result comes back through
 * showPersonCentre or showError. refreshMenu rebuilds the service lines, the account name and the
 * clickable menu from the stored PersonCentre and the current user's type; it runs again on every
 * resume and after a successful phone bind. Each menu row carries a group ID that the click
 * listener maps to a ContainerActivity action number, a web page, the customer service call or a
 * toast. Both the retry tap and a successful phone bind show the loading state before reloading.
 */
package com.pelmevo.gamesdk.ui.account2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.result.ActivityHook;
import com.activity.result.model.ActivityResult;
import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.PersonCentre;
import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.logic.contract.PersonCentreView;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.logic.core.PersonCentrePresenter;
import com.pelmevo.gamesdk.ui.activity.ContainerActivity;
import com.pelmevo.gamesdk.ui.adapter.UserMenuAdapter;
import com.pelmevo.gamesdk.ui.dialog.base.CommonDialog;
import com.pelmevo.gamesdk.ui.dialog.base.DialogClickListener;
import com.pelmevo.gamesdk.ui.widget.MyListView;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.ui.widget.loadsir.StateCallbacks;
import com.pelmevo.gamesdk.ui.widget.loadsir.callback.listener.OnRetryListener;
import com.pelmevo.gamesdk.ui.widget.loadsir.core.LoadService;
import com.pelmevo.gamesdk.ui.widget.loadsir.core.LoadSirManager;
import com.pelmevo.gamesdk.utils.ResourceUtils;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class PersonCentreFragment extends BaseFragment implements View.OnClickListener, PersonCentreView {

    private RelativeLayout loadsirLayout;
    private MyListView menuList;
    private Button childManagerButton;
    private TextView accountText;
    private TextView logoutText;
    private PersonCentrePresenter presenter;

    private LoadService loadService;
    /**
     * Last result from the presenter; it stays null until the first load succeeds, and while it is
     * null refreshMenu only updates the account name.
     */
    private PersonCentre personCentre;



    TextView phoneNameText;
    TextView phoneContentText;


    TextView qqNameText;
    TextView qqContentText;


    @Override
    public void showPersonCentre(PersonCentre info) {
        // A result that arrives after the host activity has started finishing is dropped, so no
        // views are touched on a closing screen.
        if (activity.isFinishing()) {
            return;
        }
        // Stored before refreshMenu runs, because refreshMenu reads only this field and not the
        // argument.
        personCentre = info;
        refreshMenu();
        loadService.showContent();

    }

    @Override
    public void showError(String desc) {
        // The description is ignored; only the error layer is shown, and its root view is what the
        // retry listener below reacts to.
        loadService.showCallback(StateCallbacks.ErrorCallback.class);
    }


    @Override
    public void initData() {
        setTitle("個人資訊");
        presenter = new PersonCentrePresenter(this);
        loadsirLayout = rootView.findViewById(ResourceUtils.getViewId(context, "trl_personer_layout_loadsirview"));
        menuList = rootView.findViewById(ResourceUtils.getViewId(context, "trl_personer_layout_list"));
        accountText = rootView.findViewById(ResourceUtils.getViewId(context, "tv_account_trl"));
        logoutText = rootView.findViewById(ResourceUtils.getViewId(context, "tv_personer_logout_trl"));

        childManagerButton = rootView.findViewById(ResourceUtils.getViewId(context, "bt_personer_child_mananger"));

        phoneNameText=rootView.findViewById(ResourceUtils.getViewId(context, "tv_phone_name_trl"));
        phoneContentText=rootView.findViewById(ResourceUtils.getViewId(context, "tv_phone_content_trl"));

        qqNameText=rootView.findViewById(ResourceUtils.getViewId(context, "tv_qq_name_trl"));
        qqContentText=rootView.findViewById(ResourceUtils.getViewId(context, "tv_qq_content_trl"));


        logoutText.setOnClickListener(this);
        childManagerButton.setOnClickListener(this);

        // Runs before loadService is assigned; personCentre is still null here, so this only sets
        // the account name and builds no menu or click listener yet.
        refreshMenu();
        loadService = LoadSirManager.getInstance().register(loadsirLayout, new OnRetryListener() {
            @Override
            public void onRetry(View view) {
                // Retry only reacts when the tapped view is the error layout's root, looked up by
                // name against the SDK's activity; other views passed to onRetry do nothing.
                int selfId = ResourceUtils.getViewId(GameSdkManager.getInstance().getActivity(), "trl_loadsir_err_root");
                if (view.getId() == selfId) {
                    loadService.showCallback(StateCallbacks.LoadingCallback.class);
                    presenter.loadPersonCentre();
                }

            }
        });
        // First load; the answer arrives through showPersonCentre or showError, which replace the
        // loading layer.
        presenter.loadPersonCentre();
    }


    /**
     * Rebuilds the screen from personCentre and the current user, creating a new adapter and
     * listener on each call so rows always match the latest data. bindType 1 adds an unbound phone
     * row, 2 adds an account-binding row plus a disabled bound phone row, 3 adds an unbind row,
     * and any other value adds no phone row.
     */
    public void refreshMenu() {
        // getUser is read without a null check here and again for the account name below, so a
        // signed-in user is required.
        int bindType = GameSdkManager.getInstance().getUser().getType();
        if (personCentre != null) {
            // The first two service entries fill the phone and QQ lines; a missing list or one
            // with fewer than two entries throws, the exception is printed, and any line set
            // before the failure keeps its new text.
            try {
                phoneNameText.setText(Html.fromHtml(personCentre.getService().get(0).getName() + ":"));
                //link text need this else onclick no effect
                phoneNameText.setMovementMethod(LinkMovementMethod.getInstance());
                phoneContentText.setText(personCentre.getService().get(0).getContent());
                qqNameText.setText(personCentre.getService().get(1).getName()+":");
                qqContentText.setText(personCentre.getService().get(1).getContent());
            } catch (Exception e) {
                e.printStackTrace();
            }

            final List<PublicBean<String>> items = new ArrayList<>();
            items.add(new PublicBean().setGroupID(2).setGroupName("儲值記錄").setItemType(1));
            items.add(new PublicBean().setGroupID(4).setGroupName("登入密碼").setName("<font color=\"#ff7800\">修改</font>").setItemType(1));
            // Email row: id 0 (no email on file) makes a click open the binding screen, id 1 only
            // shows a toast; the bound variant is built without setItemType.
            if (TextUtils.isEmpty(personCentre.getEmail())) {
                items.add(new PublicBean().setGroupID(22).setId(0).setGroupName("綁定郵箱").setName("未綁定").setItemType(1));
            } else {
                items.add(new PublicBean().setGroupID(22).setId(1).setGroupName("綁定郵箱").setName("已綁定"));
            }

            if (bindType == 1) {
                items.add(new PublicBean().setGroupID(6).setGroupName("綁定手機").setName("未綁定").setItemType(1));
            } else if (bindType == 2) {
                items.add(new PublicBean().setGroupID(5).setGroupName("綁定賬號").setItemType(1));
                // setEnableClick(false) makes the click handler return before the group ID is ever
                // read, so this row is display only.
                items.add(new PublicBean().setGroupName("綁定手機").setEnableClick(false).setName("已綁定").setItemType(1));
            } else if (bindType == 3) {
                items.add(new PublicBean().setGroupID(8).setGroupName("綁定手機").setName("解綁").setItemType(1));
            }
            items.add(new PublicBean().setGroupID(7).setGroupName("賬號註銷").setItemType(1));

            List<PersonCentre.ServiceBean> menuItem = personCentre.getMenuItem();
            // Server menu entries get group ID -1 and carry their ServiceBean as the tag, which
            // the click handler reads back for the page title and URL.
            if (menuItem != null && menuItem.size() > 0) {
                for (PersonCentre.ServiceBean serviceBean : menuItem) {
                    items.add(new PublicBean().setGroupID(-1).setGroupName(serviceBean.getTitle()).setTag(serviceBean).setItemType(1));
                }
            }
            // The online service row appears only when the init config flag equals exactly 1.
            if (GameSdkManager.getInstance().getInitBean().getEnableOnlineService() == 1) {
                items.add(new PublicBean().setGroupID(9).setGroupName("在線客服").setItemType(1));
            }
            menuList.setAdapter(new UserMenuAdapter(context, ResourceUtils.getLayoutId(context, "trl_item_user_center_menu"), items));
            menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // items is captured as final, so position indexes the same list the adapter
                    // was built with.
                    PublicBean dataBean = items.get(position);
                    // Disabled rows, such as the bound phone row, ignore the tap.
                    if (!dataBean.isEnableClick()) {
                        return;
                    }

                    final Bundle bundle;
                    int gid = dataBean.getGroupID();
                    int optionID = dataBean.getId();
                    // action stays -1 except in the branches that pick a ContainerActivity action
                    // number.
                    int action = -1;
                    if (gid == 0) {
                        return;
                    } else if (gid == -1) {
                        // Example: a server entry opens ContainerActivity action 1 with that
                        // entry's title and URL in the bundle.
                        PersonCentre.ServiceBean serviceBean = (PersonCentre.ServiceBean) dataBean.getTag();
                        bundle = new Bundle();
                        bundle.putString("Title", serviceBean.getTitle());
                        bundle.putString("Url", serviceBean.getUrl());
                        ContainerActivity.startWithBundle(GameSdkManager.getInstance().getActivity(), 1, bundle);
                    } else if (gid == 1) {
                        bundle = new Bundle();
                        bundle.putSerializable("PersonCentre", personCentre);
                        action = 13;
                        ContainerActivity.startWithBundle(GameSdkManager.getInstance().getActivity(), action, bundle);
                    } else if (gid == 2) {
                        bundle = new Bundle();
                        bundle.putSerializable("PersonCentre", personCentre);
                        action = 14;
                        ContainerActivity.startWithBundle(GameSdkManager.getInstance().getActivity(), action, bundle);
                    } else if (gid == 3) {
                        bundle = new Bundle();
                        bundle.putSerializable("PersonCentre", personCentre);
                        action = 23;
                        ContainerActivity.startWithBundle(GameSdkManager.getInstance().getActivity(), action, bundle);
                    } else if (gid == 4) {
                        bundle = new Bundle();
                        bundle.putSerializable("PersonCentre", personCentre);
                        action = 15;
                        ContainerActivity.startWithBundle(GameSdkManager.getInstance().getActivity(), action, bundle);
                    } else if (gid == 5) {
                        ContainerActivity.startWithBundle(GameSdkManager.getInstance().getActivity(), 17, null);
                    } else if (gid == 6) {
                        // Phone binding is started for a result through ActivityHook instead of
                        // startWithBundle, so only a RESULT_OK answer shows the loading layer and
                        // reloads; any other result leaves the screen as it is.
                        bundle = new Bundle();
                        bundle.putInt("action", 9);
                        Intent intent = new Intent(activity, ContainerActivity.class);
                        intent.putExtras(bundle);
                        ActivityHook.with(activity).startForResult(intent).subscribe(new ResponseCallback<ActivityResult>() {
                            @Override
                            public void onResult(ActivityResult result) {
                                if (Activity.RESULT_OK == result.resultCode) {
                                    loadService.showCallback(StateCallbacks.LoadingCallback.class);
                                    presenter.loadPersonCentre();
                                }
                            }
                        });
                    } else if (gid == 7) {
                        bundle = new Bundle();
                        bundle.putSerializable("PersonCentre", personCentre);
                        action = 21;
                        ContainerActivity.startWithBundle(GameSdkManager.getInstance().getActivity(), action, bundle);
                    } else if (gid == 8) {
                        bundle = new Bundle();
                        // Unbinding passes only the mobile number and starts from the fragment's
                        // activity rather than the SDK's.
                        bundle.putString("mobile", personCentre.getMobile());
                        ContainerActivity.startWithBundle(activity, 10, bundle);
                    } else if (gid == 9) {
                        // Customer service opens on the SDK's activity with a null second
                        // argument.
                        GameApi.getInstance().openCustomerService(GameSdkManager.getInstance().getActivity(),
                                null);
                    } else if (gid == 10) {
                        bundle = new Bundle();
                        bundle.putString("Title", "微信客服");
                        bundle.putString("Url", "https://work.weixin.qq.com/kfid/YOUR_KF_ID");
                        ContainerActivity.startWithBundle(GameSdkManager.getInstance().getActivity(), 1, bundle);
                    } else if (gid == 22) {
                        // optionID is the id set when the email row was built: 0 opens binding
                        // with action 26, 1 shows a toast.
                        if (optionID == 0) {
                            bundle = new Bundle();
                            bundle.putSerializable("PersonCentre", personCentre);
                            action = 26;
                            ContainerActivity.startWithBundle(GameSdkManager.getInstance().getActivity(), action, bundle);
                        } else if (optionID == 1) {
                            ToastUtils.show("更換郵箱請聯繫客服");
                        }
                    }

                }
            });
        }
        // Runs whether or not data has loaded, so the account name shows even before the first
        // response.
        User user = GameSdkManager.getInstance().getUser();
        accountText.setText(user.getUsername());
    }




    @Override
    public void onClick(View view) {
        int vid = view.getId();
        // The child-manager button calls the SDK logout directly, with no confirmation step.
        if (vid == childManagerButton.getId()) {
            GameSdkManager.getInstance().logout();
        } else if (vid == logoutText.getId()) {
            // The logout text opens a confirm dialog: cancel only dismisses it, while OK ends the
            // whole process through System.exit(0).
            final CommonDialog dialog = new CommonDialog<>(context, ResourceUtils.getStyleId(context, "trl_dialog_style"));
            dialog.setContentView(ResourceUtils.getLayoutId(context, "trl_logout_layout"));
            dialog.setOnClickListener(ResourceUtils.getViewId(context, "tv_logout_cancel_trl"), dialog.dismissAction());
            dialog.setOnClickListener(ResourceUtils.getViewId(context, "tv_logout_ok_trl"), new DialogClickListener() {
                @Override
                public void onClick(Dialog dialog, View view) {
                    System.exit(0);

                }
            });
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int bindType = GameSdkManager.getInstance().getUser().getType();
        // Rebuilds on every resume so changes made in screens opened from the menu show on return;
        // before data has loaded this only refreshes the account name.
        refreshMenu();

    }

    @Override
    public String getLayoutName() {
        return "trl_personer_layout";
    }
}
