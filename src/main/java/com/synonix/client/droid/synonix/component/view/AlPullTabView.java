package com.synonix.client.droid.synonix.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.synonix.client.droid.synonix.R;

/**
 * A pull-down tab. The user drags the fly circle down from its pin. Releasing it inside the
 * landing circle's trigger radius, or pulled at least its radius below the pin with its bottom edge
 * at or below half the view height, calls the unlock listener.
 */
public class AlPullTabView extends ElBaseView {

     public static interface OnUnlockListener {
         public void onUnlock(View v);
     }

     /*
      * Radius factors.
      */
     final private static double Radius_Default_Icon_Fly_Circle_Factor = 0.25;
     final private static double Radius_Default_Icon_Landing_Circle_Factor = 0.64f;
     final private static double Radius_Default_Icon_Placeholder_Fly_Circle_Factor = 0.80f;
     final private static double Radius_Default_Icon_Placeholder_Landing_Circle_Factor = 0.20f;
     final private static double Radius_Trigger_Landing_Circle_Factor = 1.4f;

     // Stroke widths of the circles and the tail ...
     private static final int Board_Tail_Fly_Circle = 4;
     private static final int Board_Trigger_Fly_Circle = 12;
     private static final int Board_Normal_Fly_Circle = 5;
     private static final boolean Show_Landing_Circle = false;

     /**
      * Only centerX, centerY and triggerRadius take part in the landed test. The radius, board and
      * showing flag are used only for drawing.
      */
     private class LandingCircle {
         int centerX;
         int centerY;
         int radius;
         int triggerRadius;    //Radius within which the fly circle counts as landed
         int board;
         int triggerBoard;
         boolean showing;

         public LandingCircle()
         {
         }
         public LandingCircle(int centerX, int centerY, int radius, int triggerRadius, int board, int triggerBoard)
         {
             this.centerX = centerX;
             this.centerY = centerY;
             this.radius = radius;
             this.triggerRadius = triggerRadius;

             this.board = board;
             this.triggerBoard = triggerBoard;
             showing = true;
         }
     }

     /**
      * pinX/pinY is the rest position and centerX/centerY the current one. Only centerY follows
      * the finger, so centerX always stays at pinX.
      */
     private class FlyCircle {
         int centerX;
         int centerY;
         int pinX;
         int pinY;
         int tieRootW, tieRootH;   // Take-Off platform dimension ...
         int flyingRadius;
         int landedRadius;

         int board;
         int tailBoard;

         Drawable icon;
         boolean flying;

         public FlyCircle()
         {
         }
         public FlyCircle(int pinX, int pinY, int landedRadius, int flyingRadius)
         {
             this.pinX = pinX;
             this.pinY = pinY;
             this.centerX = pinX;
             this.centerY = pinY;
             this.landedRadius = landedRadius;
             this.flyingRadius = flyingRadius;

             this.flying = false;
         }
     }


     private FlyCircle mFlyCircle;
     private LandingCircle mLandingCircle;
     private int mViewWidth;
     private int mViewHeight;

     private boolean mflagVibrate = true;


     private PrivateViewOnTouchListener mPrivateViewOnTouchListener;
     private class PrivateViewOnTouchListener implements View.OnTouchListener {

