/*
 * A two-target slide-to-unlock control that draws a draggable centre circle between a left and a
 * right landing circle and reports which side the user releases it on. onMeasure lays out all
 * three circles from the view size, and onDraw paints both landing circles first and the flying
 * circle last. PrivateViewOnTouchListener is the only place that changes drag state: it moves the
 * circle sideways, highlights any landing ring it enters, and on release decides whether a landing
 * happened. A landing calls OnUnlockListener with 1 for left or 2 for right, with optional
 * vibration. A separate demo region keeps its own example text and drawable state, which the lock
 * drawing path does not read.
 */
package com.synonix.client.droid.synonix.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.synonix.client.droid.synonix.R;

/**
 * Drag state lives in the FlyCircle and LandingCircle fields and is read on every onDraw, so each
 * touch step ends with invalidate() to repaint.
 */
public class AlStandardSlidingLockView extends ElBaseView {

    /**
     * Ring stroke widths in pixels: a landing ring is drawn 5 wide normally and 16 wide while the
     * dragged circle is inside its trigger area; 8 is the stroke of the dragged placeholder ring.
     */
    private static final int Board_Normal_Landing_Circle = 5;
    private static final int Board_Trigger_Landing_Circle = 16;
    private static final int Board_Normal_Fly_Circle = 8;
    /**
     * Starting radii only; arrangeCustomViewElements replaces every radius from the measured width
     * before the first draw.
     */
    private static final int Radius_Landing_Circle = 100;
    private static final int Radius_Trigger_Landing_Circle = 70;
    /**
     * The float literals are widened to double, so 0.64f is slightly below 0.64; this can drop a
     * pixel when results are cast to int.
     */
    private static final double Radius_Default_Icon_Landing_Circle_Factor = 0.64f;
    private static final double Radius_Default_Icon_Placeholder_Landing_Circle_Factor = 0.2f;
    private static final int Radius_Fly_Circle = 80;
    private static final double Radius_Default_Icon_Placeholder_Fly_Circle_Factor = 0.8f;
    private static final double Radius_Default_Icon_Fly_Circle_Factor = 0.9f;
    private static final double Radius_Trigger_Landing_Circle_Factor = 1.4f;

    /**
     * One listener instance, driven through onTouchEvent rather than set with setOnTouchListener.
     */
    private PrivateViewOnTouchListener mPrivateViewOnTouchListener;
    private OnUnlockListener mOnUnlockListener;
    private FlyCircle mFlyCircle;
    private LandingCircle mLeftLandingCircle;
    private LandingCircle mRightLandingCircle;
    /**
     * Defaults to true, so unlocks vibrate until setVibrate(false) is called.
     */
    private boolean mflagVibrate = true;

    /**
     * Saved during measuring; the drawing code reads the circle fields instead of these.
     */
    private int mViewWidth;
    private int mViewHeight;

    /**
     * direction is 1 for the left landing circle and 2 for the right one.
     */
    public interface OnUnlockListener {
        void onUnlock(View view, int direction);
    }

    public AlStandardSlidingLockView(Context context) {
        super(context);
        initView(null, 0);
    }

    public AlStandardSlidingLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public AlStandardSlidingLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    /**
     * Builds the circles at fixed starting coordinates first, because applyAttributeSet writes
     * icons and titles straight into these objects and would fail on null fields.
     */
    private void initView(AttributeSet attrs, int defStyle) {
        mPrivateViewOnTouchListener = new PrivateViewOnTouchListener();
        // Starting flying radius is (int)(80 * 0.8f) = 64. Both radii are replaced at measure
        // time.
        mFlyCircle = new FlyCircle(500, 1100, Radius_Fly_Circle, (int)(Radius_Fly_Circle*Radius_Default_Icon_Placeholder_Fly_Circle_Factor));
        mLeftLandingCircle = new LandingCircle(200, 1100,
                Radius_Landing_Circle, Radius_Trigger_Landing_Circle, Board_Normal_Landing_Circle, Board_Trigger_Landing_Circle);
        mRightLandingCircle = new LandingCircle(800, 1100,
                Radius_Landing_Circle, Radius_Trigger_Landing_Circle, Board_Normal_Landing_Circle, Board_Trigger_Landing_Circle);

        applyAttributeSet(attrs, defStyle);
    }

