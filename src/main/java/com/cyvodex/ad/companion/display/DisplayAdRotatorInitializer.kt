package com.cyvodex.ad.companion.display

import unnamed.PresenterEvents

/**
 * Creates a presenter's rotator the first time it is needed.
 */
internal class DisplayAdRotatorInitializer(private val presenter: BaseDisplayAdPresenter) : () -> PresenterEvents? {
    override fun invoke(): PresenterEvents? = presenter.createDisplayAdRotator(presenter.zoneName, presenter.parentName)
}
