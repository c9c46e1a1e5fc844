/*
 * Shows a real-name verification dialog that collects a name and an ID number, enables its commit
 * button once both reach minimum lengths, and passes the trimmed values to RealNamePresenter. The
 * dialog is also the presenter's VerifyListener. onVerifySuccess sets result to 1 and dismisses
 * the dialog. The dismiss listener registered in initViews then reports result to the caller's
 * callback, so the callback receives 1 after a successful verification and 0 for any other close.
 */
package com.pelmevo.gamesdk.ui.account;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelmevo.gamesdk.bean.PersonCentre;
import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.core.presenter.RealNamePresenter;
import com.pelmevo.gamesdk.core.view.VerifyListener;
import com.pelmevo.gamesdk.ui.dialog.BaseDialog;
import com.pelmevo.gamesdk.ui.view.SimpleTextWatcher;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.Logger;
import com.pelmevo.gamesdk.utils.ResourceUtils;

public class RealNameDialog extends BaseDialog implements View.OnClickListener,VerifyListener {

    private String name;
    private String idNumber;
    private PublicBean<Integer> callback;
    private PersonCentre personCentre;
    /**
     * Value handed to the callback on dismiss; it starts at 0 and only onVerifySuccess sets it, to
     * 1.
     */
    private int result;

    private RelativeLayout backLayout;
    private EditText nameInput;
    private EditText idInput;
    private ImageView clearIdButton;
    private Button commitButton;

    /**
     * Both watchers only re-run updateButtons, so the button state is recomputed from the current
     * text of both fields after every edit to either one.
     */
    TextWatcher nameWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            updateButtons();
        }
    };

    TextWatcher idWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            updateButtons();
        }
    };

    private final RealNamePresenter presenter;

    public RealNameDialog(Context context, PersonCentre personCentre, PublicBean<Integer> callback) {
        super(context);
        this.personCentre = personCentre;
        this.callback = callback;

        presenter = new RealNamePresenter(this);

        setContentView(inflater.inflate(ResourceUtils.getLayoutId(context, "trl_identi_layout"), null));

        // initViews reads contentView, so it must run after setContentView.
        initViews();
        bindListeners();
        show();
        setTitle("實名認證");
    }

    private void initViews() {
        backLayout = contentView.findViewById(ResourceUtils.getViewId(context, "rl_back_jjyx"));
        nameInput = contentView.findViewById(ResourceUtils.getViewId(context, "et_name"));
        idInput = contentView.findViewById(ResourceUtils.getViewId(context, "et_identi"));
        clearIdButton = contentView.findViewById(ResourceUtils.getViewId(context, "iv_clear_trl"));
        commitButton = contentView.findViewById(ResourceUtils.getViewId(context, "trl_identi_layout_bt_commit"));


        // Every dismissal goes through this listener, including the ones from onVerifySuccess and
        // onClick, so the callback gets whatever result holds at the moment of closing.
        setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    Logger.log("窗口關閉認證是否成功:"+result);
                    if (result == 1){
                        ToastUtils.show("實名認證完成");
                    }
                    callback.onCallback(result);
                }
            }
        });
    }

    private void bindListeners() {
        nameInput.addTextChangedListener(nameWatcher);
        idInput.addTextChangedListener(idWatcher);
        clearIdButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    private void updateButtons() {
        nameInput.invalidate();
        idInput.invalidate();
        contentView.invalidate();

        // These are lengths of the raw, untrimmed text; trimming happens only in submit.
        int nameSize = nameInput.getText().toString().length();
        int idSize = idInput.getText().toString().length();

        if (idSize > 0) {
            clearIdButton.setVisibility(View.VISIBLE);
        } else {
            clearIdButton.setVisibility(View.GONE);
        }

        // Needs at least 2 name characters and at least 11 ID characters. For example, "Li" with
        // an 11-character ID enables the button, while a 10-character ID does not. A name of two
        // spaces passes here but is rejected by submit after trimming.
        commitButton.setEnabled(nameSize > 1 && idSize > 10);
    }

    private void submit() {

        // The values are stored trimmed, so the empty checks below also catch input made only of
        // whitespace.
        name = nameInput.getText().toString().trim();
        idNumber = idInput.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("請輸入姓名");
            return;
        }

        if (TextUtils.isEmpty(idNumber)) {
            ToastUtils.show("請輸入身份證號碼");
            return;
        }
        // Loading is shown before the request starts; on success, onVerifySuccess closes the
        // dialog.
        showLoading();
        presenter.verifyIdentity(name,idNumber);
   }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == backLayout.getId()) {
            dismiss();
        } else if (id == clearIdButton.getId()) {
            // Clearing the text fires idWatcher, which hides this button and disables commit.
            idInput.setText("");
        } else if (id == commitButton.getId()) {
            submit();
        }
    }

    @Override
    public void onVerifySuccess() {
        result = 1;
        dismiss();
    }
}