    /**
     * Copies optional XML attributes into the circles. Each drawable is registered with this view
     * as its callback, so the drawable's own invalidations repaint the view.
     */
    private void applyAttributeSet(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AlCustomSlidingLockView, defStyle, 0);

        if (a.hasValue(R.styleable.AlCustomSlidingLockView_iconFlyCircle)) {
            mFlyCircle.icon = a.getDrawable(R.styleable.AlCustomSlidingLockView_iconFlyCircle);
            if (mFlyCircle.icon != null) {
                mFlyCircle.icon.setCallback(this);
            }
        }
        if (a.hasValue(R.styleable.AlCustomSlidingLockView_iconFlyWingLeft)) {
            mFlyCircle.leftWingIcon = a.getDrawable(R.styleable.AlCustomSlidingLockView_iconFlyWingLeft);
            if (mFlyCircle.leftWingIcon != null) {
                mFlyCircle.leftWingIcon.setCallback(this);
            }
        }
        if (a.hasValue(R.styleable.AlCustomSlidingLockView_iconFlyWingRight)) {
            mFlyCircle.rightWingIcon = a.getDrawable(R.styleable.AlCustomSlidingLockView_iconFlyWingRight);
            if (mFlyCircle.rightWingIcon != null) {
                mFlyCircle.rightWingIcon.setCallback(this);
            }
        }
        // Missing size attributes fall back to 36 pixels. getDimension returns pixels already
        // converted from dp or sp.
        mFlyCircle.sizeWingTxt = a.getDimension(R.styleable.AlCustomSlidingLockView_sizeWingTxt, 36.0f);
        if (a.hasValue(R.styleable.AlCustomSlidingLockView_iconLandingCircleLeft)) {
            mLeftLandingCircle.icon = a.getDrawable(R.styleable.AlCustomSlidingLockView_iconLandingCircleLeft);
            if (mLeftLandingCircle.icon != null) {
                mLeftLandingCircle.icon.setCallback(this);
            }
        }
        if (a.hasValue(R.styleable.AlCustomSlidingLockView_iconLandingCircleRight)) {
            mRightLandingCircle.icon = a.getDrawable(R.styleable.AlCustomSlidingLockView_iconLandingCircleRight);
            if (mRightLandingCircle.icon != null) {
                mRightLandingCircle.icon.setCallback(this);
            }
        }
        // getString returns null when the attribute is absent; drawLandingCircle then skips the
        // title through TextUtils.isEmpty.
        mLeftLandingCircle.title = a.getString(R.styleable.AlCustomSlidingLockView_leftTitle);
        mRightLandingCircle.title = a.getString(R.styleable.AlCustomSlidingLockView_rightTitle);
        // Both landing circles read the same sizeTitle attribute, so their titles are always the
        // same size.
        mLeftLandingCircle.sizeTitle = a.getDimension(
                R.styleable.AlCustomSlidingLockView_sizeTitle, 36.0f);
        mRightLandingCircle.sizeTitle = a.getDimension(
                R.styleable.AlCustomSlidingLockView_sizeTitle, 36.0f);

