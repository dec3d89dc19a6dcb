/*
 * Logs each received broadcast's action joined with its data string at warning level, and does
 * nothing else.
 */
package com.aldalia.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyBroadcastReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w("aaaaa",intent.getAction()+intent.getDataString());
    }
}
