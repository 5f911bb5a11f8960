// Stand-in for the Wear support library's WearableRecyclerView (not served by any registry here):
// a RecyclerView that lays its rows out in a vertical list by itself, lets its OffsettingHelper
// place each row on layout and scroll, and can pad its ends so the first and last rows reach the
// centre of the screen.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WearableRecyclerView extends RecyclerView {
    public abstract static class OffsettingHelper {
        public abstract void updateChild(View child, WearableRecyclerView parent);
    }

    private OffsettingHelper offsettingHelper;
    private boolean centerEdgeItems;
    private float bezelWidth = 1f;

    public WearableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public void onLayoutChildren(Recycler recycler, State state) {
                super.onLayoutChildren(recycler, state);
                offsetChildren();
            }

            @Override
            public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
                int scrolled = super.scrollVerticallyBy(dy, recycler, state);
                offsetChildren();
                return scrolled;
            }
        });
    }

    private void offsetChildren() {
        if (offsettingHelper == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            offsettingHelper.updateChild(getChildAt(i), this);
        }
    }

    public void setOffsettingHelper(OffsettingHelper helper) {
        offsettingHelper = helper;
    }

    public void setCenterEdgeItems(boolean centerEdgeItems) {
        this.centerEdgeItems = centerEdgeItems;
        setClipToPadding(!centerEdgeItems);
        requestLayout();
    }

    public float getBezelWidth() {
        return bezelWidth;
    }

    public void setBezelWidth(float bezelWidth) {
        this.bezelWidth = bezelWidth;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (centerEdgeItems && getChildCount() > 0) {
            int padding = Math.max(0, (getHeight() - getChildAt(0).getHeight()) / 2);
            if (padding != getPaddingTop()) {
                setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
            }
        }
    }
}
