/*
 * Touch listener that asks the touched view's parents not to intercept down, move and up events,
 * and never consumes the event itself.
 */
package com.dortanor.supeitong.fragment;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首页的触屏监听
 */
class HomeTouchListener implements View.OnTouchListener {

    final HomeFragment fragment;

    HomeTouchListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        PointF downP = new PointF();
        PointF curP = new PointF();
        int action = ev.getAction();


        // The view must be a ViewGroup, or the cast throws ClassCastException on the first down,
        // move or up event.
        if (action == MotionEvent.ACTION_DOWN ||
                action == MotionEvent.ACTION_MOVE ||
                action == MotionEvent.ACTION_UP) {
            ((ViewGroup) view).requestDisallowInterceptTouchEvent(true);

            if (downP.x == curP.x && downP.y == curP.y) {
                return false;
            }
        }

        return false;
    }

}
