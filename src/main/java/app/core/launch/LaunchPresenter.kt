package app.core.launch

import android.app.Activity
import android.os.Bundle
import app.core.deeplink.BaseDeepLinkConfig
import app.core.deeplink.DeepLinkData
import app.core.deeplink.DeepLinkHandler
import com.calvavik.iosadapters.android.content.ContextContainer
import com.calvavik.ui.wrappers.ScreenWrapper

/**
 * Starts the app from its launch screen and opens the deep link the screen was launched with:
 * the link's query parameters, or the launch intent's extras, read through [dataFactory].
 */
class LaunchPresenter(private val activity: Activity,
                      private val handler: DeepLinkHandler,
                      private val dataFactory: (Bundle?) -> DeepLinkData) {

    /**
     * Runs the start-up work, then what follows it.
     */
    fun start(onStarted: () -> Unit, onReady: () -> Unit) {
        onStarted()
        onReady()
    }

    /**
     * Calls [onHandled] when a deep link was opened, else [onNotHandled] (no link, or a link
     * kept until the first screens are done).
     */
    fun processDeepLink(onHandled: () -> Unit, onNotHandled: () -> Unit) {
        val config = handler.getConfig()
        val intent = activity.intent
        val uri = intent?.data
        val bundle = if (uri != null && config.isDeepLink(uri)) BaseDeepLinkConfig.toBundle(uri) else intent?.extras
        val data = dataFactory(bundle)
        val type = config.findLinkType(data)
        if (type != null && config.handle(handler, ScreenWrapper(activity), ContextContainer(activity), type, data)) {
            onHandled()
        } else {
            onNotHandled()
        }
    }
}
