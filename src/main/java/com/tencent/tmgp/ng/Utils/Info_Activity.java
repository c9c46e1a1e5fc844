package com.tencent.tmgp.ng.Utils;

/**
 * 信息层：位于MainBaseActivity与Photo_Activity之间的功能层
 */
public class Info_Activity extends Photo_Activity {
}