         @Override
         public boolean onTouch(View v, MotionEvent event) {
             final int eventaction = event.getAction();
             int tX = (int) event.getX();
             int tY = (int) event.getY();

             switch (eventaction) {
                 // A press counts only within landedRadius of the current centre. centerY then
                 // jumps to the finger, so the drag starts under it.
                 case MotionEvent.ACTION_DOWN: // When press the lock icon
                     // Check whether the
                     // press position is within
                     // the circle
                     if (positionInCircle(tX, tY, mFlyCircle.centerX, mFlyCircle.centerY,
                             mFlyCircle.landedRadius)) {
                         // set circle flag to be true to set on motion drawing
                         mFlyCircle.flying = true;
                         // update the final press position
                         mFlyCircle.centerY = tY;
                     }
                     break;
                 // When drag the lock icon
                 case MotionEvent.ACTION_MOVE:

                     // Moves are ignored unless the press started on the circle. centerY follows
                     // the finger only strictly between pinY and the landing centre plus
                     // triggerBoard; moves outside that band keep the last value.
                     if (mFlyCircle.flying) {
                         // Check the ACTION_MOVE point is below the pin point
                         // and also above the landing center point
                         if ((tY > mFlyCircle.pinY)
                                 && (tY < (mLandingCircle.centerY + mLandingCircle.triggerBoard))) {
                             // if yes, then just update the finger position as
                             // the circle center
                             mFlyCircle.centerY = tY;
                         }

                         if (positionInCircle(mFlyCircle.centerX, mFlyCircle.centerY,
                                 mLandingCircle.centerX, mLandingCircle.centerY, mLandingCircle.triggerRadius)) {
                             mFlyCircle.board = Board_Trigger_Fly_Circle;
                         } else {
                             mFlyCircle.board = Board_Normal_Fly_Circle;
                         }

                         // The border thickens once the circle's bottom edge reaches half the view
                         // height and the circle is pulled at least flyingRadius below its pin, more
                         // than a press moves it. For example, with height 800, pin 320 and
                         // flyingRadius 100 this happens at centerY >= 420.
                         boolean bOverDown = (mFlyCircle.centerY + mFlyCircle.flyingRadius >= mViewHeight / 2 && mFlyCircle.centerY - mFlyCircle.pinY >= mFlyCircle.flyingRadius) ? true : false;
                         if (bOverDown) {
                             mFlyCircle.board = Board_Trigger_Fly_Circle;
                         } else {
                             mFlyCircle.board = Board_Normal_Fly_Circle;
                         }
                         break;
                     }

                     mFlyCircle.board = Board_Normal_Fly_Circle;
                     break;
                 // A cancelled drag never lands; ACTION_UP below then puts the circle back.
                 case MotionEvent.ACTION_CANCEL:
                     mFlyCircle.flying = false;
                 case MotionEvent.ACTION_UP:
                     // flyCircleLanded returns false when the press did not start on the circle,
                     // so a tap elsewhere never unlocks.
                     boolean landed = flyCircleLanded(mFlyCircle, mLandingCircle);
                     // a circle pulled down far enough also counts as landed
                     if (!landed && mFlyCircle.flying) {
                         // This is the same mid-height threshold as in ACTION_MOVE. UP does not
                         // move the circle, so a release while the thick border shows always
                         // unlocks.
                         boolean bOverDown1 = (mFlyCircle.centerY + mFlyCircle.flyingRadius >= mViewHeight / 2 && mFlyCircle.centerY - mFlyCircle.pinY >= mFlyCircle.flyingRadius) ? true : false;
                         if (bOverDown1) landed = true;
                     }

                     // release the circle and set it back to its pin position
                     mFlyCircle.centerX = mFlyCircle.pinX;
                     // The circle is reset before the listener runs, so the listener sees the view
                     // already at rest with flying false.
                     mFlyCircle.centerY = mFlyCircle.pinY;
                     mFlyCircle.board = Board_Normal_Fly_Circle;
                     mFlyCircle.flying = false;

                     if (landed) {
                         callUnlockListener();
                     }
                     break;
             }
             // Every event redraws, even ignored ones. Returning true consumes ACTION_DOWN, which
             // is what keeps MOVE and UP coming to this view.
             invalidate();
             return true;
         }

     }


     // the callback listener that will be called
     // when the view is unlocked
     private OnUnlockListener mOnUnlockListener;

     public AlPullTabView(Context context) {
         super(context);
         initView(null, 0);
     }

     public AlPullTabView(Context context, AttributeSet attrs) {
         super(context, attrs);
         initView(attrs, 0);
     }

     public AlPullTabView(Context context, AttributeSet attrs, int defStyle) {
         super(context, attrs, defStyle);
         initView(attrs, defStyle);
     }

     /**
      * Only border widths are set here. Positions and radii stay zero until onMeasure calls
      * arrangeCustomViewElements, so a touch before the first measure tests against a zero-size
      * circle at the origin.
      */
     private void initView(AttributeSet attrs, int defStyle) {
         mPrivateViewOnTouchListener = new PrivateViewOnTouchListener();

         mFlyCircle = new FlyCircle();
         mFlyCircle.board = Board_Normal_Fly_Circle;
         mFlyCircle.tailBoard = Board_Tail_Fly_Circle;
         mLandingCircle = new LandingCircle();
         mLandingCircle.board = Board_Normal_Fly_Circle;
         mLandingCircle.triggerBoard = Board_Trigger_Fly_Circle;
         mLandingCircle.showing = Show_Landing_Circle;

         applyAttributeSet(attrs, defStyle);
     }

