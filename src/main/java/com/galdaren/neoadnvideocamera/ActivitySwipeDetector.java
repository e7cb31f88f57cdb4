/*
 * Turns one touch gesture on a view into one of four swipe callbacks on the SwipeInterface given
 * to the constructor. The down event records the start point. The up event measures how far the
 * finger travelled, and the matching on...Swipe method logs it and passes the view to the
 * interface. Horizontal travel is tested before vertical, so at most one direction fires per
 * gesture.
 */
package com.galdaren.neoadnvideocamera;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

// Solo Horizontal o vertical
public class ActivitySwipeDetector implements View.OnTouchListener {

    static final String logTag = "ActivitySwipeDetector";
    private SwipeInterface activity;
    /**
     * Threshold in view pixels, compared with a strict greater-than, so a travel of exactly 100 on
     * an axis does not count as a swipe.
     */
    static final int MIN_DISTANCE = 100;
    private float downX, upX;
    private float downY, upY;

    public ActivitySwipeDetector(SwipeInterface activity){
        this.activity = activity;
    }

    public void onRightToLeftSwipe(View v){
        Log.i(logTag, "RightToLeftSwipe!");
        activity.right2left(v);
    }

    public void onLeftToRightSwipe(View v){
        Log.i(logTag, "LeftToRightSwipe!");
        activity.left2right(v);
    }

    public void onTopToBottomSwipe(View v){
        Log.i(logTag, "onTopToBottomSwipe!");
        activity.top2bottom(v);
    }

    public void onBottomToTopSwipe(View v){
        Log.i(logTag, "onBottomToTopSwipe!");
        activity.bottom2top(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Returning true claims the gesture, so the later up event is delivered to this
                // listener and can be compared with the stored start point.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // Deltas are start minus end, so a positive deltaX means the finger moved left and
                // a negative deltaY means it moved down; e.g. down at x=300 and up at x=150 gives
                // deltaX=150, which passes the threshold and fires right-to-left.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal o izquierda-derecha?
                if(Math.abs(deltaX) > MIN_DISTANCE){
                    // izquierda?
                    if(deltaX < 0) {
                        this.onLeftToRightSwipe(v);
                        return true;
                    }
                    // derecha
                    if(deltaX > 0) {
                        this.onRightToLeftSwipe(v);
                        return true;
                    }
                }
                else {
                    Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                }

                // swipe vertical o arriba-abajo?
                if(Math.abs(deltaY) > MIN_DISTANCE){
                    // arriba?
                    if(deltaY < 0) {
                        this.onTopToBottomSwipe(v);
                        return true;
                    }
                    // abajo
                    if(deltaY > 0) {
                        this.onBottomToTopSwipe(v);
                        return true;
                    }
                }
                else {
                    // Only reached when neither axis passed the threshold, so a short touch is
                    // passed on as a click while the event still reports as not consumed.
                    Log.i(logTag, "Swipe was only " + Math.abs(deltaY) + " long, need at least " + MIN_DISTANCE);
                    v.performClick();
                }
                return false; // no consumimos el evento
            }
            case MotionEvent.ACTION_MOVE: {
                return false; // no consumimos el evento
            }
        }
        return false;
    }

}
