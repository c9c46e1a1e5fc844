/*
 * A title bar inflated into this LinearLayout from a layout looked up by name. It exposes only the
 * title text and a click listener for the back area. Both child views are looked up in the
 * constructor. If the layout lacks either id, findViewById returns null and the matching setter
 * throws a NullPointerException.
 */
package com.pelmevo.gamesdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelmevo.gamesdk.ui.view.JJTextView;
import com.pelmevo.gamesdk.utils.ResourceUtils;

public class TitleView extends LinearLayout {
   private View backView;
   private Context context;
   private JJTextView titleText;

   public TitleView(Context context) {
      this(context, null);
   }

   public TitleView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.context = context;
      inflate(context, ResourceUtils.getLayoutId(context, "trl_include_title"), this);
      this.titleText = this.findViewById(ResourceUtils.getViewId(context, "tv_title_trl"));
      this.backView = this.findViewById(ResourceUtils.getViewId(context, "rl_back_jjyx"));
   }

   public void setTitle(String title) {
      this.titleText.setText(title);
   }

   /**
    * The listener goes on the back area found in the constructor, not on the whole title bar.
    */
   public void setbackOnClickListener(OnClickListener listener) {
      this.backView.setOnClickListener(listener);
   }
}
