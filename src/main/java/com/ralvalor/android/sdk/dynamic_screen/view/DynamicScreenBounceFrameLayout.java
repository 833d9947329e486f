package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.ralvalor.android.sdk.dynamic_screen.R;

/**
 * A FrameLayout that repeatedly plays a bounce (scale) animation while attached to a window.
 */
public class DynamicScreenBounceFrameLayout extends FrameLayout {

    private AnimationSet bounceAnimationSet;


    public DynamicScreenBounceFrameLayout(Context context) {
        super(context);
        buildView(context, null, 0);
    }

    public DynamicScreenBounceFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildView(context, attrs, 0);
    }

    public DynamicScreenBounceFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildView(context, attrs, defStyleAttr);
    }


    /**
     * XML constants regarding attributes.
     */
    public static final String ds_bounceFrameLayoutScalePercent1 =
            "ds_bounceFrameLayoutScalePercent1";

    public static final String ds_bounceFrameLayoutScalePercent2 =
            "ds_bounceFrameLayoutScalePercent2";

    public static final String ds_bounceFrameLayoutGrowDurationMillis =
            "ds_bounceFrameLayoutGrowDurationMillis";

    public static final String ds_bounceFrameLayoutOffsetDurationMillis =
            "ds_bounceFrameLayoutOffsetDurationMillis";

    public static final String ds_bounceFrameLayoutBounceRepetition =
            "ds_bounceFrameLayoutBounceRepetition";


    /**
     * Internal parameters of this component.
     */
    private float bounceFrameLayoutScalePercent1Internal = 0.97f;


    private float bounceFrameLayoutScalePercent2Internal = 1.08f;


    private int bounceFrameLayoutGrowDurationMillisInternal = 500;


    private int bounceFrameLayoutOffsetDurationMillisInternal = 1200;


    private int bounceFrameLayoutBounceRepetitionInternal = 2;


    private void buildView(Context context, AttributeSet attrs, int defStyleAttr) {
        extractAttributes(context, attrs, defStyleAttr);
        bounceAnimationSet = createBounceAnimationSet();
    }


    /**
     * @return the animation listener that will be handling the starting next
     * bounce behavior.
     */
    private Animation.AnimationListener createAnimationListener() {

        Animation.AnimationListener animationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {

                startBounce(bounceFrameLayoutOffsetDurationMillisInternal);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        return animationListener;
    }


    /**
     * Creates a bounce animation. This method <code>DOES NOT</code> add
     * animation to the component.
     * <p/>
     * NB: Each bounce plays two scales one after the other: a grow scale,
     * then a shrink scale delayed by half the grow duration
     * (startOffset of the {@link Animation} parameter setting).
     *
     * @return the created animation.
     */
    private AnimationSet createBounceAnimationSet() {


        // Sharing the interpolator gives every child scale the same accelerate-decelerate curve.
        AnimationSet animationSet = new AnimationSet(true);

        Animation scaleAnimation;

        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());


        // With the defaults (grow 500 ms, 2 repetitions) the set runs: grow 0–250 ms, shrink
        // 250–500, grow 500–750, shrink 750–1000.
        for (int i = 0; i < this.bounceFrameLayoutBounceRepetitionInternal; ++i) {

            scaleAnimation = new ScaleAnimation(
                    bounceFrameLayoutScalePercent1Internal, bounceFrameLayoutScalePercent2Internal,
                    bounceFrameLayoutScalePercent1Internal, bounceFrameLayoutScalePercent2Internal,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            // Integer division: an odd grow duration such as 501 gives 250 ms steps, and a 1 ms
            // grow gives 0 ms steps.
            scaleAnimation.setDuration(bounceFrameLayoutGrowDurationMillisInternal / 2);
            scaleAnimation.setStartOffset(i * bounceFrameLayoutGrowDurationMillisInternal);
            animationSet.addAnimation(scaleAnimation);


            scaleAnimation = new ScaleAnimation(
                    bounceFrameLayoutScalePercent2Internal, bounceFrameLayoutScalePercent1Internal,
                    bounceFrameLayoutScalePercent2Internal, bounceFrameLayoutScalePercent1Internal,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            scaleAnimation.setDuration(bounceFrameLayoutGrowDurationMillisInternal / 2);
            scaleAnimation.setStartOffset((i * bounceFrameLayoutGrowDurationMillisInternal) +
                    (bounceFrameLayoutGrowDurationMillisInternal / 2));
            animationSet.addAnimation(scaleAnimation);

        }

        // Both fills keep the view at the first scale outside the running window, so it does not
        // snap to full size between bounces.
        animationSet.setFillAfter(true);
        animationSet.setFillBefore(true);

        // On each end the next bounce is scheduled again, so the loop goes on until the view
        // detaches.
        animationSet.setAnimationListener(createAnimationListener());

        return animationSet;
    }


    /**
     * Reads the XML attributes into the internal parameters, keeping the
     * current values as defaults.
     */
    private void extractAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenBounceFrameLayout, defStyleAttr, 0);

        bounceFrameLayoutScalePercent1Internal = a.getFloat(R.styleable.DynamicScreenBounceFrameLayout_ds_bounceFrameLayoutScalePercent1, bounceFrameLayoutScalePercent1Internal);
        bounceFrameLayoutScalePercent2Internal = a.getFloat(R.styleable.DynamicScreenBounceFrameLayout_ds_bounceFrameLayoutScalePercent2, bounceFrameLayoutScalePercent2Internal);
        bounceFrameLayoutGrowDurationMillisInternal = a.getInt(R.styleable.DynamicScreenBounceFrameLayout_ds_bounceFrameLayoutGrowDurationMillis, bounceFrameLayoutGrowDurationMillisInternal);
        bounceFrameLayoutOffsetDurationMillisInternal = a.getInt(R.styleable.DynamicScreenBounceFrameLayout_ds_bounceFrameLayoutOffsetDurationMillis, bounceFrameLayoutOffsetDurationMillisInternal);
        // An XML repetition of 0 or less is not clamped here, unlike in setBounceRepetition, and
        // then the set has no children.
        bounceFrameLayoutBounceRepetitionInternal = a.getInt(R.styleable.DynamicScreenBounceFrameLayout_ds_bounceFrameLayoutBounceRepetition, bounceFrameLayoutBounceRepetitionInternal);

        a.recycle();
    }


    private boolean isAttachedToWindowInternal() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return isAttachedToWindow();
        }
        // Before KitKat attachment cannot be queried, so the loop is assumed to keep running.
        return true;
    }


    private void startBounce(final int bounceFrameLayoutOffsetDurationMillisInternal) {


        if (!isAttachedToWindowInternal()) {

            // we are not attached to any window.
            return;
        }

        // Delays of 20 ms or less are raised to 20, so an offset of 0 still waits 20 ms between
        // bounces.
        int time = bounceFrameLayoutOffsetDurationMillisInternal <= 20 ? 20
                : bounceFrameLayoutOffsetDurationMillisInternal;

        // A posted runnable is not removed on detach; it may still start one animation afterwards,
        // whose end listener then stops the loop.
        postDelayed(new Runnable() {

            @Override
            public void run() {

                startAnimation(bounceAnimationSet);
            }
        }, time);
    }

    private void stopBounce() {
        clearAnimation();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startBounce(bounceFrameLayoutOffsetDurationMillisInternal);
    }


    @Override
    public void onDetachedFromWindow() {
        // clearAnimation stops the running set; since no end callback follows, no new bounce is
        // scheduled.
        stopBounce();
        super.onDetachedFromWindow();
    }


    /**
     * Sets the number of bounces per animation, at least 1.
     *
     * @param bounceFrameLayoutBounceRepetition
     */
    public void setBounceRepetition(int bounceFrameLayoutBounceRepetition) {
        this.bounceFrameLayoutBounceRepetitionInternal = bounceFrameLayoutBounceRepetition <= 0 ? 1
                : bounceFrameLayoutBounceRepetition;

        // the repetition has a side effect on the animation creation.
        this.bounceAnimationSet = createBounceAnimationSet();
    }


    /**
     * Sets the grow duration (in ms) value.
     *
     * @param bounceFrameLayoutGrowDurationMillis
     */
    public void setGrowDurationMillis(int bounceFrameLayoutGrowDurationMillis) {
        this.bounceFrameLayoutGrowDurationMillisInternal =
                bounceFrameLayoutGrowDurationMillis < 0 ? 0
                        : bounceFrameLayoutGrowDurationMillis;

        // the grow duration has a side effect on the animation
        // creation.
        this.bounceAnimationSet = createBounceAnimationSet();
    }


    /**
     * Sets the offset time between two consecutive bounce values.
     *
     * @param bounceFrameLayoutOffsetDurationMillis
     */
    public void setOffsetDurationMillis(int bounceFrameLayoutOffsetDurationMillis) {
        // The offset is read on every startBounce, so there is no need to rebuild the set here.
        this.bounceFrameLayoutOffsetDurationMillisInternal =
                bounceFrameLayoutOffsetDurationMillis < 0 ? 0
                        : bounceFrameLayoutOffsetDurationMillis;
    }


    /**
     * Sets the first scale value.
     *
     * @param bounceFrameLayoutScalePercent1
     */
    public void setScalePercent1(float bounceFrameLayoutScalePercent1) {

        this.bounceFrameLayoutScalePercent1Internal = bounceFrameLayoutScalePercent1 < 0 ? 0
                : bounceFrameLayoutScalePercent1;

        // the scale 1 parameter has a side effect on the animation creation.
        this.bounceAnimationSet = createBounceAnimationSet();
    }


    /**
     * Sets the second scale value.
     *
     * @param bounceFrameLayoutScalePercent2
     */
    public void setScalePercent2(float bounceFrameLayoutScalePercent2) {

        this.bounceFrameLayoutScalePercent2Internal = bounceFrameLayoutScalePercent2 < 0 ? 0
                : bounceFrameLayoutScalePercent2;

        // the scale 2 parameter has a side effect on the animation creation.
        this.bounceAnimationSet = createBounceAnimationSet();
    }

}
