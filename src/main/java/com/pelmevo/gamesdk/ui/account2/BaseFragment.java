/*
 * Base Fragment for screens hosted by a ContainerActivity. onCreateView stores the activity as
 * context, makes a LayoutInflater and a LoadingDialog, then inflates the layout that
 * getLayoutName() names and stretches it to fill its parent. onActivityCreated then calls the
 * subclass's initData, so subclasses can look up views in rootView there. showLoading and
 * hideLoading toggle that one shared dialog, and setTitle finds the title text and back area by
 * resource name.
 */
package com.pelmevo.gamesdk.ui.account2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelmevo.gamesdk.core.view.BaseView;
import com.pelmevo.gamesdk.ui.activity.ContainerActivity;
import com.pelmevo.gamesdk.ui.widget.LoadingDialog;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.ResourceUtils;

/**
 * 使用通用布局的Fragment
 *
 */
public abstract class BaseFragment extends Fragment implements BaseView {
    /**
     * Created in onCreateView, so showLoading, showLoadingMessage and hideLoading depend on the
     * view having been created first.
     */
    LoadingDialog loadingDialog;
    public Context context;
    public View rootView;
    public LayoutInflater inflater;
    public ContainerActivity activity;

    /**
     * A null or empty name makes onCreateView fall back to the default Fragment view and leave
     * rootView unset.
     */
    public abstract String getLayoutName();

    /**
     * 显示加载
     */
    @Override
    public void showLoading() {
        // The isShowing check lets repeated calls be harmless rather than showing the dialog
        // again.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 显示加载带消息
     */
    public void showLoadingMessage(final String message) {
        // Only changes the dialog's text; it does not show the dialog.
        loadingDialog.setMessage(message);
    }

    /**
     * 隐藏加载
     */
    @Override
    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * 弹出Toast
     */
    public void showToast(String str) {
        ToastUtils.show(str);
    }

    /**
     * 初始化数据
     */
    public abstract void initData();

    public void setTitle(String title) {
        // Both views are found by resource name and either may be absent from a layout, so each is
        // null-checked before use.
        RelativeLayout rlBackJjyx = rootView.findViewById(ResourceUtils.getViewId(context, "rl_back_jjyx"));
        TextView tvTitleTrl = rootView.findViewById(ResourceUtils.getViewId(context, "tv_title_trl"));
        if (tvTitleTrl != null) {
            tvTitleTrl.setText(title);
        }
        if (rlBackJjyx != null) {
            rlBackJjyx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back area routes through the activity's own back handling rather than
                    // removing this fragment directly.
                    activity.onBackPressed();
                }
            });
        }
    }

    /**
     * 是否 启用 返回按钮
     */
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView, context and activity are already set when the
        // subclass's initData runs.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 创建参数
        activity = (ContainerActivity) getActivity();
        this.inflater = LayoutInflater.from(activity);
        this.context = activity;
        this.loadingDialog = new LoadingDialog(context);

        String layoutName = getLayoutName();
        if (TextUtils.isEmpty(layoutName)) {
            // No layout name: the default view is returned and rootView stays unassigned.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        this.rootView = inflater.inflate(ResourceUtils.getLayoutId(context, layoutName), container, false);

        // Replaces whatever layout params the inflated root declared with RelativeLayout params
        // that fill the parent.
        this.rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this.rootView;
    }
}
