/*
 * Maps pager pages onto a data list, adding one page at each end so the list can wrap: page 0
 * shows the last item, the final page shows the first, and each page p in between shows item p-1.
 * setData must run before the pager asks for the count or for pages. Each page gets a new holder
 * from the creator, which builds the view and binds it to the item's real position. The view is
 * then added to the container, and removed again when the pager destroys the page.
 */
package com.dorrono.libs.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * bannerViewPager的Adapter
 *
 */
class BannerPagerAdapter extends PagerAdapter {

    /**
     * The list whose items are bound to pages; it is held by reference, not copied.
     */
    private List data;
    private BannerViewHolderCreator holderCreator;
    /**
     * Item count taken in setData; the padded page count is built from it.
     */
    private int realCount;

    BannerPagerAdapter(BannerViewHolderCreator holderCreator) {
        this.holderCreator = holderCreator;
    }

    void setData(List data) {
        this.data = data;
        realCount = data.size();
    }


    @Override
    public int getCount() {
        // Two wrap pages are added only when there are at least two items: 3 items give 5 pages,
        // and 1 item gives 1 page.
        return data.size() > 1 ? realCount + 2 : realCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view that instantiateItem added, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition;
        int size = data.size();
        // With 3 items (5 pages), page 0 maps to item 2, page 4 to item 0, and page 2 to item 1.
        if (size > 0) {
            if (position == 0) {
                // The first item, the data to load is the last one.
                realPosition = size - 1;
            } else if (position == getCount() - 1) {
                // The last item, the data to load is the first one.
                realPosition = 0;
            } else {
                // The real position, minus one.
                realPosition = position - 1;
            }
        } else {
            realPosition = position;
        }

        View view;
        if (holderCreator != null) {
            // A new holder is made for every page instantiated, so holders are never reused
            // between pages.
            IBannerViewHolder holder = holderCreator.createBannerViewHolder();
            view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), realPosition, data.get(realPosition));
            container.addView(view);
            return view;
        }
        throw new IllegalArgumentException("holder creator is null");
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
