package com.cyvodex.ad.companion.display.feed.prefetch

import android.support.v4.view.ViewPager

/**
 * The app's pager adapter, as PrefetchHelper asks it for content.
 */
interface AdPrefetchPagerAdapter<T> {
    fun getContentCount(): Int

    fun createContentItem(viewPager: ViewPager, contentPosition: Int): T
}
