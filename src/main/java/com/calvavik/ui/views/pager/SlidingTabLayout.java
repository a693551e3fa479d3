/*
 * Horizontally scrolling row of tab titles kept in step with a ViewPager. setViewPager clears the
 * strip, installs a TabPageChangeListener on the pager and builds one tab view per adapter page.
 * Tab clicks set the pager's current item, and pager scroll callbacks move the strip's indicator
 * and scroll this view so the selected tab stays in sight. Drawing is done by the single child
 * SlidingTabStrip, which this class feeds with positions and colors. Page events are forwarded to
 * a listener given through setOnPageChangeListener, because the pager keeps only the listener
 * installed here.
 */
package com.calvavik.ui.views.pager;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralnevel.R;

import java.util.ArrayList;

public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Allows complete control over the colors drawn in the tab layout. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {

        /**
         * Color for the indicator under the tab at this position; neighbouring colors are blended
         * during a page scroll.
         */
        int getIndicatorColor(int position);
        
        /**
         * Color of the separator drawn at the right edge of the tab at this position.
         */
        int getDividerColor(int position);
    }

    /**
     * Finds the clicked tab's page by identity among the strip's children; a view not found there
     * is ignored.
     */
    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }
    
    /**
     * Relays pager events to the strip and to the optional external listener, tracking scroll
     * state for onPageSelected.
     */
    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    	
    	private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabCount = tabStrip.getChildCount();
            
            // Positions outside the built tabs are dropped, and the external listener isn't called
            // for them either.
            if (tabCount == 0 || position < 0 || position >= tabCount) {
                return;
            }

            tabStrip.setIndicatorPosition(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // Scrolls ahead by the part of the tab already passed: an offset of 0.5 on a 200 px
            // tab adds 100 px.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
        	
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        	
            scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
        	
            // While the pager is dragging or settling, onPageScrolled already moves the indicator;
            // only an idle pager needs the snap here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setIndicatorPosition(position, 0);
                scrollToTab(position, 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    };

    private final SlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * A tabViewResId of 0 makes populateTabs use default TextView tabs.
     */
    private int titleOffset, tabViewResId, tabTitleResId;
    /**
     * Title views in page order, parallel to the strip's children; null until the first
     * populateTabs.
     */
    private ArrayList<TextView> tabTitles;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least this view's width when the tabs are narrower.
        setFillViewport(true);
        // 24 dp in pixels, kept as the margin to the left of a scrolled-to tab; at density 2.0
        // this is 48 px.
        titleOffset = (int) (getResources().getDisplayMetrics().density * 24.0f);

        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
    
    private void populateTabs() {
    	
        // Reached only with a non-null viewPager, whose adapter must already be set.
        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener clickListener = new TabClickListener();
        tabTitles = new ArrayList<TextView>();
        
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;
            
            if (tabViewResId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewResId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabTitleResId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // A custom layout whose root is a TextView serves as its own title; some title view
            // must be found before setText.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(clickListener);
            tabStrip.addView(tabView);
            tabTitles.add(tabTitleView);
        }
    }

    /**
     * Scrolls so the tab plus positionOffset pixels sits titleOffset from the left edge; for
     * example, tab left 300, offset 50 and titleOffset 48 give scrollX 302.
     */
    private void scrollToTab(int position, int positionOffset) {
    	
        final int tabCount = tabStrip.getChildCount();

        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(position);
        
        if (selectedChild != null) {
        	
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            
        	if (position > 0 || positionOffset > 0) {
                // If we're not at the first child or are mid-scroll, make sure we obey the offset
        		targetScrollX -= titleOffset;
            }
        	
        	scrollTo(targetScrollX, 0);
        }
    }

    public void setSelectedTextColor(int position, int color) {
    	
		// Before any tabs exist, nothing is recolored.
		if (tabTitles == null || tabTitles.isEmpty()) {
			return;
		}
		
    	for (TextView tv : tabTitles) {
    		tv.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_unselected));
    	}
    	
    	// position must be a valid tab index; all other titles keep the unselected color.
    	tabTitles.get(position).setTextColor(color);
    }
    
    /**
     * Create a default view to be used for tabs. This is called if no custom tab layout is set.
     */
    protected TextView createDefaultTabView(Context context) {
    	
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // If we're running on Honeycomb or newer, then we can use the Theme's
            // selectableItemBackround to ensure that the View has a pressed state
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            textView.setBackgroundResource(outValue.resourceId);
        }

        // 12 dp in pixels; at density 1.5 this is 18.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        // A weight of 1 per tab lets the LinearLayout strip split spare width evenly among default
        // tabs.
        textView.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            // Re-applies the scroll for the pager's current page once the view is attached.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Set the {@link TabColorizer} to be used when colorizing the tabs.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
    	
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Setting divider or indicator colors also drops any custom colorizer inside the strip.
     */
    public void setDividerColors(int... colors) {
    	
        tabStrip.setDividerColors(colors);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    	
        this.pageChangeListener = listener;
    }

    public void setSelectedIndicatorColors(int... colors) {
    	
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setViewPager(ViewPager viewPager) {
    	
        // Old tabs are removed first, so repeated calls don't duplicate them.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        
        if (viewPager != null) {
            // This replaces any page listener already on the pager; outside listeners go through
            // setOnPageChangeListener.
            viewPager.setOnPageChangeListener(new TabPageChangeListener());
            populateTabs();
        }
    }
}
