/*
 * Animates one integer position over time in one of two modes. Scroll eases toward a fixed
 * distance with an exponential curve over a given duration. Fling decays an initial velocity in
 * px/ms to zero over a given duration along a sixth-power curve. After scroll or fling, the caller
 * calls computeOffset on each frame and reads getCurr, until computeOffset returns false or
 * isFinished is true. Positions are stored relative to mStart and converted back in getCurr and
 * getFinal.
 */
package me.galterix.sbeauty.ui.view.scroller;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

class MagicScroller implements MagicScroll.IMagicScroller {
    private static final boolean Debug = true;
    private static final String TAG = "MagicScroller";

    private static final int SCROLL_MODE = 0;
    private static final int FLING_MODE = 1;

    /**
     * Cubic Bezier easing with control points (0.1, 0) and (0.14, 0.92).
     */
    private static final Interpolator INTERPOLATOR = PathInterpolatorCompat.create(0.1f, 0f, 0.14f, 0.92f);
    /**
     * Used as the exponent of the fling curve.
     */
    private static final int FRICTION = 6;

    /**
     * -1 until the first scroll or fling.
     */
    private int mMode = -1;

    // 用于记录所有的位置都相对于这，这样得到的offset都是从mStart开始的
    private int mStart = 0;
    // 只是用来记录所有的offset不考虑mStart
    // 这里必须注意的时，所有的位置都是相对的，如果mStart, mCurrentPosition，mFinal都是绝对位置的化，也即相对于0的距离，
    // 那么需要修改ScrollHelper.getCur()的逻辑，使它的offset不考虑mStart
    private int mCurrentPosition;
    /**
     * End offset relative to mStart: the requested distance for a scroll, and the curve's value at
     * the end of the duration for a fling.
     */
    private int mFinal = 0;
    private float mVelocity;

    private int mDuration;
    private long mStartTime;

    private MathHelper mMathHelper;

    private boolean mIsFinished = false;

    @Override
    public void scroll(int startPos, int deltaPos, int duration) {
        mMode = SCROLL_MODE;
        mMathHelper = new ScrollHelper3(deltaPos, duration);

        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        this.mVelocity = 0;
        this.mDuration = duration;
        this.mStart = startPos;
        this.mCurrentPosition = 0;
        this.mFinal = deltaPos;
        this.mIsFinished = false;

        logD("velocityY = " + mVelocity + ", mDuration = " + mDuration +
                ", mCurrentPosition = " + mCurrentPosition + ", mFinal = " + mFinal);
    }

    @Override
    public void fling(int startPos, float velocityY, int duration) {
        mMode = FLING_MODE;
        mMathHelper = new FlingHelper(velocityY, duration, FRICTION);

        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        this.mVelocity = velocityY;
        this.mDuration = duration;
        this.mStart = startPos;
        this.mCurrentPosition = 0;
        // The end point is found by evaluating the curve at the full duration.
        this.mFinal = mMathHelper.getCur(mDuration);
        this.mIsFinished = false;

        logD("velocityY = " + mVelocity + ", mDuration = " + mDuration
                + ", mCurrentPosition = " + mCurrentPosition + ", mFinal = " + mFinal);
    }

    @Override
    public int getCurr() {
        return mStart + mCurrentPosition;
    }

    @Override
    public int getFinal() {
        return mStart + mFinal;
    }

    @Override
    public boolean computeOffset() {
        // Returns false only after a finish; the call on which the animation ends still returns
        // true.
        if (mIsFinished) {
            return false;
        }

        // Elapsed time since the start, in animation-clock milliseconds.
        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);

        if (timePassed < mDuration)  {
            mCurrentPosition = mMathHelper.getCur(timePassed);

            logD("mCurrentPosition = " + mCurrentPosition);

            // 有时候的offsetStep过小(0)会导致到不到预期位置
            if(mCurrentPosition == mFinal) {
                abortAnimation();
            }
        } else {
            // Once the duration has passed, the position snaps to mFinal whatever the curve gives.
            abortAnimation();
        }

