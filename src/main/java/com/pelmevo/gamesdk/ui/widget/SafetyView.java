/*
 * Draws a six-segment password-strength bar and reports the strength level to an optional
 * listener. setPasswrod scores the text by counting which of three character classes it contains:
 * a fixed list of symbols, ASCII letters and digits. This gives a score from 0 to 3, and
 * updateLevel repaints the segments for that level. The segments are plain Views that share one
 * weighted LayoutParams, built once through init and addSegments.
 */
package com.pelmevo.gamesdk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelmevo.gamesdk.utils.DisplayUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SafetyView extends LinearLayout {
    int level;
    int segmentHeight;
    int segmentMargin;
    LinearLayout.LayoutParams segmentParams;
    int segmentCount;
    int strengthScore;
    SafetyView.PasswordLevelListener levelListener;
    Context context;

    public SafetyView(Context context) {
        super(context);
        this.level = 0;
        this.segmentHeight = 3;
        this.segmentMargin = 3;
        this.segmentCount = 6;
        this.init(context);
    }

    public SafetyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.level = 0;
        this.segmentHeight = 3;
        this.segmentMargin = 3;
        this.segmentCount = 6;
        this.init(context);
    }

    public SafetyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.level = 0;
        this.segmentHeight = 3;
        this.segmentMargin = 3;
        this.segmentCount = 6;
        this.init(context);
    }

    private boolean hasLetter(String text) {
        Pattern pattern = Pattern.compile(".*[a-zA-Z]+.*");
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    private void updateLevel(int newLevel) {
        // A level of 0 always repaints and notifies, even when it is unchanged. This is what
        // paints the segments the first time, since level is already 0 when addSegments calls this
        // method. Any other level is skipped when it equals the current one.
        if(this.level != newLevel || newLevel == 0) {
            this.level = newLevel;
            if(this.levelListener != null) {
                this.levelListener.onLevelChanged(newLevel);
            }

            // Segments lit per level: level 1 colors the first two, level 2 the first four and
            // level 3 all six. Level 0 paints every segment in the same color used for unlit
            // segments. For example, "abc1" has letters and a digit, so it scores 2 and lights
            // four segments.
            switch(newLevel) {
                case 0:
                    for(int i = 0; i < this.getChildCount(); ++i) {
                        this.getChildAt(i).setBackgroundColor(Color.parseColor("#7B7B7B"));
                    }

                    return;
                case 1:
                    for(int i = 0; i < this.getChildCount(); ++i) {
                        this.getChildAt(i).setBackgroundColor(i < 2?Color.parseColor("#F63D3B"):Color.parseColor("#7B7B7B"));
                    }

                    return;
                case 2:
                    for(int i = 0; i < this.getChildCount(); ++i) {
                        this.getChildAt(i).setBackgroundColor(i < 4?Color.parseColor("#FD9B02"):Color.parseColor("#7B7B7B"));
                    }

                    return;
                case 3:
                    for(int i = 0; i < this.getChildCount(); ++i) {
                        this.getChildAt(i).setBackgroundColor(Color.parseColor("#01C594"));
                    }
            }
        }
    }

    private void init(Context context) {
        // Overwrites the dp values set by the constructors with pixel values, so running init a
        // second time would convert numbers that are already in pixels.
        this.segmentHeight = DisplayUtils.dpToPx(context, this.segmentHeight);
        this.segmentMargin = DisplayUtils.dpToPx(context, this.segmentMargin);
        this.context = context;
        this.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 splits the row evenly between the segments. Every segment gets the
        // left margin, including the first one.
        this.segmentParams = new LinearLayout.LayoutParams(0, this.segmentHeight, 1.0F);
        this.segmentParams.leftMargin = this.segmentMargin;
        this.addSegments(context);
    }

    private void addSegments(Context context) {
        for(int i = 0; i < this.segmentCount; ++i) {
            View segment = new View(context);
            segment.setLayoutParams(this.segmentParams);
            this.addView(segment);
        }

        this.updateLevel(this.level);
    }

    private static boolean hasSymbol(String text) {
        Pattern pattern = Pattern.compile(".*[\\!\\|\\#\\%\\^\\&\\$\\*\\_\\-\\+\\=\\（\\)\\{\\}\\\\\\/\\【\\】\\、\\<\\>\\、\\《\\》\\:\\;\\：\\；\\\"\\“\\\'\\‘\\,\\，\\.\\。\\@\\$]+.*");
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    private boolean hasDigit(String text) {
        Pattern pattern = Pattern.compile(".*\\d+.*");
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    public void setLevelListener(SafetyView.PasswordLevelListener listener) {
        this.levelListener = listener;
    }

    public void setPasswrod(String password) {
        // The score is reset on every call, so it reflects only the latest password. Null or empty
        // input goes straight to level 0.
        this.strengthScore = 0;
        if(password == null || password.length() <= 0) {
            this.updateLevel(0);
            return;
        }

        if(hasSymbol(password)) {
            ++this.strengthScore;
        }

        if(this.hasLetter(password)) {
            ++this.strengthScore;
        }

        if(this.hasDigit(password)) {
            ++this.strengthScore;
        }

        this.updateLevel(this.strengthScore);
    }

    public interface PasswordLevelListener {
        void onLevelChanged(int level);
    }
}
