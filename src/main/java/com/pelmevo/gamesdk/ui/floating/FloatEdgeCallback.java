/*
 * Implemented by FloatConfig, which stores these values for the next time it places a ball.
 */
package com.pelmevo.gamesdk.ui.floating;

/**
 * Told where a released float ball comes to rest, and asked which side it starts on.
 */
public interface FloatEdgeCallback {
    void setTargetX(float x);

    void setTargetY(float y);

    void setRight(boolean right);

    boolean isRight();
}
