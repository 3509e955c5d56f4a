// Stand-in for pl.pzienowicz:autoscrollviewpager AutoScrollViewPager: an androidx ViewPager that,
// once started, moves to the next page every interval (back to the first after the last) until
// stopped or detached from its window.
package pl.pzienowicz.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class AutoScrollViewPager extends ViewPager {

    public static final int DEFAULT_INTERVAL = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = DEFAULT_INTERVAL;
    private double scrollDurationFactor = 1.0;
    private boolean autoScrolling;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (!autoScrolling) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next >= count ? 0 : next, true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        startAutoScroll((int) interval);
    }

    public void startAutoScroll(int delayTimeInMills) {
        handler.removeCallbacks(scrollStep);
        autoScrolling = true;
        handler.postDelayed(scrollStep, delayTimeInMills);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(scrollStep);
    }

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public double getScrollDurationFactor() {
        return scrollDurationFactor;
    }

    public void setScrollDurationFactor(double scrollFactor) {
        this.scrollDurationFactor = scrollFactor;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
