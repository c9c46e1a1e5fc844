/*
 * Wraps an EditText with a clear button and a password show/hide toggle in one FrameLayout
 * inflated from a layout looked up by name. All three constructors run init, which finds the child
 * views and registers this view as the click listener for both buttons. It also attaches an
 * internal TextWatcher that shows the clear button only while the field has text. Callers
 * configure the field through setHint, setInputType and setPassInput and read it through
 * getInputText. Watchers added through addTextWatcher run alongside the internal one rather than
 * replacing it.
 */
package com.pelmevo.gamesdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.ResourceUtils;

public class JJPublicEditText extends FrameLayout implements View.OnClickListener {
    private EditText editText;
    private ImageView clearButton;
    private ImageView passOpenButton;
    private Context context;
    private int textFlag;
    /**
     * Fires after every edit, including programmatic ones such as the clear button's setText(""),
     * so clearing the field also hides the clear button. Until the first edit, the button keeps
     * whatever visibility the layout gives it.
     */
    TextWatcher textWatcher = new SimpleTextWatcher() {
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(editable.toString())) {
                JJPublicEditText.this.clearButton.setVisibility(View.GONE);
            } else {
                JJPublicEditText.this.clearButton.setVisibility(View.VISIBLE);
            }

        }
    };

    public JJPublicEditText(Context context) {
        super(context);
        this.init();
    }

    public JJPublicEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public JJPublicEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    private void init() {
        this.context = this.getContext();
        inflate(this.context, ResourceUtils.getLayoutId(this.context, "trl_public_edittext_layout"), this);
        this.editText = this.findViewById(ResourceUtils.getViewId(this.context, "trl_public_edittext_layout_et"));
        this.clearButton = this.findViewById(ResourceUtils.getViewId(this.context, "trl_public_edittext_layout_clear"));
        this.passOpenButton = this.findViewById(ResourceUtils.getViewId(this.context, "trl_public_edittext_layout_pass_open"));
        this.clearButton.setOnClickListener(this);
        this.passOpenButton.setOnClickListener(this);
        // Attached after clearButton is assigned, because the watcher reads that field on every
        // edit.
        this.editText.addTextChangedListener(this.textWatcher);
        this.editText.setHintTextColor(Color.parseColor("#CCCCCC"));
        this.editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }

    public void addTextWatcher(TextWatcher watcher) {
        this.editText.addTextChangedListener(watcher);
    }

    public String getInputText() {
        return this.editText.getText().toString();
    }

    /**
     * Both buttons share this listener and are told apart by view id. The toggle flips its
     * selected state and then passes the new state to DisplayUtils.setPasswordVisible as the
     * visible flag, so the button's selected look and the field change together on each tap.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == this.clearButton.getId()) {
            this.editText.setText("");
        } else if (id == this.passOpenButton.getId()) {
            this.passOpenButton.setSelected(!this.passOpenButton.isSelected());
            DisplayUtils.setPasswordVisible(this.editText, this.passOpenButton.isSelected());
        }

    }

    public void setHint(String hint) {
        this.editText.setHint(hint);
    }

    public void setInputType(int inputType) {
        this.editText.setInputType(inputType);
    }

    /**
     * This only shows or hides the toggle button. The field's own input type is set separately
     * through setInputType.
     */
    public void setPassInput(boolean passInput) {
        if (passInput) {
            this.passOpenButton.setVisibility(View.VISIBLE);
        } else {
            this.passOpenButton.setVisibility(View.GONE);
        }

    }
}
