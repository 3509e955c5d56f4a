/*
 * Turns raw touches on a RecyclerView into item click and long-click callbacks. A GestureDetector
 * classifies each event. onInterceptTouchEvent reports a click for the child under the finger when
 * the detector returns true, while long presses are reported from inside the detector. Touches
 * outside any child, or with a null listener, are passed on.
 */
package com.pelvorix.sports.utilities;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    private ItemClickListener listener;
    GestureDetector gestureDetector;

    public interface ItemClickListener {

        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ItemClickListener listener){
        this.listener=listener;
        gestureDetector=new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){
          @Override
          public boolean onSingleTapUp(MotionEvent e) {

            // Returning true makes the detector report a released tap. That is what triggers
            // onItemClick and consumes the event in onInterceptTouchEvent.
            return true;
          }
          @Override
          public void onLongPress(MotionEvent e) {

            // Long presses are resolved against the constructor's recyclerView, not the one handed
            // to onInterceptTouchEvent.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null && listener != null) {
                listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));

            }
          }
        });
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
         View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
            return true;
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