     /**
      * Obtains the styled attributes from the layout file; none are read yet.
      */
     private void applyAttributeSet(AttributeSet attrs, int defStyle) {
         final TypedArray a =
                 getContext().obtainStyledAttributes(attrs, R.styleable.AlCustomSlidingLockView, defStyle, 0);

         // A TypedArray must be recycled after use, even though no attribute is read.
         a.recycle();
     }


     @Override
     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
     {
         // onMeasure must end in setMeasuredDimension. The helper does that after laying out the
         // circles, so the layout always matches the latest measured size.
         setCustomViewMeasureDimension(widthMeasureSpec, heightMeasureSpec);
     }

     private void setCustomViewMeasureDimension(int widthMeasureSpec, int heightMeasureSpec) {
       mViewWidth = measureLength(widthMeasureSpec, "w");
       mViewHeight = measureLength(heightMeasureSpec, "h");

       // Arrange the circles within the measured size so that they are valid in onDraw()
       arrangeCustomViewElements(mViewWidth, mViewHeight);

       //set root view's size
       this.setMeasuredDimension(mViewWidth, mViewHeight);

   }

    /**
     * Places the fly circle, its takeoff platform and the landing circle
     * relative to the view size.
     */
    private  void arrangeCustomViewElements(int viewWidth, int viewHeight) {

        // Example for a 400x800 view: pin (200, 320), flyingRadius 100, landedRadius 80, platform
        // 80x20, landing centre (200, 640), radius 64, triggerRadius 89.
        int onetenthViewWidth = viewWidth/10;

        mFlyCircle.pinX = viewWidth/2;
        // The division happens before the multiplication. A height of 805 gives 320, not 322.
        mFlyCircle.pinY = viewHeight/10*4;
        mFlyCircle.centerX = mFlyCircle.pinX;
        mFlyCircle.centerY = mFlyCircle.pinY;
        mFlyCircle.flyingRadius = (int)(viewWidth * Radius_Default_Icon_Fly_Circle_Factor);
        mFlyCircle.landedRadius = (int)(mFlyCircle.flyingRadius * 0.8);
        mFlyCircle.tieRootW = onetenthViewWidth*2;
        mFlyCircle.tieRootH = onetenthViewWidth/2;

        mLandingCircle.centerX = viewWidth/2;
        mLandingCircle.centerY = viewHeight/10*8;
        // The landing radius is 0.8 of landedRadius, i.e. 0.64 of flyingRadius.
        mLandingCircle.radius = (int)(mFlyCircle.landedRadius * 0.8);
        mLandingCircle.triggerRadius = (int)(mLandingCircle.radius * Radius_Trigger_Landing_Circle_Factor);

    }

     /**
      * Determines the length of this view
      *
      * @param lengthMeasureSpec
      *            A measureSpec packed into an int
      * @param type
      *            h - height
      *            w - width
      * @return The length of the view, honoring constraints from measureSpec
      */
     private int measureLength(int lengthMeasureSpec, String type) {
         int result = 0;

         int specMode = View.MeasureSpec.getMode(lengthMeasureSpec);
         int specSize = View.MeasureSpec.getSize(lengthMeasureSpec);

         switch (specMode) {
             case View.MeasureSpec.EXACTLY:
                 result = specSize;
                 break;
             // AT_MOST takes the whole limit, so wrap_content fills the available space the same
             // way EXACTLY does.
             case View.MeasureSpec.AT_MOST:
                 result = specSize;
                 break;
             // With UNSPECIFIED, getDefaultSize returns the suggested minimum (background size or
             // minWidth/minHeight).
             case View.MeasureSpec.UNSPECIFIED:
                 if (type == "h") {
                     result = getDefaultSize(getSuggestedMinimumHeight(), lengthMeasureSpec);
                 }
                 else if (type == "w") {
                     result = getDefaultSize(getSuggestedMinimumWidth(), lengthMeasureSpec);
                 }
                 else {
                     result = specSize;
                 }
                 break;
         }
         return result;
     }

