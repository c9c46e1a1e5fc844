/*
 * Shows a drop-down as wide as the screen that lists account names as plain strings and hands the
 * tapped name back to the caller. The constructor does all the work. It inflates the layout, finds
 * the list and binds the given names through a BaseListAdapter whose convert fills each row. A row
 * tap dismisses the popup first and only then calls the callback, so the popup is already closed
 * when the callback runs.
 */
package com.pelmevo.gamesdk.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.ui.widget.adapter.BaseListAdapter;
import com.pelmevo.gamesdk.ui.widget.adapter.ViewHolder;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import java.util.List;

public class FindPassUserPopupWindow extends PopupWindow {
    Context context;
    View contentView;
    ListView listView;

    public FindPassUserPopupWindow(Context context, List<String> users, final PublicBean<String> callback) {
        this.context = context;
        this.setWidth(DisplayUtils.getScreenWidth(context));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.contentView = View.inflate(context, ResourceUtils.getLayoutId(this.context, "trl_findpass_selectuser_popupwindow"), null);
        this.setContentView(this.contentView);
        this.listView = this.contentView.findViewById(ResourceUtils.getViewId(this.context, "listv_login_userlist_trl"));
        // The list is bound once here, and this class never pushes later changes to the users list
        // to the adapter.
        this.listView.setAdapter(new BaseListAdapter<String>(this.context, ResourceUtils.getLayoutId(this.context, "trl_item_findpass_selectuser_popupwindow_layout"), users) {
            @Override
            protected void convert(ViewHolder holder, final String name, int position) {
                holder.setText(ResourceUtils.getViewId(context, "tv_name_itemusermanager_trl"), name);
                ImageView typeImage = (ImageView) holder.getView(ResourceUtils.getViewId(context, "image_usertype_itemusermanager_trl"));
                // The whole row is the tap target. Because name is captured as final per bind,
                // each listener reports the value of the row it was last bound to, even when rows
                // are recycled.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FindPassUserPopupWindow.this.dismiss();
                        callback.onCallback(name);
                    }
                });
            }
        });
    }

    private void reset() {
    }
}
