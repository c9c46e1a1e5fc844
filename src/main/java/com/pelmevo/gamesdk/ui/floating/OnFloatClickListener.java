/*
 * Tap callback for FloatDragView; FloatConfig opens the user centre here.
 */
package com.pelmevo.gamesdk.ui.floating;

public interface OnFloatClickListener {
    void onClick(FloatDragView view);
}
