/*
 * Shows the SDK version with a leading v, so a version string X is rendered as vX; the text is set
 * once, at construction.
 */
package com.pelmevo.gamesdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelmevo.gamesdk.core.GameSdkManager;

public class VersionTextView extends TextView {
   public VersionTextView(Context context) {
      this(context, null);
   }

   public VersionTextView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public VersionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.setText(String.format("v%s", GameSdkManager.SDK_VERSION));
   }
}
