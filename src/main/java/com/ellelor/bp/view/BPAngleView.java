/*
 * Rotates an arm image over a gauge background to follow incoming angles, one animation at a time.
 * setAngle negates each angle and queues it. When no animation is running, the queue is drained
 * until a target differs from the current angle by more than 3 degrees, and the arm animates to
 * that target. When that animation ends, the current angle is committed and the queue is checked
 * again, so queued moves play in order and small changes are dropped. onLayout sizes the arm and
 * places its pivot as fractions of the view's own size.
 */
package com.ellelor.bp.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ellelor.layer.R;

import java.util.LinkedList;
import java.util.Queue;

public class BPAngleView extends FrameLayout {

    /**
     * The angle the arm rests at after the last finished animation. It is not updated during a
     * rotation, so it is always the start of the next one.
     */
    private int currentAngle = 0;
    private ImageView angleImage;
    /**
     * Pending targets in arrival order, already negated by setAngle.
     */
    private Queue<Integer> angleQueue = new LinkedList<>();
    private ValueAnimator rotateAnimator;

    public BPAngleView(@NonNull Context context) {
        super(context);

        initView(context);
    }

    public BPAngleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void processQueue() {
        int target = 0;
        boolean shouldAnimate = false;
        // Targets within 3 degrees are removed and lost. For example, from 0 with queue 2, 5, 30,
        // the 2 is dropped, the arm animates to 5, and 30 waits for the next round.
        while (!angleQueue.isEmpty()) {
            target = angleQueue.poll();
            if (isSignificantChange(currentAngle, target)) {
                shouldAnimate = true;
                break;
            }
        }

        // No significant target was found: the queue is now empty and the arm stays put.
        if (!shouldAnimate) {
            return;
        }

        rotateAnimator = ValueAnimator.ofFloat(currentAngle, target);
        // Duration scales with distance at 800 ms per 90 degrees, in integer math. For example, 0
        // to -45 gives 45*800/90 = 400 ms.
        rotateAnimator.setDuration(Math.abs(currentAngle - target) * 800 / 90);
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (float) animation.getAnimatedValue();
                angleImage.setRotation(angle);
            }
        });

        final int target1 = target;
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The target is committed only when the animation ends, then the queue is read
                // again so the next move starts from here.
                currentAngle = target1;
                processQueue();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotateAnimator.start();
    }

    private void enqueueAngle(int angle) {
        angleQueue.offer(angle);

        // Draining starts only when idle; otherwise the running animation's end listener picks up
        // this value.
        if (rotateAnimator == null || !rotateAnimator.isRunning()) {
            processQueue();
        }
    }

    private void initView(Context context) {
        setBackgroundResource(R.drawable.bp7_arm_background);

        angleImage = new ImageView(context);
        angleImage.setImageResource(R.drawable.bp7_arm);
        addView(angleImage);
    }

    private boolean isSignificantChange(int current, int target) {
        // Only rotate when the angle changes by more than 3 degrees
        return Math.abs(current - target) > 3;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Size, position and pivot of the arm relative to the background
            int width = getWidth();
            int height = getHeight();
            // Arm size and margins are fixed ratios of the background size, so the arm keeps its
            // place at any view size. They are recomputed only when the layout changed.
            int imageWidth = (int) (width * 0.75113124f);
            int imageHeight = (int) (height * 0.19457014f);
            int leftMargin = (int) (width * 0.25339368f);
            int bottomMargin = (int) (height * 0.15158372f);
            FrameLayout.LayoutParams params = (LayoutParams) angleImage.getLayoutParams();
            params.gravity = Gravity.BOTTOM;
            params.width = imageWidth;
            params.height = imageHeight;
            params.leftMargin = leftMargin;
            params.bottomMargin = bottomMargin;
            angleImage.setLayoutParams(params);

            // The pivot sits at about 3.5% of the arm's width and 88% of its height; the arm
            // rotates about this point.
            angleImage.setPivotX(0.034638554f * imageWidth);
            angleImage.setPivotY(0.877907f * imageHeight);
        }
    }

    /**
     * The angle is negated because View rotation turns clockwise for positive degrees, so a
     * positive input turns the arm counterclockwise.
     */
    public void setAngle(int angle) {
        enqueueAngle(-angle);
    }
}
