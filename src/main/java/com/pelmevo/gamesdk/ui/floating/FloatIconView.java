/*
 * ImageView that shows the same template-type floating icon as FloatDragView, scaled with
 * CENTER_INSIDE and always sized 47dp square.
 */
package com.pelmevo.gamesdk.ui.floating;

import android.content.Context;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.ResourceUtils;

public class FloatIconView extends ImageView {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private boolean pressed = false;
    private FloatEdgeCallback positionCallback = null;
    private Context context;
    private int iconResId;

    public FloatIconView(Context context) {
        super(context);
        this.context = context;
        iconResId = ResourceUtils.getDrawableId(context, "ic_float_no_transparent_trl_" + GameSdkManager.getInstance().getInitBean().getTplType());
        setScaleType(ScaleType.CENTER_INSIDE);
        setImageResource(iconResId);
    }


    /**
     * Measures normally, then overrides the result with a fixed 47dp square, so neither the
     * parent's specs nor the drawable's size change the view's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(DisplayUtils.dpToPx(context, 47), DisplayUtils.dpToPx(context, 47));
    }
}