        // The TypedArray has to be recycled only after every read above is done.
        a.recycle();
    }

    //region getter/setter zone
    public void setVibrate(boolean b)
    {
        mflagVibrate = b;
    }

    /**
     * Setting null or an empty title hides the text on the next draw. The icon and title setters
     * all end with invalidate() so the change shows at once.
     */
    public void setLeftTitle(String title){
        mLeftLandingCircle.title = title;
        invalidate();
    }

    public void setRightTitle(String title){
        mRightLandingCircle.title = title;
        invalidate();
    }

    /**
     * resId must name a drawable; it is loaded through the application context. Unlike the XML
     * path, no callback is set on the loaded icon.
     */
    public void setLeftIcon(int resId){
        Drawable icon = loadDrawableByResId(getContext().getApplicationContext(), resId);
        mLeftLandingCircle.icon = icon;
        invalidate();
    }

    public void setRightIcon(int resId){
        Drawable icon = loadDrawableByResId(getContext().getApplicationContext(), resId);
        mRightLandingCircle.icon = icon;
        invalidate();
    }

    /**
     * Uses Context.getDrawable on API 21 and newer and Resources.getDrawable on older versions.
     * The annotation silences the API-level lint warning, because the branch already checks the
     * SDK version.
     */
    @SuppressLint("NewApi")
    private final Drawable loadDrawableByResId(Context context, int id){
        Drawable dbl;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dbl = context.getDrawable(id);
        }else{
            dbl = context.getResources().getDrawable(id);
        }
        return dbl;
    }

    //endregion

    //region help methods
    private boolean handleOnTouch(MotionEvent event){
        // Passes this view as the source so the shared listener code runs unchanged.
        return mPrivateViewOnTouchListener.onTouch(this, event);
    }

    /**
     * Order sets the layering: the flying circle is painted last, so it always covers a landing
     * circle it is dragged over.
     */
    private void handleOnDraw(Canvas canvas){
        drawLandingCircle(canvas, mLeftLandingCircle);
        drawLandingCircle(canvas, mRightLandingCircle);
        drawFlyCircle(canvas, mFlyCircle);
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        mOnUnlockListener = listener;
    }

    /**
     * Places all three circles on the vertical middle line from the view width. For vw=1000 and
     * vh=400: gapX=100, the flying circle rests at (500,200) with landedRadius 89 and flyingRadius
     * 71, the landing circles sit at x=200 and x=800, and each has radius 96 and triggerRadius
     * 134.
     */
    private void arrangeCustomViewElements(int vw, int vh){
        int gapX = 0;

        // A tenth of the width is the unit for circle spacing and for the flying circle's size.
        gapX = vw / 10;

        // 调整Fly Circle的各相关 pin 点的实际度...
        mFlyCircle.pinX = vw / 2;
        mFlyCircle.pinY = vh / 2;
        mFlyCircle.centerX = mFlyCircle.pinX;
        mFlyCircle.centerY = mFlyCircle.pinY;
        // Resetting centerX and centerY to the pin here means a layout pass during a drag puts the
        // circle back at its rest point.
        mFlyCircle.landedRadius = (int)(gapX * Radius_Default_Icon_Fly_Circle_Factor);
        mFlyCircle.flyingRadius = (int)(mFlyCircle.landedRadius * 0.8);

        mLeftLandingCircle.centerX = gapX * 2;
        mLeftLandingCircle.centerY = vh / 2;
        // vw / 100 is integer division, so widths from 1000 to 1099 all give (int)(10 * 12 * 0.8)
        // = 96.
        mLeftLandingCircle.radius = (int)(vw / 100 * 12 * 0.8);
        // The trigger radius is wider than the drawn ring, so a landing counts before the circle
        // reaches the ring. For radius 96 it gives (int)(96 * 1.4f) = 134.
        mLeftLandingCircle.triggerRadius = (int)(mLeftLandingCircle.radius * Radius_Trigger_Landing_Circle_Factor );

        // Mirrors the left circle, so the two targets are symmetric about the centre line.
        mRightLandingCircle.centerX = vw - gapX * 2;
        mRightLandingCircle.centerY = vh / 2;
        mRightLandingCircle.radius = (int)(vw / 100 * 12 * 0.8);
        mRightLandingCircle.triggerRadius = (int)(mRightLandingCircle.radius * Radius_Trigger_Landing_Circle_Factor );
    }
    //endregion

    //region overrode methods

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is not called, so setCustomViewMeasureDimension must call
        // setMeasuredDimension itself; Android throws if onMeasure ends without it.
        setCustomViewMeasureDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Width is measured before height and both are saved before the layout runs. The circles are
     * arranged before the size is reported, so they are placed before any draw that uses the new
     * size.
     */
    private void setCustomViewMeasureDimension(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = measureLength(widthMeasureSpec, "w");
        mViewWidth = desiredWidth;
        int desiredHeight = measureLength(heightMeasureSpec, "h");
        mViewHeight = desiredHeight;

        arrangeCustomViewElements(desiredWidth, desiredHeight);

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    /**
     * Under AT_MOST and EXACTLY the result is the full spec size, so wrap_content fills all
     * available space. Only UNSPECIFIED falls back to the suggested minimum.
     */
    private int measureLength(int lengthMeasureSpec, String type) {
        int result = 0;
        int specMode = MeasureSpec.getMode(lengthMeasureSpec);
        int specSize = MeasureSpec.getSize(lengthMeasureSpec);

        switch (specMode) {
            // The == checks compare string references. They match because the callers pass the
            // interned literals "h" and "w".
            case MeasureSpec.UNSPECIFIED: {
                // The child can be as large as it wants
                if ("h" == type) {
                    // Under UNSPECIFIED, getDefaultSize returns its first argument, the background
                    // or minHeight minimum, which may be 0.
                    result = getDefaultSize(getSuggestedMinimumHeight(), lengthMeasureSpec);
                } else if ("w" == type) {
                    result = getDefaultSize(getSuggestedMinimumWidth(), lengthMeasureSpec);
                } else {
                    result = specSize;
                }
                break;
            }
            case MeasureSpec.AT_MOST: {
                // The child can be as large as it wants up to the specified size.
                result = specSize;
                break;
            }
            case MeasureSpec.EXACTLY: {
                // The parent has determined an exact size for the child.
                result = specSize;
                break;
            }
        }

        return result;
    }

    /**
     * Any type other than "h" or "w" makes UNSPECIFIED return specSize as well.
     */
    private int measureLength(int lengthMeasureSpec) {
        return measureLength(lengthMeasureSpec, "not UNSPECIFIED");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the private listener, and that listener always returns true.
        return handleOnTouch(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // The input overrides here only log and then defer to View, so they do not change event
        // handling.
        logi("onGenericMotionEvent:");
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        logi("onHoverEvent:");
        return super.onHoverEvent(event);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        logi("onDragEvent:");
        return super.onDragEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        logi("onKeyDown:" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        logi("onKeyUp:" + keyCode);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // View.onDraw paints nothing itself, so calling it before the custom drawing is harmless.
        super.onDraw(canvas);

        // custom
        handleOnDraw(canvas);
    }
    //endregion

    private class PrivateViewOnTouchListener implements OnTouchListener
    {
        /**
         * event.getAction() is compared unmasked, so only the first pointer's basic actions match
         * the cases. The circle follows the finger only along x, and centerY stays on the pin line
         * throughout a drag.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            int ex = 0;
            int ey = 0;
            boolean inFlyCircle = false;
            ex = (int)event.getX();
            ey = (int)event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The hit test uses landedRadius around the current centre, a larger area than
                    // the flyingRadius circle drawn at rest. With the 1000-wide layout, a press up
                    // to 89 px from (500,200) starts a drag.
                    inFlyCircle = positionInCircle(
                            ex, ey, mFlyCircle.centerX, mFlyCircle.centerY, mFlyCircle.landedRadius);
                    if (inFlyCircle) {
                        mFlyCircle.flying = true;
                        // The circle jumps to the finger's x at once, so it does not keep the
                        // offset from the press point.
                        mFlyCircle.centerX = ex;

                        // show landing circles
                        mLeftLandingCircle.showing = true;
                        mRightLandingCircle.showing = true;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Highlighting is tested from the finger x and the flying circle's fixed y,
                    // with the same inclusive circle test used to decide a landing. Outside a
                    // drag, a move just resets both rings to the normal width.
                    if (mFlyCircle.flying) {
                        mFlyCircle.centerX = ex;

                        // Both sides are tested separately. If the trigger areas overlap, both
                        // rings can be highlighted at once.
                        if(positionInCircle(
                                ex, mFlyCircle.centerY,
                                mLeftLandingCircle.centerX, mLeftLandingCircle.centerY, mLeftLandingCircle.triggerRadius)){
                            // do fly in/out left landing circle
                            mLeftLandingCircle.board = Board_Trigger_Landing_Circle;
                        } else{
                            mLeftLandingCircle.board = Board_Normal_Landing_Circle;
                        }

                        if(positionInCircle(
                                ex, mFlyCircle.centerY,
                                mRightLandingCircle.centerX, mRightLandingCircle.centerY,
                                mRightLandingCircle.triggerRadius)){
                            // do fly in/out right landing circle
                            mRightLandingCircle.board = Board_Trigger_Landing_Circle;
                        } else{
                            mRightLandingCircle.board = Board_Normal_Landing_Circle;
                        }
                    } else{
                        // restore border of landing circles
                        mLeftLandingCircle.board = Board_Normal_Landing_Circle;
                        mRightLandingCircle.board = Board_Normal_Landing_Circle;
                    }
                    break;

                // A cancelled drag never lands; ACTION_UP below then puts the circle back.
                case MotionEvent.ACTION_CANCEL:
                    mFlyCircle.flying = false;
                case MotionEvent.ACTION_UP:
                    boolean leftLanded, rightLanded;

                    // Landing must be read before the reset below, because flyCircleLanded returns
                    // false once flying is false. After a cancel, flying is already false here, so
                    // neither side lands.
                    leftLanded = flyCircleLanded(mFlyCircle, mLeftLandingCircle);
                    rightLanded = flyCircleLanded(mFlyCircle, mRightLandingCircle);

                    // The circle always goes back to its pin, whether it landed or not.
                    mFlyCircle.centerX = mFlyCircle.pinX;
                    mFlyCircle.centerY = mFlyCircle.pinY;
                    mFlyCircle.flying = false;

                    // hide landing circles
                    mLeftLandingCircle.showing = false;
                    mRightLandingCircle.showing = false;

                    // Left is checked first, so when the trigger areas overlap the left side wins
                    // with direction 1.
                    if (leftLanded) {
                        callUnlockListener(1);
                    } else if(rightLanded) {
                        callUnlockListener(2);
                    }
                    break;
            }

            invalidate();

            // Returning true for ACTION_DOWN, even outside the circle, makes the view receive the
            // rest of the gesture.
            return true;
        }
    }

    /**
     * Without a listener nothing happens, not even vibration.
     */
    private void callUnlockListener(int direction){
        if(mOnUnlockListener != null) {
            if(mflagVibrate)
            {
                feelItch();
            }

            mOnUnlockListener.onUnlock(this, direction);
        }
    }

    // short haptic feedback when unlocked
    @SuppressWarnings("ResourceType")
    private void feelItch(){
        // mAppContext comes from the base view. The cast assumes the vibrator service is present.
        Vibrator vibrator = (Vibrator) this.mAppContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Waits 10 ms, then vibrates for 50 ms; the repeat index -1 plays the pattern only once.
        long[] pattern = {10, 50};
        vibrator.vibrate(pattern, -1);
    }

    // check position (x, y) in what circle
    private boolean positionInCircle(int x, int y, int cx, int cy, int r){
        boolean flag = false;

        // The edge counts as inside: for a point 3 and 4 away from the centre, 9 + 16 = 25 <= 25
        // with r = 5.
        if(Math.pow(x - cx, 2) + Math.pow(y - cy, 2) <= Math.pow(r,2)){
            flag = true;
        }
        return flag;
    }

    // check Fly Circle landed which LandingCircle
    private boolean flyCircleLanded(FlyCircle fc, LandingCircle lc){
        // The centre of the flying circle, not its edge, must be within the trigger radius, and
        // only while a drag is active.
        boolean flag = fc.flying == false?false:positionInCircle(
                    fc.centerX, fc.centerY,
                    lc.centerX, lc.centerY, lc.triggerRadius);

        return flag;
    }

    //region custom

    private void drawLandingCircle(Canvas canvas, LandingCircle lc) {
        // A new Paint is made on each draw and reset between sections, so settings from the icon,
        // title and ring steps do not carry over.
        int r = 0;
        Paint paint = new Paint();

        if(lc.icon != null){
            // The icon fills a square of half-side 0.64 times the radius; radius 96 gives (int)(96
            // * 0.64f) = 61, so the icon is 122 px wide.
            r = (int)(lc.radius * Radius_Default_Icon_Landing_Circle_Factor);

            Rect rect = new Rect();
            rect.left = lc.centerX-r;
            rect.top = lc.centerY-r;
            rect.right = lc.centerX+r;
            rect.bottom = lc.centerY+r;

            lc.icon.setBounds(rect);
            lc.icon.draw(canvas);
        } else{
            // default icon
            r = (int)(lc.radius * Radius_Default_Icon_Placeholder_Landing_Circle_Factor);
            // With no icon, a small filled light-grey disk of radius (int)(96 * 0.2f) = 19 is
            // drawn instead.
            RectF rect = new RectF();
            rect.left = lc.centerX-r;
            rect.top = lc.centerY-r;
            rect.right = lc.centerX+r;
            rect.bottom = lc.centerY+r;

            paint.setAntiAlias(true);
            paint.setColor(Color.rgb(233, 233, 233));
            canvas.drawColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawArc(rect, -90, 360, false, paint);
        }
        paint.reset();

        if (!TextUtils.isEmpty(lc.title)) {
            // 设置抗锯齿的画笔
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // Centre alignment lets the circle's centreX be passed directly as the text x.
            paint.setTextAlign(Paint.Align.CENTER);

            paint.setTextSize(lc.sizeTitle);
            paint.setColor(Color.WHITE);
            float tw = paint.measureText(lc.title);

            Paint.FontMetrics fm = paint.getFontMetrics();
            // The title's baseline is set from the circle's bottom edge (centerY + radius) minus
            // fm.top. Because fm.top is negative, the text's top lands 2 px below the ring's
            // bottom.
            float fh = fm.descent - fm.ascent;

            // y 方向
            float ty = lc.centerY + lc.radius;

            // 绘制文字
            canvas.drawText(lc.title, lc.centerX, ty-fm.top + 2, paint);
        }
        paint.reset();

        // The ring appears only while a drag is active. Its stroke width is the board value the
        // touch handler switches between 5 and 16.
        if(lc.showing) {
            RectF rect = new RectF();
            rect.left = lc.centerX-lc.radius;
            rect.top = lc.centerY-lc.radius;
            rect.right = lc.centerX+lc.radius;
            rect.bottom = lc.centerY+lc.radius;

            // light circle
            paint.setAntiAlias(true);
            paint.setColor(Color.rgb(233, 233, 233));
            canvas.drawColor(Color.TRANSPARENT);
            // The stroke is centred on the radius, so the wider trigger stroke spreads 8 px both
            // inside and outside the ring.
            paint.setStrokeWidth(lc.board);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(rect, -90, 360, false, paint);
        }
    }

    private void drawFlyCircle(Canvas canvas, FlyCircle fc) {
        // At rest the smaller flyingRadius is used, and the larger landedRadius is used while
        // dragging. In the 1000-wide layout the circle grows from 71 to 89 px when picked up.
        int r = (fc.flying == false)?fc.flyingRadius:fc.landedRadius;

        Paint paint = new Paint();
        if(fc.icon != null){
            Rect rect = new Rect();
            rect.left = fc.centerX-r;
            rect.top = fc.centerY-r;
            rect.right = fc.centerX+r;
            rect.bottom = fc.centerY+r;

            fc.icon.setBounds(rect);
            fc.icon.draw(canvas);
        } else{
            // default icon
            int pr = (int)(r * Radius_Default_Icon_Placeholder_Fly_Circle_Factor);
            // The placeholder is 0.8 of the chosen radius. It is drawn as a stroked ring while
            // dragging and as a filled disk at rest.
            RectF rect = new RectF();
            rect.left = fc.centerX-pr;
            rect.top = fc.centerY-pr;
            rect.right = fc.centerX+pr;
            rect.bottom = fc.centerY+pr;

            paint.setAntiAlias(true);
            paint.setColor(Color.rgb(233, 233, 233));
            canvas.drawColor(Color.TRANSPARENT);
            if(fc.flying) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Board_Normal_Fly_Circle);
            } else {
                paint.setStyle(Paint.Style.FILL);
            }
            canvas.drawArc(rect, -90, 360, false, paint);
        }
        paint.reset();

        // Wing hints appear only at rest, on either side of the circle.
        if (!fc.flying) {
            // Both wing icons must be set; with only one set, the text arrows are drawn instead.
            if(fc.leftWingIcon != null && fc.rightWingIcon != null){
                Rect rect = new Rect();
                // Each wing is a square of half-side r/4, set one tenth of that away from the
                // circle. For r=71: ir=17 and space=1, so the left wing spans centerX-106 to
                // centerX-72.
                int ir = (int)(r * 0.25);
                int space = (int)(ir * 0.1);
                rect.left = fc.centerX-r-space-ir*2;
                rect.top = fc.centerY-ir;
                rect.right = fc.centerX-r-space;
                rect.bottom = fc.centerY+ir;

                fc.leftWingIcon.setBounds(rect);
                fc.leftWingIcon.draw(canvas);

                rect.left = fc.centerX+r+space;
                rect.top = fc.centerY-ir;
                rect.right = fc.centerX+r+space+ir*2;
                rect.bottom = fc.centerY+ir;

                fc.rightWingIcon.setBounds(rect);
                fc.rightWingIcon.draw(canvas);
            } else {
                // 设置抗锯齿的画笔
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setTextAlign(Paint.Align.CENTER);

                paint.setTextSize(fc.sizeWingTxt);
                paint.setColor(Color.WHITE);
                // Only the left text is measured, and its width is used to place both arrows.
                float tw = paint.measureText(fc.leftWingTxt);

                Paint.FontMetrics fm = paint.getFontMetrics();
                float fh = fm.descent - fm.ascent;
                // With lineNum 0, both arrows sit on the circle's centre line, centred
                // landedRadius plus half the text width away from centerX.
                int lineNum = 0;

                // y 方向
                float ty = fc.centerY;

                // 绘制文字
                canvas.drawText(fc.leftWingTxt, fc.centerX - fc.landedRadius - tw/2, ty+fh*lineNum, paint);
                canvas.drawText(fc.rightWingTxt, fc.centerX + fc.landedRadius + tw/2, ty+fh*lineNum, paint);
            }
        }
    }

    /**
     * Dragged-circle state, shared by the touch handler and drawFlyCircle.
     */
    private class FlyCircle {
        /**
         * The pin is the rest point that the circle returns to on release.
         */
        int pinX;
        int pinY;
        /**
         * The current drawn centre, which differs from the pin only along x during a drag.
         */
        int centerX;
        int centerY;
        /**
         * Also the radius used to hit-test the start of a drag.
         */
        int landedRadius;
        int flyingRadius;

        boolean flying;
        Drawable icon;

        Drawable leftWingIcon;
        Drawable rightWingIcon;
        String leftWingTxt = "<";
        String rightWingTxt = ">";
        float sizeWingTxt;

        public FlyCircle(int pinX, int pinY, int landedRadius, int flyingRadius) {
            this.pinX = pinX;
            this.pinY = pinY;
            this.centerX = pinX;
            this.centerY = pinY;
            this.landedRadius = landedRadius;
            this.flyingRadius = flyingRadius;

            this.flying = false;
        }
    }

    /**
     * A target circle; its trigger radius decides landing and highlighting, while its radius
     * decides the drawn size.
     */
    private class LandingCircle {
        int centerX;
        int centerY;
        int radius;
        int triggerRadius;
        /**
         * The current ring stroke width, rewritten on every ACTION_MOVE.
         */
        int board;
        int triggerBoard;
        /**
         * Set on drag start and cleared on release or cancel; it controls whether the ring is
         * drawn.
         */
        boolean showing;
        Drawable icon;
        String title;
        float sizeTitle;

        public LandingCircle(int centerX, int centerY,
                             int radius, int triggerRadius, int board, int triggerBoard) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
            this.triggerRadius = triggerRadius;
            this.board = board;
            this.triggerBoard = triggerBoard;

            this.showing = false;
        }
    }
    //endregion

    //region demo
    private void handleOnDrawDemo(Canvas canvas){
        // Centres the example text in the padded content area and stretches the example drawable
        // over that area, drawn after the text so it covers it.
        int paddingLeft = 0;
        int paddingTop = 0;
        int paddingRight = 0;
        int paddingBottom = 0;
        int contentWidth = 0;
        int contentHeight = 0;

        // TODO: consider storing these as member variables to reduce
        // allocations per draw cycle.
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();

        // Padding is subtracted from both sides, so large padding can make the content size
        // negative.
        contentWidth = getWidth() - paddingLeft - paddingRight;
        contentHeight = getHeight() - paddingTop - paddingBottom;

        // Draw the text.
        canvas.drawText(mExampleString,
                paddingLeft + (contentWidth - mTextWidth) / 2,
                paddingTop + (contentHeight + mTextHeight) / 2,
                mTextPaint);

        // Draw the example drawable on top of the text.
        if (mExampleDrawable != null) {
            // The drawable is fitted to the content area on every draw, so its bounds follow size
            // changes.
            mExampleDrawable.setBounds(paddingLeft, paddingTop,
                    paddingLeft + contentWidth, paddingTop + contentHeight);
            mExampleDrawable.draw(canvas);
        }
    }

    private String mExampleString; // TODO: use a default from R.string...
    private int mExampleColor = Color.RED; // TODO: use a default from R.color...
    private float mExampleDimension = 0; // TODO: use a default from R.dimen...
    private Drawable mExampleDrawable;

    private TextPaint mTextPaint;
    private float mTextWidth;
    private float mTextHeight;

    private void initDemo(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AlCustomSlidingLockView, defStyle, 0);

        // Reads the example attributes from the same styleable as the lock view. The color and
        // dimension keep their field values as defaults when absent.
        mExampleString = a.getString(
                R.styleable.AlCustomSlidingLockView_exampleString);
        mExampleColor = a.getColor(
                R.styleable.AlCustomSlidingLockView_exampleColor,
                mExampleColor);
        // Use getDimensionPixelSize or getDimensionPixelOffset when dealing with
        // values that should fall on pixel boundaries.
        mExampleDimension = a.getDimension(
                R.styleable.AlCustomSlidingLockView_exampleDimension,
                mExampleDimension);

        if (a.hasValue(R.styleable.AlCustomSlidingLockView_exampleDrawable)) {
            mExampleDrawable = a.getDrawable(
                    R.styleable.AlCustomSlidingLockView_exampleDrawable);
            mExampleDrawable.setCallback(this);
        }

        // The paint is created after recycling, so invalidateTextPaintAndMeasurements runs with
        // mTextPaint set.
        a.recycle();

        // Set up a default TextPaint object
        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        // Update TextPaint and text measurements from attributes
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Recomputes the text width and height that handleOnDrawDemo uses to centre the text; each
     * text-related setter calls it.
     */
    private void invalidateTextPaintAndMeasurements() {
        // Before initDemo creates the paint, the setters only store their value.
        if (mTextPaint == null) return;
        mTextPaint.setTextSize(mExampleDimension);
        mTextPaint.setColor(mExampleColor);
        mTextWidth = mTextPaint.measureText(mExampleString);

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Only fontMetrics.bottom is stored as the height, and it feeds the baseline formula
        // (contentHeight + mTextHeight) / 2.
        mTextHeight = fontMetrics.bottom;
    }

    /**
     * Gets the example string attribute value.
     *
     * @return The example string attribute value.
     */
    public String getExampleString() {
        return mExampleString;
    }

    /**
     * Sets the view's example string attribute value. In the example view, this string
     * is the text to draw.
     *
     * @param exampleString The example string attribute value to use.
     */
    public void setExampleString(String exampleString) {
        mExampleString = exampleString;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Gets the example color attribute value.
     *
     * @return The example color attribute value.
     */
    public int getExampleColor() {
        return mExampleColor;
    }

    /**
     * Sets the view's example color attribute value. In the example view, this color
     * is the font color.
     *
     * @param exampleColor The example color attribute value to use.
     */
    public void setExampleColor(int exampleColor) {
        mExampleColor = exampleColor;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Gets the example dimension attribute value.
     *
     * @return The example dimension attribute value.
     */
    public float getExampleDimension() {
        return mExampleDimension;
    }

    /**
     * Sets the view's example dimension attribute value. In the example view, this dimension
     * is the font size.
     *
     * @param exampleDimension The example dimension attribute value to use.
     */
    public void setExampleDimension(float exampleDimension) {
        mExampleDimension = exampleDimension;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Gets the example drawable attribute value.
     *
     * @return The example drawable attribute value.
     */
    public Drawable getExampleDrawable() {
        return mExampleDrawable;
    }

    /**
     * Sets the view's example drawable attribute value. In the example view, this drawable is
     * drawn above the text.
     *
     * @param exampleDrawable The example drawable attribute value to use.
     */
    public void setExampleDrawable(Drawable exampleDrawable) {
        // Only the field is stored: no bounds or callback are set here, and handleOnDrawDemo sets
        // the bounds when it draws.
        mExampleDrawable = exampleDrawable;
    }
    //endregion
}
