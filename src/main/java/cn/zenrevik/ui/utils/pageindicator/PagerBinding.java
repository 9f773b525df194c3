/*
 * Adapts the androidx and the support-library ViewPager to one small interface. Through it, an
 * indicator can read the page count, titles and current page, and change page, without knowing
 * which class it holds. Each of the two of overloads registers a page-change listener on the pager
 * that relays every event to the indicator's Listener. It then returns an anonymous binding that
 * reads through the pager and its adapter. forward passes events on to a caller's listener of
 * either type, chosen by instanceof.
 */
package cn.zenrevik.ui.utils.pageindicator;

/**
 * What a page indicator needs of the pager it follows, for both the androidx and the support
 * library ViewPager.
 */
abstract class PagerBinding {

    /** Tells the indicator that the pager moved. */
    interface Listener {
        void onPageScrolled(int position, float offset, int offsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /**
     * Zero when the pager has no adapter.
     */
    abstract int getCount();

    /**
     * Null when there is no adapter, or when the adapter itself gives no title.
     */
    abstract CharSequence getTitle(int position);

    abstract int getCurrentItem();

    abstract void setCurrentItem(int position);

    /**
     * The returned binding asks the pager for its adapter on every call, so an adapter set after
     * binding is still seen.
     */
    static PagerBinding of(final androidx.viewpager.widget.ViewPager pager, final Listener listener) {
        pager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                listener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
        return new PagerBinding() {
            @Override
            int getCount() {
                return pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
            }

            @Override
            CharSequence getTitle(int position) {
                return pager.getAdapter() != null ? pager.getAdapter().getPageTitle(position) : null;
            }

            @Override
            int getCurrentItem() {
                return pager.getCurrentItem();
            }

            @Override
            void setCurrentItem(int position) {
                pager.setCurrentItem(position);
            }
        };
    }

    /**
     * Same as the androidx overload, for the support-library ViewPager.
     */
    static PagerBinding of(final android.support.v4.view.ViewPager pager, final Listener listener) {
        pager.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                listener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
        return new PagerBinding() {
            @Override
            int getCount() {
                return pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
            }

            @Override
            CharSequence getTitle(int position) {
                return pager.getAdapter() != null ? pager.getAdapter().getPageTitle(position) : null;
            }

            @Override
            int getCurrentItem() {
                return pager.getCurrentItem();
            }

            @Override
            void setCurrentItem(int position) {
                pager.setCurrentItem(position);
            }
        };
    }

    /** Forwards pager events to an androidx or support OnPageChangeListener, whichever it is. */
    static void forward(Object listener, int event, int position, float offset, int offsetPixels) {
        // event picks the callback: 0 for a scroll, 1 for a selection, and any other value for a
        // scroll-state change. A null listener, or one of neither type, matches no branch, so
        // nothing is called.
        if (listener instanceof androidx.viewpager.widget.ViewPager.OnPageChangeListener) {
            androidx.viewpager.widget.ViewPager.OnPageChangeListener l =
                    (androidx.viewpager.widget.ViewPager.OnPageChangeListener) listener;
            if (event == 0) {
                l.onPageScrolled(position, offset, offsetPixels);
            } else if (event == 1) {
                l.onPageSelected(position);
            } else {
                // For a state change, callers pass the scroll state in the position argument.
                l.onPageScrollStateChanged(position);
            }
        } else if (listener instanceof android.support.v4.view.ViewPager.OnPageChangeListener) {
            android.support.v4.view.ViewPager.OnPageChangeListener l =
                    (android.support.v4.view.ViewPager.OnPageChangeListener) listener;
            if (event == 0) {
                l.onPageScrolled(position, offset, offsetPixels);
            } else if (event == 1) {
                l.onPageSelected(position);
            } else {
                l.onPageScrollStateChanged(position);
            }
        }
    }
}
