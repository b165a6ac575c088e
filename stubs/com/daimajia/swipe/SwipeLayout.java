/*
 * Stand-in for AndroidSwipeLayout's row (com.daimajia.swipe), which no registry here serves. Only
 * what this app needs, written from its callers: the last child is the top view, and a horizontal
 * drag slides it left to show the first child beneath; let go past half way, the row stays open.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final int touchSlop;
    private SwipeListener listener;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    private View topView() {
        return getChildAt(getChildCount() - 1);
    }

    /** How far left the top view goes: the width of the view beneath. */
    private float openOffset() {
        return -getChildAt(0).getWidth();
    }

    public boolean isOpen() {
        return topView().getTranslationX() != 0f;
    }

    public void open() {
        topView().setTranslationX(openOffset());
        if (listener != null) {
            listener.onOpen(this);
        }
    }

    public void close() {
        topView().setTranslationX(0f);
        if (listener != null) {
            listener.onClose(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = topView().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    topView().setTranslationX(Math.max(openOffset(), Math.min(0f, startOffset + dx)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (topView().getTranslationX() < openOffset() / 2f) {
                        open();
                    } else {
                        close();
                    }
                }
                dragging = false;
                break;
        }
        return dragging;
    }
}
