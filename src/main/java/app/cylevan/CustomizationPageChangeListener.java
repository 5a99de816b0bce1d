/*
 * Follows a pager's scrolling to keep the owner's current page and its page indicator in step, so
 * the indicator changes while the user drags rather than only after a page settles.
 */
package app.cylevan;

import androidx.viewpager.widget.ViewPager;

public class CustomizationPageChangeListener implements ViewPager.OnPageChangeListener
{
    public final ChargeHistoryFragment owner;

    public CustomizationPageChangeListener(ChargeHistoryFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // the next page counts as current once it is more than half visible
        int page = position + (positionOffset > 0.5 ? 1 : 0);

        // For example position 2 with offset 0.6 gives page 3, while an offset of exactly 0.5
        // still gives page 2.
        if(page != owner.currentPage)
        {
            owner.pageIndicator.setCurrentPage(page);
        }

        owner.currentPage = page;
    }

    @Override
    public void onPageSelected(int value)
    {
    }

    @Override
    public void onPageScrollStateChanged(int value)
    {
    }
}
