/*
 * Receives WeChat callbacks by inheriting the share library's callback activity unchanged.
 */
package com.evvatec.musictraining;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
