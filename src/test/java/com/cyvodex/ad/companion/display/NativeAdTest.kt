/*
 * Tests native ads: binding an ad into the views a factory builds, which pictures load under each
 * ImagePriority and media setting, and falling through to the next kind without a factory or an ad
 * for the zone. inventory is shared across tests and is cleared after each one.
 */
package com.cyvodex.ad.companion.display

import android.arch.lifecycle.Lifecycle.Event.*
import android.content.Context
import android.view.View
import android.widget.*
import com.cyvodex.ad.companion.*
import com.cyvodex.ad.companion.display.nativead.*
import com.cyvodex.ad.companion.display.nativead.ImagePriority.*
import com.smartadserver.android.library.model.SASNativeAdElement
import com.smartadserver.android.library.model.SASNativeAdManager.Companion.inventory
import com.smartadserver.android.library.ui.SASBannerView
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NativeAdTest {
    class Factory(val priority: ImagePriority = ALL, val media: Boolean = true) : NativeAdFactory {
        val pictures = mutableListOf<Pair<Int, String>>()
        override fun createNativeAdViewBundle(context: Context): NativeAdViewBundle {
            val root = FrameLayout(context)
            // Ids follow creation order, 1 to 7: TextViews 1, 2 and 5, frames 3, 4 and 7, rating
            // bar 6.
            fun <V : View> v(view: V) = view.also { it.id = root.childCount + 1; root.addView(it) }
            return NativeAdViewBundle(root, v(TextView(context)), v(TextView(context)), v(FrameLayout(context)),
                    v(FrameLayout(context)), v(TextView(context)), v(RatingBar(context)), v(FrameLayout(context)),
                    NativeAdViewOptions(priority))
        }
        /**
         * Records view id and URL instead of loading.
         */
        override fun loadPicture(view: View, url: String) { pictures += view.id to url }
        /**
         * null entries yield no clickable view; the bound ad's clickable ids come out as 2 and 5.
         */
        override fun getNativeAdClickableViewId() = arrayOf<Int?>(2, null, 5)
        override fun useMedia() = media
    }

    private var hidden = 0
    private val c = DisplayAdContainer(RuntimeEnvironment.getApplication())
    private val ad = SASNativeAdElement("Title", "Text", "Go", 4f, "icon", "cover")

    /**
     * Each call reconfigures zone n with the order and empties the container, while hidden keeps
     * counting across calls.
     */
    private fun present(order: String, f: Factory?) {
        configure("""{"n":{"order":"$order"}}""")
        val o = TestOwner()
        c.removeAllViews()
        DisplayAdPresenter("n", c, o, null, object : BaseDisplayAdPresenter.PresenterCallback {
            override fun adShown() {}
            override fun adHidden() { hidden++ }
        }, f)
        o.on(ON_CREATE, ON_START, ON_RESUME); idle()
    }

    @After
    fun clear() = inventory.clear()

    @Test
    fun bindsNativeAdIntoFactoryBundle() {
        inventory["n"] = ad
        val f = Factory()
        present("native", f)
        val root = c.getChildAt(0) as FrameLayout
        assertEquals(View.VISIBLE, c.visibility)
        // Title lands in view 1, Go in 2 and Text in 5; the icon goes to view 4 and the cover to
        // 7.
        assertEquals(listOf("Title", "Go", "Text"), listOf(1, 2, 5).map { root.findViewById<TextView>(it)!!.text.toString() })
        assertEquals(4f, root.findViewById<RatingBar>(6)!!.rating)
        assertEquals(listOf(4 to "icon", 7 to "cover"), f.pictures)
        assertEquals(listOf(2, 5), ad.clickableViews.map { it.id })
    }

    @Test
    fun loadsPicturesAsOptionsAllow() {
        inventory["n"] = ad
        // ICON loads only the icon, MEDIA only the cover, and ALL without media only the icon.
        for ((f, want) in listOf(Factory(ICON) to listOf(4 to "icon"), Factory(MEDIA) to listOf(7 to "cover"),
                Factory(media = false) to listOf(4 to "icon"))) {
            present("native", f)
            assertEquals(want, f.pictures)
        }
    }

    @Test
    fun triesNextKindWithoutFactoryOrAd() {
        // The ad sits under m, so zone n finds none.
        inventory["m"] = ad
        present("native;smart", null)
        assertTrue(c.getChildAt(0) is SASBannerView)
        present("native;smart", Factory())
        assertTrue(c.getChildAt(0) is SASBannerView)
        present("native", Factory())
        assertEquals(0, c.childCount)
        assertEquals(View.GONE, c.visibility)
        // Only the native-only order hides; the two orders ending in smart show a banner.
        assertEquals(1, hidden)
    }
}
