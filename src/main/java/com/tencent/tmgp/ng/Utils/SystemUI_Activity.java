package com.tencent.tmgp.ng.Utils;

import com.unity3d.player.UnityPlayerActivity;

/**
 * 系统界面层：功能层链的最底层，继承Unity的Activity
 */
public class SystemUI_Activity extends UnityPlayerActivity {
}
