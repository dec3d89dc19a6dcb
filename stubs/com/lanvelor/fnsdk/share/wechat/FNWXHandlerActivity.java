// Stand-in for the channel SDK's WeChat callback activity (WeChat is not rebuilt here): it has
// nothing to hand on, so it finishes at once.
package com.lanvelor.fnsdk.share.wechat;

import android.app.Activity;
import android.os.Bundle;

public class FNWXHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
