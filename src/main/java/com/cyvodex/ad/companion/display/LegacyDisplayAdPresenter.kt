/*
 * Presenter with no lifecycle observation: callers drive create, start, stop and destroy
 * themselves, and isResumed reports a flag set in start and cleared in stop. The flag is updated
 * before delegating to the superclass, so code reached from super.start already sees resumed as
 * true.
 */
package com.cyvodex.ad.companion.display

/**
 * Legacy support of this class, kept for compatibility
 */
@Deprecated(message = "no longer supported")
open class LegacyDisplayAdPresenter
@JvmOverloads
constructor(
        zoneName: String,
        displayAdContainer: DisplayAdContainer,
        targetParameters: HashMap<String, String>? = null,
        presenterCallback: BaseDisplayAdPresenter.PresenterCallback? = null
) : UnitaryDisplayAdPresenter(zoneName, displayAdContainer,
        targetParameters, presenterCallback, null) {


    private var resumed: Boolean = false

    override fun create() {
        super.create()
    }

    override fun isResumed(): Boolean = resumed

    override fun destroy() {
        super.destroy()
    }

    override fun start() {
        resumed = true
        super.start()
    }

    override fun stop() {
        resumed = false
        super.stop()
    }
}