     private int measureLength(int lengthMeasureSpec) {
         return measureLength(lengthMeasureSpec, "not UNSPECIFIED");

     }


     private boolean handleOnTouch(MotionEvent event)
     {
         return mPrivateViewOnTouchListener.onTouch(this, event);

     }

     private void handleOnDraw(Canvas canvas)
     {
         // The landing circle is drawn first so the fly circle is painted over it. With
         // Show_Landing_Circle false it is never drawn.
         drawLandingCircle(canvas, mLandingCircle);

         drawFlyCircle(canvas, mFlyCircle);

     }

    /*
     * A common function to draw LandingCircle ...
     */

    private void drawLandingCircle(Canvas canvas, LandingCircle landingCircle)
    {
        if(landingCircle.showing) {

            Paint tPaint = new Paint();
            RectF rect = new RectF();
            // define the outer boundary of the circle
            rect.left = landingCircle.centerX - landingCircle.radius;
            rect.top = landingCircle.centerY - landingCircle.radius;
            rect.right = landingCircle.centerX + landingCircle.radius;
            rect.bottom = landingCircle.centerY + landingCircle.radius;

            tPaint.setAntiAlias(true);
            tPaint.setColor(Color.rgb(233, 233, 233));
            canvas.drawColor(Color.TRANSPARENT);
            tPaint.setStrokeWidth(landingCircle.board);
            tPaint.setStyle(Paint.Style.STROKE);
            // A 360 degree arc starting at -90 is a full ring beginning at the top.
            canvas.drawArc(rect, -90, 360, false, tPaint);

        }
    }

    /*
     * A common function to draw FlyCircle ...
     */

     private void drawFlyCircle(Canvas canvas, FlyCircle flyCircle)
     {
         // At rest the circle uses landedRadius; while dragged it uses the larger flyingRadius (80
         // vs 100 in the 400-wide example).
         int radius = flyCircle.landedRadius;
         if(flyCircle.flying) {
             radius = flyCircle.flyingRadius;   //Normal Flying ...
         }

         Paint tPaint = new Paint();

         if(flyCircle.icon != null) {
             // An icon fills the full radius, whereas the placeholder ring below uses only 80% of
             // it.
             int radiusPlaceholder = radius;

             Rect  rect = new  Rect();

             rect.left = flyCircle.centerX-radiusPlaceholder;
             rect.top = flyCircle.centerY-radiusPlaceholder;
             rect.right = flyCircle.centerX+radiusPlaceholder;
             rect.bottom = flyCircle.centerY+radiusPlaceholder;
             flyCircle.icon.setBounds(rect);
             flyCircle.icon.draw(canvas);

         }
         else {
             int radiusPlaceholder = (int) (radius * Radius_Default_Icon_Placeholder_Fly_Circle_Factor);

             RectF rect = new RectF();
             rect.left = flyCircle.centerX - radiusPlaceholder;
             rect.top = flyCircle.centerY - radiusPlaceholder;
             rect.right = flyCircle.centerX + radiusPlaceholder;
             rect.bottom = flyCircle.centerY + radiusPlaceholder;

             tPaint.setAntiAlias(true);
             tPaint.setColor(Color.rgb(233, 233, 233));
             canvas.drawColor(Color.TRANSPARENT);

             tPaint.setStyle(Paint.Style.STROKE);
             tPaint.setStrokeWidth(flyCircle.board);
             canvas.drawArc(rect, -90, 360, false, tPaint);

         }
         // The reset clears the ring's STROKE style and width before the platform is filled.
         tPaint.reset();

         //Draw the platform for takeoff
         RectF  tieRootRectF = new RectF();
         // The platform always sits at the top of the view, from y 0 to tieRootH, centred on the
         // circle's x.
         tieRootRectF.left = flyCircle.centerX - flyCircle.tieRootW / 2;
         tieRootRectF.top = 0;
         tieRootRectF.right = flyCircle.centerX + flyCircle.tieRootW / 2;
         tieRootRectF.bottom = flyCircle.tieRootH;

         tPaint.setAntiAlias(true);
         tPaint.setColor(Color.rgb(233, 233, 233));
         canvas.drawColor(Color.TRANSPARENT);

         tPaint.setStyle(Paint.Style.FILL);
         canvas.drawRect(tieRootRectF, tPaint);
         tPaint.reset();

         //Draw the line to the takeoff platform ...
         tPaint.setAntiAlias(true);
         tPaint.setColor(Color.rgb(233, 233, 233));
         tPaint.setStrokeWidth(flyCircle.tailBoard);
         canvas.drawColor(Color.TRANSPARENT);
         // The tail runs from the platform's bottom to board pixels below the top of the current
         // radius. For example, centerY 320, landedRadius 80 and board 5 give stopY 245.
         int stopY = (flyCircle.flying)?(flyCircle.centerY - flyCircle.flyingRadius + flyCircle.board):
             (flyCircle.centerY - flyCircle.landedRadius + flyCircle.board);
         canvas.drawLine(flyCircle.centerX, flyCircle.tieRootH, flyCircle.centerX, stopY, tPaint);
         tPaint.reset();
     }


