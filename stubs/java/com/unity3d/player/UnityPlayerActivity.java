// Stand-in for Unity's UnityPlayerActivity (the host engine is not part of this project):
// a plain Activity at the root of the game's activity chain.
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike Unity's, it starts no player view.
 */
public class UnityPlayerActivity extends Activity {
}
