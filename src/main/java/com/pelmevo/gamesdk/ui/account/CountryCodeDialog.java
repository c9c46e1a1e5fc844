/*
 * Shows a list of country codes taken from the SDK's init data and returns the row the user taps
 * to the caller. The constructor inflates the layout, wires the close button, fills the list
 * through CountryCodeAdapter and calls show() itself, so callers only need to construct it. A row
 * tap looks up the bean by position in the same list the adapter renders, passes it to the
 * callback and then dismisses.
 */
package com.pelmevo.gamesdk.ui.account;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelmevo.gamesdk.bean.CountryCodeBean;
import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.ui.dialog.BaseDialog;
import com.pelmevo.gamesdk.ui.widget.MyListView;
import com.pelmevo.gamesdk.ui.widget.adapter.BaseListAdapter;
import com.pelmevo.gamesdk.ui.widget.adapter.ViewHolder;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import java.util.LinkedList;
import java.util.List;

public class CountryCodeDialog extends BaseDialog implements View.OnClickListener {
    private MyListView countryList;
    private View closeView;
    /**
     * Receives the chosen CountryCodeBean. It may be null, and then a row tap only dismisses the
     * dialog.
     */
    private PublicBean<CountryCodeBean> callback;

    public CountryCodeDialog(Context context, PublicBean<CountryCodeBean> callback) {
        super(context);
        this.callback = callback;
        contentView = inflater.inflate(ResourceUtils.getLayoutId(context, "trl_select_country_code_layout"), null);
        setContentView(contentView);
        closeView = contentView.findViewById(ResourceUtils.getViewId(context, "trl_image_close"));
        countryList = contentView.findViewById(ResourceUtils.getViewId(context, "trl_select_country_code_layout_list"));
        closeView.setOnClickListener(this);
        // The adapter and the click listener share this one list instance, so a row position maps
        // directly to its bean.
        final LinkedList<CountryCodeBean> countryCodes = GameSdkManager.getInstance().getInitBean().getCountryCode();
        countryList.setAdapter(new CountryCodeAdapter(context, ResourceUtils.getLayoutId(context, "trl_select_country_code_layout_item"), countryCodes));
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountryCodeBean bean = countryCodes.get(position);
                if (callback != null) {
                    callback.onCallback(bean);
                }
                dismiss();

            }
        });
        // The dialog shows itself from the constructor, so callers do not need to call show().
        show();
    }

    @Override
    public boolean isImmersiveNotch() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeView.getId()) {
            dismiss();
        }
    }

    /**
     * Renders each bean as its desc and its name joined by a space, e.g. desc A and name B give "A
     * B".
     */
    public static class CountryCodeAdapter extends BaseListAdapter<CountryCodeBean> {
        private List<CountryCodeBean> countryCodes;

        public CountryCodeAdapter(Context context, int layoutResourceId, List<CountryCodeBean> data) {
            super(context, layoutResourceId, data);
            this.countryCodes = data;
        }

        @Override
        protected void convert(ViewHolder holder, CountryCodeBean item, int position) {
            TextView name = (TextView) holder.getView(ResourceUtils.getViewId(context, "trl_select_country_code_layout_item_name"));
            name.setText(String.format("%s %s", item.getDesc(), item.getName()));
        }
    }
}
