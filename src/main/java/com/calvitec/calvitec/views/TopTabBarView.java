/*
 * Horizontal tab bar that inflates one equally weighted tab view per tab, each with a title and a
 * count badge, and draws silver lines over them. setTitles and setCounts pad or trim the other
 * array so both stay the same length. rebuildTabs recreates the tab views only when numberOfTabs
 * differs from the current number of views, then writes titles and badge counts. setCurrentTab
 * makes the selected tab white and the others light gray, and dispatchDraw marks the selection
 * with heavier lines.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;

import app.ui.widgets.TabClickListener;

import animation.ThemeColors;

public class TopTabBarView extends LinearLayout {
    /**
     * The defaults hold two entries to match the default numberOfTabs of 2.
     */
    public String[] titles = new String[]{"", ""};
    public int[] counts = new int[]{0, 0};

    public View.OnClickListener tabClickListener;
    /**
     * Empty until the first rebuildTabs call, which then sees a length mismatch and inflates the
     * tabs.
     */
    public View[] tabViews = new View[0];
    public TextView[] titleViews = new TextView[0];
    public TextView[] notificationViews = new TextView[0];
    public int numberOfTabs = 2;

    public int currentTab = 0;

    public TopTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
    }

    public TopTabBarView(Context context) {
        super(context);
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
    }

    /**
     * Calls rebuildTabs first so that tabViews holds one view per tab before the backgrounds are
     * set.
     */
    public final void updateTabColors() {
        rebuildTabs();

        for (int i = 0; i < tabViews.length; i++) {
            if (i == currentTab) {
                tabViews[i].setBackgroundColor(ThemeColors.getWhiteColor());
            } else {
                tabViews[i].setBackgroundColor(ThemeColors.getLightGrayColor());
            }
        }
    }

    public final void rebuildTabs() {

        // Views are recreated only when the tab count differs from the existing views.
        if (tabViews.length != numberOfTabs) {
            this.removeAllViews();
            tabViews = new View[numberOfTabs];
            titleViews = new TextView[numberOfTabs];
            notificationViews = new TextView[numberOfTabs];

            for (int i = 0; i < numberOfTabs; i++) {
                LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                // Each tab has width 0 and the same weight, so the row is split evenly; with 3
                // tabs each weight is about 0.333.
                layoutParams.weight = 1f / numberOfTabs;
                View tab = LinearLayout.inflate(this.getContext(), R.layout.view_top_tab_bar_tab, null);
                tab.setLayoutParams(layoutParams);
                addView(tab);
                // Each tab gets a TabClickListener built from this bar and the tab's index.
                tab.setOnClickListener(new TabClickListener(this, i));

                tabViews[i] = tab;
                titleViews[i] = (TextView) tab.findViewById(R.id.title_view);
                notificationViews[i] = (TextView) tab.findViewById(R.id.notification_view);
            }

            // This calls rebuildTabs again, but the lengths now match, so that inner call only
            // fills in the texts and does not recreate the views.
            updateTabColors();
        }

        for (int i = 0; i < numberOfTabs; i++) {
            // The length checks skip indexes past the end of either array; with 3 tabs and 2
            // titles, the third title keeps its old text.
            if (titles.length > i && titleViews.length > i) {
                titleViews[i].setText(titles[i]);
            }

            if (counts.length > i && notificationViews.length > i) {
                // A count of 0 hides the badge; any other value, negative ones included, is shown
                // as text.
                if (counts[i] == 0) {
                    notificationViews[i].setVisibility(GONE);
                } else {
                    notificationViews[i].setVisibility(VISIBLE);
                    notificationViews[i].setText(String.valueOf(counts[i]));
                }
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Runs after the children draw, so the lines appear on top of the tab backgrounds.
        super.dispatchDraw(canvas);

        if (numberOfTabs <= 0 || getVisibility() == GONE) {
            return;
        }

        float scale = getResources().getDisplayMetrics().density;

        Paint paint = new Paint();
        paint.setColor(ThemeColors.getSilverColor());
        paint.setAntiAlias(true);


        paint.setStyle(Paint.Style.STROKE);

        if (numberOfTabs == 1) {
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            // The y offset is truncated to whole pixels: density 1 gives 0, and density 3 gives 1.
            int height = (int) (.5 * scale);

            path.moveTo(0, height);
            path.lineTo(getWidth(), height);
            path.close();

            paint.setStrokeWidth(.5f * scale);
            canvas.drawPath(path, paint);

        } else {
            // Uses integer division before the float conversion, so a width of 1000 over 3 tabs
            // gives 333.0 per tab.
            float partion = getWidth() / numberOfTabs;

            for (int n = 0; n < numberOfTabs; n++) {
                Path path = new Path();
                path.setFillType(Path.FillType.EVEN_ODD);
                int height = (int) (.5 * scale);

                path.moveTo(n * partion, height);
                path.lineTo((n + 1) * partion, height);
                path.close();

                // The top line is 1dp over the selected tab and 0.5dp over the others.
                if (n == currentTab) {
                    paint.setStrokeWidth(1 * scale);
                } else {
                    paint.setStrokeWidth(.5f * scale);
                }

                canvas.drawPath(path, paint);
            }

            paint.setStrokeWidth(1 * scale);
            // Draws a bottom line under each unselected tab only, so the selected tab stays open
            // along its bottom edge.
            for (int n = 0; n < numberOfTabs; n++) {

                if (n == currentTab) {
                    continue;
                }

                Path path = new Path();
                path.setFillType(Path.FillType.EVEN_ODD);

                int height = (int) (.5 * scale);

                path.moveTo(n * partion, getHeight() - height);
                path.lineTo((n + 1) * partion, getHeight() - height);
                path.close();

                canvas.drawPath(path, paint);
            }

            paint.setStrokeWidth(1 * scale);
            // Starts at 1, so there are numberOfTabs - 1 vertical separators, one at each inner
            // boundary.
            for (int n = 1; n < numberOfTabs; n++) {
                Path path = new Path();
                path.setFillType(Path.FillType.EVEN_ODD);

                path.moveTo(n * partion, 0);
                path.lineTo(n * partion, getHeight());
                path.close();

                canvas.drawPath(path, paint);
            }
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * A null array becomes zeros of the titles' length. If the lengths differ, titles is resized
     * to the counts' length, padded with "" or cut short; titles {"A","B"} with counts {1,2,3}
     * gives {"A","B",""}. numberOfTabs is not changed here.
     */
    public void setCounts(int[] counts) {
        if (counts != null) {
            this.counts = counts;
        } else {
            this.counts = new int[titles.length];
        }

        if (this.counts.length != titles.length) {
            int newSize = this.counts.length;
            String[] newTitles = new String[newSize];
            for (int i = 0; i < newSize; i++) {
                if (titles.length > i) {
                    newTitles[i] = titles[i];
                } else {
                    newTitles[i] = "";
                }
            }
            titles = newTitles;
        }

        rebuildTabs();
    }

    /**
     * No range check; an index outside 0 to numberOfTabs - 1 leaves every tab light gray and draws
     * no tab as selected.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabColors();
    }

    /**
     * Leaves titles and counts as they are; the length checks in rebuildTabs skip any tab with no
     * entry.
     */
    public void setNumberOfTabs(int numberOfTabs) {
        this.numberOfTabs = numberOfTabs;

        invalidate();
        rebuildTabs();
    }

    public void setTabClickListener(OnClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * Mirrors setCounts: a null array becomes a titles array of the counts' length with every
     * entry null. counts is then resized to match, padded with 0 or cut short.
     */
    public void setTitles(String[] titles) {
        if (titles != null) {
            this.titles = titles;
        } else {
            this.titles = new String[counts.length];
        }

        if (this.counts.length != this.titles.length) {
            int newSize = this.titles.length;
            int[] newCounts = new int[newSize];
            for (int i = 0; i < newSize; i++) {
                if (counts.length > i) {
                    newCounts[i] = counts[i];
                } else {
                    newCounts[i] = 0;
                }
            }
            counts = newCounts;
        }

        rebuildTabs();
    }
}
