/*
 * Paints the view in a background colour and cuts a transparent circle through its middle, with an
 * animated radius. The first onDraw sizes an offscreen bitmap to the canvas, finds the centre and
 * the largest radius needed, and starts an ObjectAnimator that shrinks the radius from half the
 * width to CIRCLE_SIZE in 300 ms. startAnimation and playEndAnimation post Runnables that step
 * mTunnel down to CIRCLE_SIZE or up to mMaxTunnel, then report to the OnAnimationStateListener.
 * Every change to mTunnel is followed by invalidate, so onDraw repaints the bitmap from the
 * current radius.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.interfaces.OnAnimationStateListener;

public class SeeThroughView extends View {

    /**
     * Step sizes for the posted Runnables: the start steps shrink the radius by 25 px every 5 ms,
     * and the end steps grow it by 25 px every 20 ms.
     */
    private static final int START_ANIMATOR_SPEED = 5;
    private static final int START_ANIMATOR_DECREMENT = 25;
    private static final int END_ANIMATOR_SPEED = 20;
    private static final int END_ANIMATOR_INCREMENT = 25;
    /**
     * Radius in pixels at which both the ObjectAnimator and the start Runnable stop shrinking the
     * hole.
     */
    private static final int CIRCLE_SIZE = 400;

    /**
     * These are static, so every instance shares the same two Paint objects.
     */
    private static Paint mOpaquePaint = new Paint();
    private static Paint mTransparentPaint = new Paint();

    private OnAnimationStateListener mAnimationFinishedListener;

    private int mBackgroundColour;
    private int mCanvasHeight;
    private int mCavasWidth;
    /**
     * Current hole radius in pixels. The ObjectAnimator drives it through setmTunnel, and the two
     * Runnables change it directly.
     */
    private int mTunnel;
    private int mMaxTunnel;
    /**
     * Radius used for the previous draw. A smaller radius now means the old, larger hole must be
     * painted over first.
     */
    private int mLastValue;

    private Bitmap mBitmap;
    private Canvas mCanvas;

    static {
        // Runs once, when the class is initialised, so both colours are read at that point.
        mOpaquePaint.setColor(PresentationController.getColour(R.color.edit_address_screen_background));
        mTransparentPaint.setColor(PresentationController.getColour(R.color.edit_address_screen_circle));
        // CLEAR sets the pixels under a shape to fully transparent, so this paint's colour does
        // not show. Drawing with it punches the hole.
        mTransparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public SeeThroughView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mBackgroundColour = PresentationController.getColour(R.color.edit_address_screen_background);
    }

    public SeeThroughView(Context context) {
        this(context, null);
    }

    public SeeThroughView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return SeeThroughView.class.getName();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        }

        if (mCanvas == null) {
            mCanvas = new Canvas(mBitmap);

            mCanvasHeight = canvas.getHeight() / 2;
            mCavasWidth = canvas.getWidth() / 2;
            // hypot of the half sizes is the distance from the centre to a corner, so a circle of
            // that radius covers the whole view. For a 1080 by 1920 canvas, hypot(540, 960) ≈
            // 1101.5, ceil gives 1102, and max(1080, 1102) = 1102.
            mMaxTunnel = Math.max(canvas.getWidth(), (int) Math.ceil(Math.hypot(mCavasWidth, mCanvasHeight)));
            // The hole starts at half the width, touching the left and right edges.
            mTunnel = mCavasWidth;

            // The Property routes each animated value through setmTunnel, which also invalidates,
            // so every frame triggers a redraw.
            ObjectAnimator animator = ObjectAnimator.ofInt(this, new Property<SeeThroughView, Integer>(Integer.class, "mTunnel") {
                @Override
                public Integer get(SeeThroughView view) {
                    return view.getmTunnel();
                }

                @Override
                public void set(SeeThroughView view, Integer value) {
                    view.setmTunnel(value);
                }
            }, mTunnel, CIRCLE_SIZE);
            animator.setDuration(300);
            animator.start();
        }

        // When the radius shrinks, the bitmap is refilled with the background so the smaller
        // circle is cut from an unbroken layer. When it grows, the larger circle covers the old
        // hole, so no refill is needed. On the first draw mLastValue is 0, so no refill happens.
        if (mLastValue > mTunnel) {
            mBitmap.eraseColor(mBackgroundColour);
        }

        mCanvas.drawCircle(mCavasWidth, mCanvasHeight, mTunnel, mTransparentPaint);

        mLastValue = mTunnel;

        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    public void setmTunnel(int value) {
        mTunnel = value;
        invalidate();
    }

    public int getmTunnel() {
        return mTunnel;
    }

    private Runnable animator = new Runnable() {
        @Override
        public void run() {
            // From a radius of 540 this takes 6 steps (515, 490, 465, 440, 415, 390), so the
            // radius ends below CIRCLE_SIZE.
            if (mTunnel > CIRCLE_SIZE) {
                mTunnel = mTunnel - (START_ANIMATOR_DECREMENT);
                postDelayed(this, START_ANIMATOR_SPEED);
            } else {
                startAnimationFinished();
            }
            invalidate();
        }
    };

    private Runnable endAnimator = new Runnable() {
        @Override
        public void run() {
            // mMaxTunnel is only set by the first draw. For example, a maximum of 1080 from radius 400
            // takes 28 steps (about 560 ms) and stops at 1100.
            if (mTunnel < mMaxTunnel) {
                mTunnel = mTunnel + (END_ANIMATOR_INCREMENT);
                postDelayed(this, END_ANIMATOR_SPEED);
            } else {
                endAnimationFinished();
            }
            invalidate();
        }
    };

    private void startAnimationFinished() {
        mAnimationFinishedListener.startAnimationFinished();
    }

    private void endAnimationFinished() {
        mAnimationFinishedListener.endAnimationFinished();
    }

    public void setOnAnimationFinishedListener(OnAnimationStateListener listener) {
        mAnimationFinishedListener = listener;
    }

    public void startAnimation() {
        // post queues the Runnable on the view's message queue, so every step runs on the UI
        // thread.
        post(animator);
    }

    public void playEndAnimation() {
        post(endAnimator);
    }
}