     /**
      * Setter method for the caller. To set the OnUnlockListener object when
      * the circle is at the match position
      *
      * @param pOnUnlockListener
      *            The onUnlockListener object
      *
      * @return void
      */
     public void setOnUnlockListener(OnUnlockListener pOnUnlockListener) {
         this.mOnUnlockListener = pOnUnlockListener;
     }

     /*
      * (non-Javadoc)
      *
      * @see android.view.View#onTouchEvent(android.view.MotionEvent)
      */
     @Override
     public boolean onTouchEvent(MotionEvent event) {
         return handleOnTouch(event);
     }

     @Override
     protected void onDraw(Canvas canvas) {
         super.onDraw(canvas);

         handleOnDraw(canvas);
     }

     /**
      * Call the function when it has a match position
      *
      */
     private void callUnlockListener() {
         // only call the function when the listener is set
         if (mOnUnlockListener != null) {
             //perform haptic feedback
             if (mflagVibrate) {
                 // Haptic feedback fires only when a listener is set. Vibrator.vibrate requires
                 // the VIBRATE permission.
                 feelItch();
             }
             // The listener runs synchronously inside the touch handler on the UI thread.
             mOnUnlockListener.onUnlock(this);
         }
     }
     private void feelItch() {

        Vibrator tOurVibrator = (Vibrator) mAppContext.getSystemService(Context.VIBRATOR_SERVICE);
         // Wait for 10ms,
         // then vibrate for 50ms
         long[] pattern = {10, 50};

         // The pattern alternates off and on times in milliseconds. A repeat index of -1 plays it
         // once.
         tOurVibrator.vibrate(pattern, -1);
     }

     /**
      * Helper method to calculate whether a given position is within the
      * circle's range
      *
      * @param moveX
      *            press position's X axis
      *
      * @param moveY
      *            press position's Y axis
      *
      * @param circleX
      *            target circle center's X axis
      *
      * @param circleY
      *            target circle center's Y axis
      *
      * @param circleRadius
      *            target circle's radius
      *
      * @return Return whether a given position is within the circle's range
      */
     private boolean positionInCircle(int moveX, int moveY, int circleX, int circleY,
                                      int circleRadius) {
         // See if the circle match the target
         double pX = Math.pow((moveX - (circleX)), 2);
         // Squared distances are compared, so no square root is needed. A point exactly on the
         // edge counts as inside.
         double pY = Math.pow((moveY - (circleY)), 2);
         return ((pX + pY) <= Math.pow((circleRadius), 2));
     }


     /**
      * Helper method to calculate whether the flying circle's center is
      * within the landing circle's trigger range
      *
      *
      * @param flyCircle
      *            fly Circle parameter
      *
      * @param landingCircle
      *            Target circle parameters
      *
      * @return Return whether the fly circle has landed
      */
     private boolean flyCircleLanded(FlyCircle flyCircle, LandingCircle landingCircle) {

         boolean landed = false;

         // A circle that is not flying means the press did not start on it, so it can never land.
         if( flyCircle.flying == false  ) return (landed = false);

         // See if the fly circle match the target
         landed = positionInCircle(
                 flyCircle.centerX,
                 flyCircle.centerY,
                 landingCircle.centerX, landingCircle.centerY, landingCircle.triggerRadius);
         return landed;
     }

}
