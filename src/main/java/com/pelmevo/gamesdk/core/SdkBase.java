package com.pelmevo.gamesdk.core;

/**
 * Base of the SDK facade GameSdkManager.
 */
public abstract class SdkBase {
}
