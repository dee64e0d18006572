/*
 * Extends the basic container for in-feed ads with a placeholder background: a drawable resource
 * id is resolved once and cached, and showing or hiding is deferred by posting tasks to the view's
 * handler. Each constructor installs a hierarchy listener bound to this container.
 */
package com.cyvodex.ad.companion.display

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.v4.content.res.ResourcesCompat
import android.util.AttributeSet
import android.util.Log
import android.view.View

/**
 * Container with special behaviour to support in-Feed Advertising
 */
class InFeedDisplayAdContainer : DisplayAdContainer {

    @DrawableRes
    var placeHolderRes: Int? = null
    /**
     * Resolved placeholder drawable, shared with the posted tasks; it stays null while
     * placeHolderRes is null, so resolution is retried on each showPlaceHolder call.
     */
    internal var cachedDrawable: Drawable? = null

    constructor(context: Context) : super(context) {
        setOnHierarchyChangeListener(ChildHierarchyListener(this))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setOnHierarchyChangeListener(ChildHierarchyListener(this))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setOnHierarchyChangeListener(ChildHierarchyListener(this))
    }


    fun showPlaceHolder() {
        if (cachedDrawable == null) {
            val drawableRes = placeHolderRes
            cachedDrawable = if (drawableRes != null) {
                ResourcesCompat.getDrawable(resources, drawableRes, null)
            } else
                null
        }

        // Logs only when the background is not already the cached drawable, but the task below is
        // posted either way.
        if (background != cachedDrawable) {
            Log.i("display", "show")
        }
        handler.post(ShowPlaceHolderTask(this))


    }

    fun hidePlaceHolder() {
        // Logs only when some background is set; the hide task is posted regardless.
        if (background != null) {
            Log.i("display", "hide")
        }
        handler.post(HidePlaceHolderTask(this))

    }

    val childChangeListener: View.OnLayoutChangeListener = LayoutChangeListener(this)


}