        return true;
    }

    @Override
    public void abortAnimation() {
        // Jumps to the end position rather than freezing where it was.
        mCurrentPosition = mFinal;
        mIsFinished = true;
    }

    public int getMode() {
        return mMode;
    }

    public boolean isFinished() {
        return mIsFinished;
    }

    private void logD(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * p(t) = c*(t-d)^6 + offset, where p(0) = 0, p'(0) = velocity and p'(d) = 0; for example, v =
     * 3 px/ms and d = 150 give a final p(d) = d*v/6 = 75.
     */
    private static class FlingHelper implements MathHelper {
        private final int duration;
        private final float power;

        private float offset;
        private float coefficient;

        private FlingHelper(float velocity, int duration, float friction) {
            this.duration = duration;
            // velocity为t=0时的初速度，在t=duration时速度减为0
            // offset使得t=0时的位置为0
            this.power = friction;
            coefficient = (float)(velocity / (this.power * Math.pow(-duration, this.power - 1)));
            offset = (float) ((duration * velocity) / this.power * Math.pow(-1, this.power));
        }

        @Override
        public int getCur(int timePassed) {
            // timePassed - duration is negative before the end, and the even power keeps the term
            // positive.
            return (int) Math.round(coefficient * Math.pow(timePassed - duration, this.power) + offset);
        }
    }

    /**
     * Maps the time fraction through the interpolator and scales the result by the distance.
     */
    private static class ScrollHelper implements MathHelper {
        private final int distance;
        private final int duration;
        private final Interpolator interpolator;

        private ScrollHelper(int dis, int duration, Interpolator interpolator) {
            this.distance = dis;
            this.duration = duration;
            this.interpolator = interpolator;
        }

        @Override
        public int getCur(int timePassed) {
            return Math.round(interpolator.getInterpolation((float)timePassed / duration)*distance);
        }
    }

    /**
     * Builds a Bezier curve whose last control Y is lowered so that the end speed equals vMin in
     * px/ms; for example, duration 600, distance 200 and s3 0.5 give y = 1 - 0.015 = 0.985, an end
     * slope of 0.03, and 0.03*200/600 = 0.01.
     */
    private static class ScrollHelper2 implements MathHelper {
        float vMin = 0.01f;
        private final int distance;
        private final int duration;

        private final Interpolator interpolator;

        private ScrollHelper2(int dis, int duration, float s1, float s2, float s3) {
            this.distance = dis;
            this.duration = duration;

            float y = 1 - Math.abs(this.vMin * this.duration / this.distance * (1 - s3));

            Log.d("ScrollHelper2", " y = " + y);

            interpolator = PathInterpolatorCompat.create(s1, s2, s3, y);
        }

        @Override
        public int getCur(int timePassed) {
            return Math.round(interpolator.getInterpolation((float)timePassed / duration)*distance);
        }
    }

    /**
     * Exponential approach to the distance; the sign is stored apart, so the curve always works on
     * the absolute distance.
     */
    private static class ScrollHelper3 implements MathHelper {
        private final int distance;
        private final int sign;
        private final int duration;
        private final float decay;

        private ScrollHelper3(int dis, int duration) {
            this.distance = Math.abs(dis);
            this.duration = duration;
            if (distance == 0) {
                throw new IllegalArgumentException("");
            }
            // Gives 1 or -1, the direction of the requested distance.
            this.sign = distance/dis;
            if (this.duration == 0) {
                this.decay = 0f;
            } else {
                float scale = distance / 50.0f;
                // At distances of 50 or more the decay is ln(distance)/duration, so the curve ends
                // 1 px short of the target; at shorter distances it is ln(50)/duration, so it ends
                // less than 1 px short.
                this.decay = (float) Math.log(distance/(scale>1?1:scale)) / duration;
            }
        }

        @Override
        public int getCur(int timePassed) {
            // For example, dis -200 over 600 ms gives a decay of about 0.00883, so at 300 ms the
            // position is -round(200*(1 - e^-2.65)) = -186.
            int curr;
            if (duration == 0) {
                curr = distance * sign;
            } else {
                // curr = H(1 - e^(-decay * t))
                curr = sign * (int) Math.round(distance * (1 - 1 /Math.exp(decay * timePassed)));
                Log.d("testCur", "" + curr);
            }

            return curr;
        }
    }

    /**
     * Position offset from the start after the given number of milliseconds.
     */
    private interface MathHelper {
        int getCur(int timepassed);
    }
}
