/*
 * Page for choosing one of the current user's sub-accounts. initData takes the shared User from
 * GameSdkManager, finds the views, and builds one row per sub-account. Tapping an allowed row
 * returns that bean as the activity result and finishes the activity. The add button opens
 * ContainerActivity with action 25 and appends whatever sub-account comes back. The explain view
 * fetches a name and content pair from GameApi and shows it in an ExplainDialog. Rows map back to
 * the list through their view ids, so every change to the list must be followed by a re-render.
 */
package com.pelmevo.gamesdk.ui.account2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.result.ActivityHook;
import com.activity.result.model.ActivityResult;
import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.bean.User.SuserBean;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.ui.activity.ContainerActivity;
import com.pelmevo.gamesdk.ui.dialog.ExplainDialog;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.ResourceUtils;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;
import com.pelmevo.gamesdk.utils.rx.RetryPolicy;

import java.util.List;

import org.json.JSONObject;

import io.reactivex.Observable;

/**
 * 小號管理頁面
 */
public class SubAccountPage extends BaseFragment implements
        android.view.View.OnClickListener {

    TextView usernameView;
    View changeButton;
    View addButton;
    LinearLayout subAccountContainer;
    LinearLayout explainView;

    /**
     * This is the same User object held by GameSdkManager, so addSubAccount changes its
     * sub-account list for every other holder of that object.
     */
    User user;
    PublicBean<SuserBean> suserResult;

    // each item's view id is its index in the sub-account list
    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The view id is the list index assigned in renderSubAccounts, so it is only valid
            // while the list has not changed since the last render.
            SuserBean currentSuserBean = user.getSuser().get(view.getId());
            int status = currentSuserBean.getStatus();

            // Status 0 and status 2 block the selection. Any other value returns the bean under
            // the "SuserBean" extra with RESULT_OK and finishes the host activity.
            switch (status) {
            case 0:
                ToastUtils.show("該小號禁號中！請聯繫客服");
                break;
            case 2:
                ToastUtils.show("該小號出售中！如需登入請先取消出售");
                break;
            default:
                Intent intent = new Intent();
                intent.putExtra("SuserBean", currentSuserBean);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;

            }
        }
    };

    /**
     * Rebuilds every row from scratch. If the list is null or empty, nothing runs, and any rows
     * already on screen stay as they are.
     */
    private void renderSubAccounts() {
        List<SuserBean> childrenBeans = user.getSuser();
        if (childrenBeans != null && childrenBeans.size() > 0) {
            Log.d("小號數量", childrenBeans.size() + "");
            subAccountContainer.removeAllViews();
            for (int i = 0; i < childrenBeans.size(); i++) {
                SuserBean currentSuserBean = childrenBeans.get(i);
                View item = LayoutInflater.from(context).inflate(
                        ResourceUtils.getLayoutId(context,
                                "trl_item_big_user_succeed_layout"), null);
                // The index is stored as the view id so that itemClickListener can find the bean
                // again.
                item.setId(i);
                item.setOnClickListener(itemClickListener);

                TextView tvName = item.findViewById(ResourceUtils
                        .getViewId(context, "tv_item_big_user_succeed"));
                TextView tvAction = (TextView) item
                        .findViewById(ResourceUtils.getViewId(context,
                                "tv_item_big_user_succeed_sture"));
                tvName.setText(currentSuserBean.getSname());
                SuserBean su = GameSdkManager.getInstance().getUser()
                        .getSuserBean();
                // The row of the sub-account that is currently in use is highlighted. With no
                // current sub-account, the layout's default text color stays.
                if (su != null) {
                    if (currentSuserBean.getSuid().equals(su.getSuid())) {
                        tvName.setTextColor(Color.parseColor("#FF661A"));
                    } else {
                        tvName.setTextColor(Color.parseColor("#333333"));
                        item.setOnClickListener(itemClickListener);
                    }
                }
                int status = currentSuserBean.getStatus();

                // Any status other than 0, 1 or 2 leaves the enabled state and label from the
                // layout untouched.
                switch (status) {
                case 0:
                    tvName.setEnabled(false);
                    tvAction.setEnabled(false);
                    tvAction.setText("禁號中");
                    break;
                case 1:
                    tvName.setEnabled(true);
                    tvAction.setEnabled(true);
                    tvAction.setText("進入遊戲>>");
                    break;
                case 2:
                    tvName.setEnabled(false);
                    tvAction.setEnabled(false);
                    tvAction.setText("出售中");
                    break;
                }

                // Each row has a fixed size of 330 by 45 dp, with a 16 dp gap above it.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DisplayUtils.dpToPx(context, 330),
                        DisplayUtils.dpToPx(context, 45));
                params.topMargin = DisplayUtils.dpToPx(context, 16);
                // Inserting at index 0 reverses the order. For a list [A, B, C] the screen shows
                // C, B, A, so a newly added sub-account appears at the top while its id still
                // equals its list index.
                subAccountContainer.addView(item, 0, params);

            }
        }
    }

    /**
     * Appends to the shared list and redraws everything. The list must be non-null, or the add
     * call throws.
     */
    public void addSubAccount(SuserBean bean) {
        user.getSuser().add(bean);
        renderSubAccounts();
    }

    @Override
    public void initData() {
        setTitle("選擇子賬號");
        user = GameSdkManager.getInstance().getUser();

        usernameView = rootView.findViewById(ResourceUtils.getViewId(
                context, "tv_big_user_succeed_name"));
        changeButton = rootView.findViewById(ResourceUtils.getViewId(context,
                "bt_big_user_succeed_change"));
        addButton = rootView.findViewById(ResourceUtils.getViewId(context,
                "bt_big_user_succeed_add"));
        subAccountContainer = rootView.findViewById(ResourceUtils
                .getViewId(context, "ll_big_user_succeed_container"));
        explainView = rootView.findViewById(ResourceUtils.getViewId(
                context, "ll_big_user_succeed_explain"));

        usernameView.setText(user.getUsername());

        changeButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        explainView.setOnClickListener(this);

        renderSubAccounts();
    }

    @Override
    public String getLayoutName() {
        return "trl_big_user_succeed_layout";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both branches assign observable and callback. Any other view returns before the
        // subscribe call.
        Observable observable;
        ResponseCallback<?> callback;
        if (id == explainView.getId()) {
            // The request is retried according to RetryPolicy(1, 500) and shows a loading
            // indicator while it is pending.
            observable = GameApi.getInstance().getSubAccountExplain()
                    .retryWhen(new RetryPolicy(1L, 500L))
                    .compose(new LoadingTransformer().showLoading(this));

            callback = new ResponseCallback<String>() {
                @Override
                public void onNext(String v) {
                    onResult(v);
                }

                public void onResult(String v) {
                    try {
                        // If parsing fails, the exception is printed and no dialog appears.
                        // optString gives an empty string for a missing key.
                        JSONObject json = new JSONObject(v);
                        String name = json.optString("name");
                        String content = json.optString("content");
                        // turn escaped "\n" sequences into real line breaks
                        if (!TextUtils.isEmpty(content)
                                && content.indexOf("\\n") >= 0) {
                            // For example, content holding the literal characters a\nb becomes
                            // "a", a line break, then "b".
                            content = content.replace("\\n", "\n");
                        }
                        ExplainDialog dialog = new ExplainDialog(context);
                        dialog.setTitleText(name);
                        dialog.setContentText(content);
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

        } else if (id == addButton.getId()) {
            // ActivityHook turns the result of starting ContainerActivity into an Observable, so
            // that result is handled by the callback below.
            ActivityHook aHook = ActivityHook.with(activity);
            Bundle bundle = new Bundle();
            Intent intent = new Intent(activity, ContainerActivity.class);
            bundle.putInt("action", 25);
            intent.putExtras(bundle);
            observable = aHook.startForResult(intent);
            callback = new ResponseCallback<ActivityResult>() {
                @Override
                public void onNext(ActivityResult v) {
                    onResult(v);
                }

                public void onResult(ActivityResult v) {
                    // Cancelled or failed results add nothing.
                    if (Activity.RESULT_OK == v.resultCode) {
                        // Reads the same "SuserBean" extra key that this page uses when it returns
                        // a selection.
                        SuserBean bean = (SuserBean) v.data.getSerializableExtra("SuserBean");
                        addSubAccount(bean);
                    }
                }
            };
        } else {
            return;
        }
        // Nothing is requested or launched until this subscription is made.
        observable.subscribe(callback);
    }

}
