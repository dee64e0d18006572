/*
 * Chooses a banner or a native load by kind and loads it with the zone name as the page and the
 * targeting string. On success it passes the view to the presenter callback and marks it
 * presented, then reports true through done. A failure or an unsupported kind reports false
 * without touching the shown view, and onNoFill hides the view and marks it not presented. One
 * banner view is reused across loads until destroy.
 */
package unnamed

import android.view.View
import com.cyvodex.ad.companion.configuration.model.ZoneKind
import com.cyvodex.ad.companion.display.nativead.ImagePriority
import com.cyvodex.ad.companion.display.nativead.NativeAdFactory
import com.smartadserver.android.library.model.SASNativeAdElement
import com.smartadserver.android.library.model.SASNativeAdManager
import com.smartadserver.android.library.ui.SASBannerView

/**
 * Loads banners (SMART) and, with a [NativeAdFactory], native ads (NATIVE) for the zone's page and
 * hands the view to show to the presenter.
 */
class DisplayAdController(private val params: AdRotatorParams) : AdController {

    private val callback = params.callback
    private val page = params.zone.name
    /**
     * Built once: {"section" to "home"} becomes "section=home", and null parameters give an empty
     * string.
     */
    private val targeting = params.targetParameters.toTargeting()
    private var banner: SASBannerView? = null

    override fun load(kind: ZoneKind, done: (Boolean) -> Unit) {
        val factory = params.nativeAdFactory
        when {
            // NATIVE without a factory, and UNKNOWN, fall to the else branch and call done(false)
            // at once.
            kind == ZoneKind.SMART -> loadBanner(done)
            kind == ZoneKind.NATIVE && factory != null -> loadNative(factory, done)
            else -> done(false)
        }
    }

    private fun loadBanner(done: (Boolean) -> Unit) {
        // The listener is replaced on each load, so only the latest done is called for this banner
        // view.
        val view = banner ?: SASBannerView(callback.context).also { banner = it }
        view.bannerListener = object : SASBannerView.BannerListener {
            override fun onBannerAdLoaded(banner: SASBannerView) {
                // The view is shown and marked presented before done(true) reports success.
                display(banner)
                done(true)
            }

            override fun onBannerAdFailedToLoad(banner: SASBannerView, e: Exception) {
                done(false)
            }
        }
        view.loadAd(page, targeting)
    }

    private fun loadNative(factory: NativeAdFactory, done: (Boolean) -> Unit) {
        // A new manager is made for each native load and is not kept, so destroy does not reach
        // it.
        val manager = SASNativeAdManager(callback.context, page, targeting)
        manager.nativeAdListener = object : SASNativeAdManager.NativeAdListener {
            override fun onNativeAdLoaded(ad: SASNativeAdElement) {
                display(bind(factory, ad))
                done(true)
            }

            override fun onNativeAdFailedToLoad(e: Exception) {
                done(false)
            }
        }
        manager.loadNativeAd()
    }

    /**
     * Fills a new view bundle of the app with the ad and returns the bundle's container.
     */
    private fun bind(factory: NativeAdFactory, ad: SASNativeAdElement): View {
        val bundle = factory.createNativeAdViewBundle(callback.context)
        bundle.titleView.text = ad.title
        bundle.callToActionView.text = ad.callToAction
        bundle.descriptionView?.text = ad.subtitle
        bundle.ratingView?.rating = ad.rating
        val priority = bundle.nativeAdViewOptions.imagePriority
        val icon = ad.iconUrl
        // The icon loads unless the priority is MEDIA. The cover loads only when a media container
        // and a cover URL exist, the priority is not ICON, and useMedia() is true; with ICON
        // priority, only the icon loads.
        if (icon != null && priority != ImagePriority.MEDIA) {
            factory.loadPicture(bundle.iconContainer, icon)
        }
        val media = bundle.mediaViewContainer
        val cover = ad.coverUrl
        if (media != null && cover != null && priority != ImagePriority.ICON && factory.useMedia()) {
            factory.loadPicture(media, cover)
        }
        val container = bundle.nativeViewContainer
        // Null ids and ids not found in the container are dropped; if none remain, the whole
        // container is registered as the clickable view.
        val clickable = factory.getNativeAdClickableViewId().orEmpty()
                .mapNotNull { id -> id?.let { container.findViewById<View>(it) } }
        ad.registerView(container, if (clickable.isEmpty()) arrayOf(container) else clickable.toTypedArray())
        return container
    }

    private fun display(view: View) {
        callback.onAdViewReadyToDisplay(view)
        callback.onAdViewPresentedStateChanged(true)
    }

    override fun onNoFill() {
        // Hides with a null view, then clears the presented state.
        callback.onAdViewReadyToHide(null)
        callback.onAdViewPresentedStateChanged(false)
    }

    override fun destroy() {
        // Clearing the field makes the next SMART load build a new banner view.
        banner?.onDestroy()
        banner = null
    }
}
