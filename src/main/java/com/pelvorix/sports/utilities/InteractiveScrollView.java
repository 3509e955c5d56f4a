package com.pelvorix.sports.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView (it lets a wrap_content RecyclerView inside lay out every row) that tells its ScrollListener about every scroll and its OnBottomReachedListener
 * when the end of its content is reached.
 */
public class InteractiveScrollView extends NestedScrollView {

    public interface ScrollListener {
        void onScroll();
    }

    public interface OnBottomReachedListener {
        void onBottomReached();
    }

    private ScrollListener scrollListener;
    private OnBottomReachedListener onBottomReachedListener;

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll();
        }
        // The end is reached when the bottom of the content is no lower than the visible bottom.
        View content = getChildAt(getChildCount() - 1);
        if (content != null && onBottomReachedListener != null
                && content.getBottom() - (getHeight() + getScrollY()) <= 0) {
            onBottomReachedListener.onBottomReached();
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public OnBottomReachedListener getOnBottomReachedListener() {
        return onBottomReachedListener;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }
}
