/*
 * Turns single taps on a RecyclerView's rows into onItemClick calls. onInterceptTouchEvent feeds
 * each event to a GestureDetector and, on a single tap over a row, calls the listener with that
 * row's view and adapter position.
 */
package com.melmenia.officer.uitility

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Turns a tap on a row into onItemClick with that row's adapter position.
 */
class RecyclerItemClickListener(context: Context, private val mListener: OnItemClickListener?) :
    RecyclerView.OnItemTouchListener {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    private val mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Reports true only when a single tap ends, so move and scroll events pass through to the
        // list.
        override fun onSingleTapUp(e: MotionEvent) = true
    })

    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        val childView = view.findChildViewUnder(e.x, e.y)
        // Intercepts only on a completed tap over a row with a listener set. All other events
        // return false, so the list still scrolls.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION (−1), so callers must check it.
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView))
            return true
        }
        return false
    }

    override fun onTouchEvent(view: RecyclerView, motionEvent: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
