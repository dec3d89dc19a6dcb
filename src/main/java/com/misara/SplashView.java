/*
 * Holds an activity and an ImageView created with it; nothing else is done with either here.
 */
package com.misara;

import android.app.Activity;
import android.widget.ImageView;

public class SplashView {
    public Activity activity;
    public ImageView imageView;

    public SplashView(Activity _activity) {
        activity = _activity;
        imageView = new ImageView(_activity);
    }
}
