/*
 * Shows a cancelable list of service entries, each rendered as a name row and a content row inside
 * a container. The constructor binds the views and shows the dialog, and setServices appends rows
 * afterwards. Ok and back close only this dialog, while close dismisses all BaseDialogs.
 */
package com.pelmevo.gamesdk.ui.account;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevo.gamesdk.ui.dialog.BaseDialog;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import java.util.List;

public class ServiceDialog extends BaseDialog implements View.OnClickListener {
    LinearLayout serviceContainer;
    View okButton;
    View backButton;
    View closeButton;

    public ServiceDialog(Context context) {
        super(context);
        contentView = inflater.inflate(ResourceUtils.getLayoutId(context, "trl_serviceview_layout"), null);
        setContentView(contentView);
        bindViews(context);
        setCancelable(true);
        show();
    }

    private void bindViews(Context context) {
        serviceContainer = contentView.findViewById(ResourceUtils.getViewId(context, "niear_service_container_trl"));
        okButton = contentView.findViewById(ResourceUtils.getViewId(context, "bt_service_ok_trl"));
        backButton = contentView.findViewById(ResourceUtils.getViewId(context, "image_service_back_trl"));
        closeButton = contentView.findViewById(ResourceUtils.getViewId(context, "image_service_close_trl"));
        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Each string is split on underscores: the first piece becomes the name and the second piece
     * the content, and any further pieces are ignored. For example, "A_B" gives name A and content
     * B. Null or empty input adds nothing. Rows are appended rather than replaced, so a second
     * call adds to the rows already shown.
     */
    public void setServices(List<String> data) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                String[] d = data.get(i).split("_");
                View itemView = inflater.inflate(ResourceUtils.getLayoutId(context, "trl_item_secviceview_layout"), null);
                TextView itemName = itemView.findViewById(ResourceUtils.getViewId(context, "tv_itemservice_name_trl"));
                TextView itemContent = itemView.findViewById(ResourceUtils.getViewId(context, "tv_itemservice_content_trl"));
                itemName.setText(d[0]);
                itemContent.setText(d[1]);
                serviceContainer.addView(itemView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backButton.getId() || v.getId() == okButton.getId()) {
            dismiss();
        } else if (v.getId() == closeButton.getId()) {
            BaseDialog.dismissAll();
        }
    }
}
