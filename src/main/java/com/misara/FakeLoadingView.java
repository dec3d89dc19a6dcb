/*
 * Shows a loading screen whose progress bar is driven by animators rather than by real progress.
 * initView must run first to inflate the layout and hide it. startLoading shows it and eases the
 * bar quickly to a chosen fraction, then creeps toward 99.9%. completeLoading runs the bar from
 * its current value to full and can hide the view afterwards, while setTips pulses the tip and
 * percentage text. The startVa, compVa and textVa fields hold the running animators so
 * stopAllAnimation can stop them, and one shared update listener writes both the bar and the
 * percentage text.
 */
package com.misara;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldalia.test.R;

public class FakeLoadingView {
    public TextView txt_tips;
    public TextView txt_progress;
    public ProgressBar lod_progress;
    public int useBgResId;
    public Bitmap useBgBitmap;
    ImageView img_bg;
    View view;
    Context context;
    /**
     * Bar range in hundredths of a percent, so the text can show one decimal: a value of 5000
     * reads as 50.0%.
     */
    int max_progress = 10000;

    boolean _isStarted = false;
    ValueAnimator textVa;
    ValueAnimator startVa;
    ValueAnimator compVa;
    private long fakeLoadingUseTime;

    public void initView(Context context, ViewGroup root)
    {
        this.context=context;
        // With a non-null root the inflater attaches the layout to root and returns root itself,
        // so view, and each visibility change below, applies to root.
        this.view = View.inflate(context, R.layout.com_loading_view, root);
        this.txt_tips = this.view.findViewById(R.id.ui_ym_txt_tips);
        this.txt_progress = this.view.findViewById(R.id.ui_ym_txt_progress);
        this.lod_progress = this.view.findViewById(R.id.ui_ym_lod_progress);
        this.img_bg = this.view.findViewById(R.id.ui_ym_imageView);
        this.txt_tips.setText("tips...");
        // Stays hidden until startLoading makes it visible.
        this.view.setVisibility(View.GONE);
    }

    public void setTips(String tips)
    {
        txt_tips.setText(tips);
        ValueAnimator va= ValueAnimator.ofFloat(0, 6.28318f);
        va.setStartDelay(0);
        va.setDuration(4000);
        // At 4000 ms per cycle, 9999 repeats keep the pulse running for about 11 hours.
        va.setRepeatCount(9999);
        // Matches the animator's first value, |sin 0| × 0.7 + 0.3 = 0.3, so the text does not
        // flash before the first frame.
        txt_tips.setAlpha(0.3f);
        txt_progress.setAlpha(0.3f);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Scaling |sin| by 0.7 and adding 0.3 keeps the alpha between 0.3 and 1.0, so the
                // text never fully disappears.
                double sinVa=Math.abs(Math.sin((float) animation.getAnimatedValue()))*0.7+0.3;
                float a=(float) sinVa;
                txt_tips.setAlpha(a);
                txt_progress.setAlpha(a);
            }
        });
        // An earlier call's animator is stopped, so only the newest one drives the alpha.
        if(textVa!=null)textVa.cancel();
        textVa=va;
        va.start();
    }

    public void startLoading(long useTime,float fakeToScale)
    {
        view.setVisibility(View.VISIBLE);
        img_bg.requestLayout();
        _isStarted = true;
        // A set bitmap takes precedence over the resource id.
        if (useBgBitmap != null) {
            img_bg.setImageBitmap(useBgBitmap);
        } else {
            img_bg.setImageResource(useBgResId);
        }
        // fakeToScale is capped at 1 and acts as the fraction of the bar reached by the end of
        // the fast phase.
        final float fakePercent=Math.min(1,fakeToScale);
        ProgressBar bar = lod_progress;
        int maxv = max_progress;
        bar.setMax(maxv);
        bar.setProgress(0);
        // Ends at 9990 of 10000, so the fake phase alone stops at 99.9% and only completeLoading
        // reaches 100%.
        ValueAnimator va = ValueAnimator.ofInt(0, 9990);
        va.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float x) {
                // useleft is the share of the total duration given to the fast phase; with useTime
                // 3000 it is 3000 / 123000 ≈ 0.024.
                float useleft=useTime/(useTime+120000.0f);
                if(x<=useleft) {
                    // Ease-out curve that is 0 at x = 0 and reaches fakePercent at x = useleft,
                    // rising fastest at the start; with fakeToScale 0.9 the bar is near 0.9 × 9990
                    // ≈ 8991 after 3000 ms.
                    return fakePercent*(1.0f-(float)Math.pow(x/useleft-1,4));
                }else{
                    // After the fast phase, rises linearly from fakePercent to 1 over the
                    // remaining 120000 ms.
                    return fakePercent+(x-useleft)/(1.0f-useleft)*(1-fakePercent);
                }
            }
        });
        // Total time is the fast phase plus a fixed 120000 ms tail, the same split the
        // interpolator uses.
        va.setDuration((int) useTime + 120000);
        va.addUpdateListener(va_updateListener);
        va.start();
        startVa = va;
        fakeLoadingUseTime = useTime;
    }

    void stopAllAnimation()
    {
        // Update listeners go too, so ending an animator does not jump the bar to its end value.
        if(compVa!=null) {
            compVa.removeAllListeners();
            compVa.removeAllUpdateListeners();
            compVa.end();
        }
        if(startVa!=null) {
            startVa.removeAllListeners();
            startVa.removeAllUpdateListeners();
            startVa.end();
        }
        if(textVa!=null)
        {
            textVa.removeAllListeners();
            textVa.end();
        }
        compVa=startVa=textVa=null;
    }

    public void completeLoading(int compTime, final boolean autoRemove) {
        // Does nothing until startLoading has run at least once.
        if (!_isStarted) return;
        ProgressBar bar = lod_progress;
        int maxv = max_progress;
        bar.setMax(maxv);
        // Starts from the bar's current value, so the bar continues forward instead of jumping
        // back.
        ValueAnimator va = ValueAnimator.ofInt(bar.getProgress(), maxv);
        va.setDuration(compTime);
        va.addUpdateListener(va_updateListener);
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Fires only if this animator ends with its listeners attached; a later
                // completeLoading or removeSelf strips them first, so a replaced call's autoRemove
                // is dropped.
                if(autoRemove)removeSelf();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        va.start();
        // Runs after the new animator has started but before it is stored in compVa, so only the
        // previous animators and the text pulse are stopped.
        stopAllAnimation();
        compVa=va;
        fakeLoadingUseTime = compTime;
    }
    void removeSelf()
    {
        stopAllAnimation();
        view.setVisibility(View.GONE);
    }

    ValueAnimator.AnimatorUpdateListener va_updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            lod_progress.setProgress((int) animation.getAnimatedValue());
            // For example, 8991 / 10000 = 0.8991, which the next line shows as "89.9%".
            float progress = (int) animation.getAnimatedValue() * 1.00f / max_progress;
            txt_progress.setText(String.format("%.1f", progress * 100) + "%");
        }
    };
}
