/*
 * Shows an overlay with a spinning logo and a message. initView inflates the layout into the given
 * container, sets the view returned by View.inflate to GONE and builds an animator that turns the
 * logo through 0 to 360 degrees every second, repeating forever and applying the angle on each
 * frame; it must run before show or hide, which use those fields. show makes the view visible,
 * sets the text and starts the spin; hide ends the animator and sets the view back to GONE.
 */
package com.aldalia.test;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class GameWaitLayer {
    Context context;
    View view;
    public ImageView img_logo;
    public TextView txt_msg;

    ValueAnimator rotateAnimator;

    public void initView(Context cont, ViewGroup contentView) {
        this.context = cont;
        view = View.inflate(cont, R.layout.game_wait_layer, contentView);
        txt_msg = view.findViewById(R.id.ui_txt_game_wait_msg);
        img_logo = view.findViewById(R.id.ui_img_game_wait_logo);
        view.setVisibility(View.GONE);

        // 创建旋转动画
        rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE); // 永久重复
        rotateAnimator.setDuration(1000);

        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                img_logo.setRotation((float) animation.getAnimatedValue());
            }
        });
    }

    public void show(long duration, String msg) {
        view.setVisibility(View.VISIBLE);
        img_logo.requestLayout();
        txt_msg.setText(msg);
        rotateAnimator.start();
        img_logo.setImageResource(R.drawable.wait_logo);
        img_logo.setRotation(15);
        // A duration of zero or less keeps the overlay up until hide is called; a positive value
        // is in milliseconds, so 3000 hides it after three seconds.
        if (duration > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            }, duration);
        }
    }

    public void hide() {
        // 结束动画
        rotateAnimator.end();
        txt_msg.clearAnimation();
        view.setVisibility(View.GONE);
    }

}
