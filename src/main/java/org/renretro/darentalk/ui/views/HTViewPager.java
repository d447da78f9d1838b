/*
 * Extends ViewPager to report taps, moves and swipe direction to listeners and to freeze paging on
 * demand. onInterceptTouchEvent records the down point and fires the move listener. onTouchEvent
 * tracks the current point and derives a direction or a tap on release. Both defer to ViewPager
 * unless the isIntercept flag, set by setIntercept or setUnScroll, makes them claim events without
 * passing them on.
 */
package org.renretro.darentalk.ui.views;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HTViewPager extends ViewPager {

    private final String TAG = "HTViewPager";

    private Context mContext;


    private PointF downP = new PointF();
    private PointF curP = new PointF();
    private PointF moveP;

    private boolean isIntercept = false;
    private boolean scrollBlocked = false;

    public enum Direction {LEFT, RIGHT}

    ;
    /**
     * Keeps its value across gestures until clearDirection resets it to null.
     */
    private Direction direction = null;

    OnSingleTouchListener onSingleTouchListener;

    OnFlingTouchListener onFlingTouchListener;

    public HTViewPager(Context context) {
        super(context);
        mContext = context;
    }

    public HTViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean state = true;
        // With isIntercept set, every event is claimed here and onTouchEvent then consumes it
        // without calling super, so the pager cannot be dragged.
        if (isIntercept) {
            return state;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            // downP is written only here; ACTION_DOWN reaches this method before onTouchEvent,
            // which compares against it.
            downP.x = ev.getX();
            downP.y = ev.getY();

        } else if (ev.getAction() == MotionEvent.ACTION_UP) {

            curP.x = ev.getX();
            curP.y = ev.getY();

        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

            curP.x = ev.getX();
            curP.y = ev.getY();

            // Fires on every intercepted move, whatever its direction.
            if (onFlingTouchListener != null) {
                onFlingTouchListener.onFlingDownToUpTouch();
            }
        }

        state = super.onInterceptTouchEvent(ev);
        return state;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean state = true;

        // Updated before the isIntercept check, so the current point stays fresh even while paging
        // is blocked.
        curP.x = ev.getX();
        curP.y = ev.getY();

        if (isIntercept) {
            return state;
        }

        switch (ev.getAction()) {

            case MotionEvent.ACTION_MOVE: {
                // Compares against the down point, not the previous move: down at 200 then a move
                // to 150 gives LEFT, while a move back to exactly 200 keeps the last value.
                if (downP.x > ev.getX()) {
                    direction = Direction.LEFT;
                } else if (downP.x < ev.getX()) {
                    direction = Direction.RIGHT;
                }
                break;
            }
            // Example for the edge check: down at 300 and release at 450 gives 300 - 450 = -150,
            // which is below -100 and matches when on page 0.
            case MotionEvent.ACTION_UP: {

                // Only a release at exactly the down coordinates counts as a tap; any pixel of
                // movement skips it.
                if (downP.x == curP.x && downP.y == curP.y) {
                    if (onSingleTouchListener != null) {
                        onSingleTouchListener.onSingleTouch();
                    }
                    return super.onTouchEvent(ev);
                }

                // Edge swipes past the first or last page are detected but not reported
                if (downP.x - curP.x < -100 && getCurrentItem() == 0) {
                } else if (downP.x - curP.x > 100
                        && getCurrentItem() == getChildCount() - 1) {
                }

                break;
            }
        }

        state = super.onTouchEvent(ev);

        return state;
    }

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }


    public interface OnFlingTouchListener {
        void onFlingLeftToRightTouch();

        void onFlingRightToLeftTouch();

        void onFlingDownToUpTouch();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        onSingleTouchListener = listener;
    }

    public void setOnFlingTouchListener(OnFlingTouchListener listener) {
        onFlingTouchListener = listener;
    }


    public void setIntercept(boolean intercept) {
        isIntercept = intercept;
    }

    public void setUnScroll(boolean intercept) {
        isIntercept = intercept;
    }

    public Direction getDirection() {
        return direction;
    }

    public void clearDirection() {
        direction = null;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return super.canScroll(v, checkV, dx, x, y);
    }
}
