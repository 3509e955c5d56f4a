// Stand-in for pl.pzienowicz:autoscrollviewpager AutoScrollViewPager: an androidx ViewPager that,
// once started, moves to the next page every interval (back to the first after the last) until
// detached from its window. The slide's duration factor is taken but not modelled.
package pl.pzienowicz.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class AutoScrollViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next >= count ? 0 : next, true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll(int delayTimeInMills) {
        handler.removeCallbacks(scrollStep);
        handler.postDelayed(scrollStep, delayTimeInMills);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setScrollDurationFactor(double scrollFactor) {
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollStep);
        super.onDetachedFromWindow();
    }
}
