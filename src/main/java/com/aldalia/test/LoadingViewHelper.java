/*
 * Builds and removes a launch screen over a given FrameLayout: a full-size center-cropped image, a
 * bottom-centered tip that pulses in opacity and a small version label in the top-right corner,
 * all inside one child FrameLayout. init must run first, since it stores the activity and root and
 * creates that group. isShow makes a second show before hide do nothing, and hide without show do
 * nothing. showLoadingView adds views directly and so belongs on the UI thread, while
 * hideLoadingView posts its removal through runOnUiThread and can be called from any thread.
 */
package com.aldalia.test;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingViewHelper {
    Activity activity;
    FrameLayout rootLayout;
    FrameLayout group;
    ImageView launchScreenImageView;
    TextView txt;
    private boolean isShow = false;
    private final boolean enable = true;

    public LoadingViewHelper() {
    }

    public void init(Activity activity, FrameLayout rootLayout) {
        this.activity = activity;
        this.rootLayout = rootLayout;
        group = new FrameLayout(activity);
    }

    public void showLoadingView(int loadingDrawableId, String tiptxt, String version) {

        if (isShow) return;

        isShow = true;
        launchScreenImageView = new ImageView(activity);
        // getDrawable throws Resources.NotFoundException for an id that names no drawable.
        final Drawable drawable = activity.getResources().getDrawable(loadingDrawableId);
        launchScreenImageView.setImageDrawable(drawable);
        launchScreenImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams matchParent = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        group.addView(launchScreenImageView, matchParent);
        // FrameLayout draws later children on top, so the group added last covers rootLayout's
        // existing content.
        rootLayout.addView(group, matchParent);


        txt = new TextView(activity);
        txt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        txt.setTextSize(20f);
        txt.setText(tiptxt);
        txt.setShadowLayer(3,2,2,Color.WHITE);
        txt.setTextColor(Color.BLACK);
        // MATCH_PARENT with bottom gravity and 50 px of bottom padding places the tip just above
        // the bottom edge.
        txt.setPadding(0,0,0,50);

        TextView txt_right = new TextView(activity);
        txt_right.setGravity(Gravity.TOP| Gravity.RIGHT);
        txt_right.setTextSize(10f);
        txt_right.setText(version);
        txt_right.setTextColor(Color.BLACK);
        txt_right.setPadding(0,0,0,0);

        group.addView(txt, matchParent);
        group.addView(txt_right, matchParent);

        startTextAnimation();

    }

    public void hideLoadingView() {

        if (isShow == false) return;
        isShow = false;
        activity.runOnUiThread(() -> {
            txt.clearAnimation();
            rootLayout.removeView(group);
            group.removeView(launchScreenImageView);
            // removeAllViews also detaches the two text views, leaving the group empty for the
            // next show.
            group.removeAllViews();

            // Clearing the drawable's callback and dropping the image view removes the references
            // between the launch image and the view, so the image can be freed.
            final Drawable drawable = launchScreenImageView.getDrawable();
            launchScreenImageView.setImageDrawable(null);
            drawable.setCallback(null);
            launchScreenImageView = null;
        });

    }

    void startTextAnimation() {
        // 创建一个 AlphaAnimation 对象，从完全不透明（1.0）到接近透明（0.1）
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setDuration(600); // 动画持续时间，单位为毫秒
        alphaAnimation.setFillAfter(true); // 保持动画结束后的状态
        alphaAnimation.setRepeatMode(Animation.REVERSE); // 设置动画播放模式为反转
        // REVERSE fades from 1.0 to 0.1 and back, 600 ms per pass; 999 repeats make 1000 passes,
        // about 600 s, ending on a reversed pass at full opacity, which fillAfter keeps.
        alphaAnimation.setRepeatCount(999);
        // 将动画应用于 TextView
        txt.startAnimation(alphaAnimation);
    }
}
