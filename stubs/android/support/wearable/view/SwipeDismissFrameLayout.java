// Stand-in for the Wear support library's SwipeDismissFrameLayout (not served by any registry
// here): a FrameLayout that a rightward swipe dismisses. A swipe that ends past half the width
// calls onDismissed, a shorter one onSwipeCancelled.
package android.support.wearable.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeDismissFrameLayout extends FrameLayout {
    public abstract static class Callback {
        public abstract void onDismissed(SwipeDismissFrameLayout layout);

        public abstract void onSwipeStart();

        public abstract void onSwipeCancelled();
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;

    public SwipeDismissFrameLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            swiping = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !swiping) {
            float dx = event.getRawX() - downX;
            if (dx > touchSlop && dx > Math.abs(event.getRawY() - downY)) {
                swiping = true;
                for (Callback callback : callbacks) callback.onSwipeStart();
            }
        }
        return swiping;
    }

    /**
     * Unlike the Wear library's layout, which slides its content along with the finger while
     * swiping, this stub never moves the view; it only reports the swipe's start and end to the
     * callbacks.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            onInterceptTouchEvent(event);
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && swiping) {
            swiping = false;
            boolean dismissed = action == MotionEvent.ACTION_UP && event.getRawX() - downX > getWidth() / 2f;
            for (Callback callback : callbacks) {
                if (dismissed) callback.onDismissed(this);
                else callback.onSwipeCancelled();
            }
        }
        return true;
    }
}
