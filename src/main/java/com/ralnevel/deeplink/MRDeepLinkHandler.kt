/*
 * Turns a deep link's type and identifier into one call on the navigator, which also decides
 * whether a given context can open links. The link formats come from DeepLinkConfig.INSTANCE.
 */
package com.ralnevel.deeplink

import app.core.deeplink.BaseDeepLinkConfig
import app.core.deeplink.DeepLinkHandler
import app.core.deeplink.LinkType
import com.calvavik.iosadapters.android.content.ContextContainer
import com.calvavik.ui.wrappers.ScreenWrapper

/**
 * The app's deep links (DeepLinkConfig) opened through AppNavigator: a merchant, an offer, an
 * event, a web address or the cashback screen.
 */
class MRDeepLinkHandler private constructor(private val navigator: NavigationView) : DeepLinkHandler {

    override fun getConfig(): BaseDeepLinkConfig = DeepLinkConfig.INSTANCE

    override fun canHandle(contextContainer: ContextContainer) = navigator.canHandle(contextContainer)

    override fun open(screen: ScreenWrapper, type: LinkType, identifier: String) {
        when (type) {
            // MERCHANT and OFFER identifiers must be whole numbers, since toInt() throws
            // NumberFormatException otherwise. A LinkType outside DeepLinkType matches no branch
            // and opens nothing.
            DeepLinkType.MERCHANT -> navigator.openMerchant(screen, identifier.toInt())
            DeepLinkType.OFFER -> navigator.openOffer(screen, identifier.toInt())
            DeepLinkType.EVENT -> navigator.openEvent(screen, identifier)
            DeepLinkType.REDIRECT -> navigator.openUrl(screen, identifier)
            DeepLinkType.CASHBACK -> navigator.openCashback(screen)
        }
    }

    companion object {

        /**
         * Built once with AppNavigator.instance; with the constructor private, this is the only
         * way to get a handler.
         */
        val instance = MRDeepLinkHandler(AppNavigator.instance)
    }
}
