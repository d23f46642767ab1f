// Stand-in for SwipeStack (link.fls, not served): shows the adapter's next cards stacked, the current
// one on top. Dragging the top card sideways reports its progress (-1 left .. 1 right); let go past a
// quarter of the width it is swiped to that side, else it returns. Each swipe reports the card's
// position; after the last card the stack reports that it is empty.
package link.fls.swipestack;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

public class SwipeStack extends FrameLayout {

    public interface SwipeStackListener {
        void onViewSwipedToLeft(int position);

        void onViewSwipedToRight(int position);

        void onStackEmpty();
    }

    public interface SwipeProgressListener {
        void onSwipeStart(int position);

        void onSwipeProgress(int position, float progress);

        void onSwipeEnd(int position);
    }

    private static final int STACK_SIZE = 3;

    private final int touchSlop;
    private BaseAdapter adapter;
    private int position;
    private SwipeStackListener listener;
    private SwipeProgressListener progressListener;
    private float downX, downY;
    private boolean dragging;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public SwipeStack(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        position = 0;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    public void setListener(SwipeStackListener listener) {
        this.listener = listener;
    }

    public void setSwipeProgressListener(SwipeProgressListener listener) {
        progressListener = listener;
    }

    public void swipeTopViewToLeft() {
        swipe(false);
    }

    public void swipeTopViewToRight() {
        swipe(true);
    }

    private void fill() {
        removeAllViews();
        if (adapter == null) return;
        float density = getResources().getDisplayMetrics().density;
        for (int i = Math.min(adapter.getCount(), position + STACK_SIZE) - 1; i >= position; i--) {
            View card = adapter.getView(i, null, this);
            int depth = i - position;
            card.setTranslationY(depth * 8 * density);
            card.setScaleX(1 - depth * 0.04f);
            card.setScaleY(1 - depth * 0.04f);
            addView(card);
        }
    }

    private void swipe(boolean right) {
        if (adapter == null || position >= adapter.getCount()) return;
        int swiped = position++;
        // The stack is rebuilt at once, with no fly-out animation; the library animates the card
        // off screen first.
        fill();
        if (listener == null) return;
        if (right) listener.onViewSwipedToRight(swiped);
        else listener.onViewSwipedToLeft(swiped);
        if (position >= adapter.getCount()) listener.onStackEmpty();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - downX;
            return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() == 0) return false;
        View top = getChildAt(getChildCount() - 1);
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = true;
                    if (progressListener != null) progressListener.onSwipeStart(position);
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                top.setTranslationX(dx);
                top.setRotation(10 * dx / Math.max(1, getWidth()));
                if (progressListener != null)
                    progressListener.onSwipeProgress(position, Math.max(-1, Math.min(1, dx / Math.max(1, getWidth()))));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return true;
                dragging = false;
                int swiped = position;
                top.setTranslationX(0);
                top.setRotation(0);
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > Math.max(touchSlop, getWidth() / 4f))
                    swipe(dx > 0);
                if (progressListener != null) progressListener.onSwipeEnd(swiped);
                return true;
        }
        return false;
    }
}
