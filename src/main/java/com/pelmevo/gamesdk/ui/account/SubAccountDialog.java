/*
 * Lists the sub-accounts of a User as clickable rows and hands the chosen one to a callback. The
 * constructor inflates the layout, shows the main username, registers click handling on its
 * controls and calls init. init rebuilds one row per sub-account and styles each row by status.
 * addSuser appends to the same list the rows are built from and rebuilds them, so each row's view
 * id stays equal to its list index, which itemClickListener relies on to find the bean. The
 * explain control fetches explanation text from GameApi and shows it in an ExplainDialog.
 */
package com.pelmevo.gamesdk.ui.account;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.core.view.BaseView;
import com.pelmevo.gamesdk.ui.dialog.BaseDialog;
import com.pelmevo.gamesdk.ui.dialog.ExplainDialog;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.ResourceUtils;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;
import com.pelmevo.gamesdk.utils.rx.RetryPolicy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubAccountDialog extends BaseDialog implements View.OnClickListener, BaseView {

    TextView nameView;
    View changeButton;
    View addButton;
    LinearLayout suserContainer;
    LinearLayout explainView;

    User user;
    PublicBean<User.SuserBean> callback;

    public SubAccountDialog(Context context, User user, PublicBean<User.SuserBean> callback) {
        super(context);
        this.user = user;
        this.callback = callback;

        setContentView(inflater.inflate(ResourceUtils.getLayoutId(context, "trl_big_user_succeed_layout"), null));

        setTitle("選擇子賬號");

        nameView = contentView
                .findViewById(ResourceUtils.getViewId(this.context, "tv_big_user_succeed_name"));
        changeButton = contentView
                .findViewById(ResourceUtils.getViewId(this.context, "bt_big_user_succeed_change"));
        addButton = contentView
                .findViewById(ResourceUtils.getViewId(this.context, "bt_big_user_succeed_add"));
        suserContainer = contentView
                .findViewById(ResourceUtils.getViewId(this.context, "ll_big_user_succeed_container"));
        explainView = contentView
                .findViewById(ResourceUtils.getViewId(this.context, "ll_big_user_succeed_explain"));

        nameView.setText(user.getUsername());
        changeButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        explainView.setOnClickListener(this);

        init();
        show();
    }

    private void init() {
        List<User.SuserBean> sUser = user.getSuser();

        // A null list leaves the container as inflated; an empty list also skips the loop and does
        // not clear the container.
        if (sUser == null) {
            return;
        }

        if (sUser.size() > 0) {
            Log.d("小號數量", "" + sUser.size());

            // The container is cleared before rebuilding so that calls from addSuser do not
            // duplicate earlier rows.
            suserContainer.removeAllViews();

            for (int i = 0; i < sUser.size(); i++) {
                User.SuserBean bean = sUser.get(i);

                View userView = LayoutInflater.from(context).inflate(
                        ResourceUtils.getLayoutId(context, "trl_item_big_user_succeed_layout"), null);
                // The row id is the list index i, which itemClickListener uses to look up the bean
                // again.
                userView.setId(i);
                userView.setOnClickListener(itemClickListener);

                TextView userNickname = userView.findViewById(ResourceUtils.getViewId(context, "tv_item_big_user_succeed"));
                TextView userStatus = userView.findViewById(ResourceUtils.getViewId(context, "tv_item_big_user_succeed_sture"));
                userNickname.setText(bean.getSname());

                // The highlight is skipped when the current SDK user has no active sub-account.
                // Otherwise suids are compared with equals, which needs a non-null suid on each
                // listed bean.
                final User.SuserBean curLoginSuser = GameSdkManager.getInstance().getUser().getSuserBean();
                if (curLoginSuser != null) {
                    //高亮當前使用中的小賬號
                    if(bean.getSuid().equals(curLoginSuser.getSuid())){
                        userNickname.setTextColor(Color.parseColor("#FF661A"));
                    }else{
                        userNickname.setTextColor(Color.parseColor("#333333"));
                        userView.setOnClickListener(itemClickListener);
                    }
                }

                // Status 0 and 2 grey out both texts and 1 enables them; any other value leaves
                // the row's texts as inflated.
                switch (bean.getStatus()) {
                    case 0:
                        //禁用
                        userNickname.setEnabled(false);
                        userStatus.setEnabled(false);
                        userStatus.setText("禁號中");
                        break;
                    case 1:
                        //可登入
                        userNickname.setEnabled(true);
                        userStatus.setEnabled(true);
                        userStatus.setText("進入遊戲>>");
                        break;
                    case 2:
                        //出售中
                        userNickname.setEnabled(false);
                        userStatus.setEnabled(false);
                        userStatus.setText("出售中");
                        break;
                }

                // Each row is 330 by 45 dp with a 16 dp top margin, converted to pixels for the
                // current screen density.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        DisplayUtils.dpToPx(context, 330),
                        DisplayUtils.dpToPx(context, 45));
                param.topMargin = DisplayUtils.dpToPx(context, 16);

                // Inserting at index 0 puts each new row on top, so rows appear in reverse list
                // order: beans A, B, C are shown as C, B, A.
                suserContainer.addView(userView, 0, param);
            }
        }
    }

    public void addSuser(User.SuserBean suserBean) {
        if (user.getSuser() == null) {
            user.setSuser(new ArrayList<User.SuserBean>());
        }
        // init rebuilds every row from the updated list, so the new sub-account appears at the top
        // of the container.
        user.getSuser().add(suserBean);
        init();
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            User.SuserBean bean = user.getSuser().get(v.getId());

            // The order of the cases does not affect matching: status 2 still reaches its own
            // case, and default covers 1 and any status other than 0 or 2.
            switch (bean.getStatus()) {
                case 0:
                    ToastUtils.show("該小號禁號中！請聯繫客服");
                    break;
                default:
                    // With no callback, clicking a selectable row does nothing; otherwise the
                    // dialog closes before the chosen bean is delivered.
                    if (callback != null) {
                        dismiss();
                        callback.onCallback(bean);
                    }
                    break;
                case 2:
                    ToastUtils.show("該小號出售中！如需登入請先取消出售");
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == explainView.getId()) {
            // The request is retried under RetryPolicy, and a loading indicator tied to this
            // dialog is shown while it runs.
            GameApi.getInstance().getSubAccountExplain().retryWhen(new RetryPolicy(1L, 500L))
                    .compose(new LoadingTransformer().showLoading(this))
                    .subscribe(new ResponseCallback<String>() {
                        @Override
                        public void onResult(String s) {
                            try {
                                JSONObject jobj = new JSONObject(s);
                                String content = jobj.optString("content");

                                // Two-character backslash-n sequences in the content become real
                                // line breaks, so "a\\nb" is shown as two lines, "a" and "b".
                                if (!TextUtils.isEmpty(content) && content.indexOf("\\n") >= 0) {
                                    content = content.replace("\\n", "\n");
                                }
                                ExplainDialog dialog = new ExplainDialog(context);
                                dialog.setTitleText(jobj.optString("name"));
                                dialog.setContentText(content);
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else if (id == addButton.getId()) {
            // The sub-account returned by AddSubAccountDialog goes through addSuser, which updates
            // the user's list and redraws this dialog's rows.
            new AddSubAccountDialog(context, user, new PublicBean<User.SuserBean>() {
                @Override
                public void onCallback(User.SuserBean bean) {
                    SubAccountDialog.this.addSuser(bean);
                }
            });
        }
    }
}
