// Stand-in for the SlidingMenu UI library (not on Maven Central), a small working replacement: it
// wraps an activity's content, keeps the menu layout behind it, and slides the content aside to show
// the menu, by toggle or by a horizontal swipe over the content.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.c.au;
import android.support.v4.c.y;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private int touchMode = TOUCHMODE_MARGIN;
    private int shadowWidth;
    private Drawable shadow;
    private int behindOffset;
    private boolean showing;
    private int activePointerId;
    private float downX;
    private float downY;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(View.INVISIBLE);
        touchSlop = au.a(ViewConfiguration.get(context));
        setWillNotDraw(false);
    }

    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
    }

    /** the menu shows at once, without sliding, so it has no fade */
    public void setFadeDegree(float degree) {
    }

    /** the width of content that stays in view while the menu shows */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        LayoutParams params = (LayoutParams) behind.getLayoutParams();
        params.rightMargin = offset;
        behind.setLayoutParams(params);
        slide();
    }

    /** moves the activity's content into this view and puts this view in its place */
    public void a(Activity activity, int slideStyle) {
        // slideStyle is ignored, and only the content view moves, as with the library's
        // SLIDING_CONTENT. The library's SLIDING_WINDOW mode would move the whole window decor,
        // title bar included.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, behind, true);
    }

    /** toggles the menu */
    public void a() {
        showing = !showing;
        slide();
    }

    /** whether the menu shows */
    public boolean b() {
        return showing;
    }

    private void slide() {
        int menuWidth = Math.max(0, getResources().getDisplayMetrics().widthPixels - behindOffset);
        above.setTranslationX(showing ? menuWidth : 0);
        behind.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showing && shadow != null) {
            int left = (int) above.getTranslationX();
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // In margin mode, a closed menu takes no swipe here at all, while the library's
        // TOUCHMODE_MARGIN opens it by a swipe that starts at the screen's edge.
        if (touchMode != TOUCHMODE_FULLSCREEN && !showing) {
            return false;
        }
        int action = y.a(event);
        if (action == MotionEvent.ACTION_DOWN) {
            activePointerId = y.b(event, 0);
            downX = y.c(event, 0);
            downY = y.d(event, 0);
        } else if (action == MotionEvent.ACTION_MOVE) {
            int index = y.a(event, activePointerId);
            if (index >= 0) {
                float dx = y.c(event, index) - downX;
                float dy = y.d(event, index) - downY;
                return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = y.a(event);
        if (action == MotionEvent.ACTION_DOWN) {
            activePointerId = y.b(event, 0);
            downX = y.c(event, 0);
            downY = y.d(event, 0);
        } else if (action == MotionEvent.ACTION_UP) {
            int index = y.a(event, activePointerId);
            float dx = index < 0 ? 0 : y.c(event, index) - downX;
            // Only the release decides, from the distance moved since the press, and then the
            // content jumps; the library drags the content along with the finger while it moves.
            if ((dx > touchSlop && !showing) || (dx < -touchSlop && showing)) {
                a();
            }
        }
        return true;
    }
}
