/*
 * Turns touches on a RecyclerView into item click and long-click callbacks, passing the child
 * under the finger and its adapter position. onInterceptTouchEvent feeds every event to a
 * GestureDetector and reports a click when the detector returns true, which onSingleTapUp causes
 * at the end of a tap. Long presses are reported from onLongPress. Intercept always returns false,
 * so events still reach the RecyclerView and its children and scrolling keeps working.
 */
package com.lorlevex.news.features.notifications;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener itemListener;
    private GestureDetector gestureDetector;

    public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, OnItemClickListener itemListener) {
        this.itemListener = itemListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // Uses the RecyclerView captured at construction, not the one passed to the
                // intercept call.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && itemListener != null) {
                    // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) when the
                    // child's adapter position is unknown, and that value is passed through
                    // unchanged.
                    itemListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());

        // The detector sees the event only after a child is found under the touch and a listener
        // exists, so touches on empty space never reach it.
        if (childView != null && itemListener != null && gestureDetector.onTouchEvent(e)) {
            itemListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
