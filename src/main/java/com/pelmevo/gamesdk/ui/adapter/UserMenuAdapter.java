/*
 * Binds user-center menu entries to list rows through BaseListAdapter. Each PublicBean shows its
 * group name as the title and its name, parsed as HTML, as the second line.
 */
package com.pelmevo.gamesdk.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.ui.widget.adapter.BaseListAdapter;
import com.pelmevo.gamesdk.ui.widget.adapter.ViewHolder;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import java.util.List;

public class UserMenuAdapter extends BaseListAdapter<PublicBean<String>> {
    private List<PublicBean<String>> menuItems;

    public UserMenuAdapter(Context context, int itemLayoutId, List<PublicBean<String>> items) {
        super(context, itemLayoutId, items);
        this.menuItems = items;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final PublicBean<String> item, int position) {
        TextView title = (TextView) viewHolder.getView(ResourceUtils.getViewId(context, "trl_item_user_center_menu_title"));
        TextView content = (TextView) viewHolder.getView(ResourceUtils.getViewId(context, "trl_item_user_center_menu_title2"));
        title.setText(item.getGroupName());
        // Html.fromHtml lets the name carry markup such as bold tags; a null or empty name shows
        // blank text.
        content.setText(TextUtils.isEmpty(item.getName()) ? "" : Html.fromHtml(item.getName()));
    }

}
