/*
 * Sets up the process-wide application object. onCreate records the singleton, configures cloud
 * client keys, logging, analytics, attribution and per-device tracking parameters, then starts a
 * background advertising-id lookup. Work registered through whenReady waits in pendingListeners
 * until the lookup's onPostExecute stores the id and drains the queue on the main thread; after
 * that, whenReady runs listeners at once. Install, update and opening events go through that
 * queue, so they follow the advertising id being stored.
 */
package app.core

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.ralnevel.R
import com.calvavik.api.v2.cloud.general.CloudApiType
import com.calvavik.api.v2.cloud.notifications.BasePushNotificationManager
import com.calvavik.api.v2.main.proxy.ProxyActionsPool
import com.calvavik.iosadapters.android.content.ContextContainer
import com.calvavik.utils_common.AppInfo
import com.calvavik.utils_common.DeviceUtils
import com.calvavik.utils_common.ErrorLogger
import com.calvavik.utils_common.PreferenceStore
import app.core.tracking.store.TrackingKey
import app.core.tracking.store.TrackingStore
import app.core.tracking.adjust.AdjustSdk
import app.core.tracking.events.Analytics
import analytics.tracking.params.ParamHelper
import analytics.tracking.params.ParamKeys
import app.core.monitoring.diagnostics.Diagnostics
import app.events.AppInstallEvent
import app.events.AppOpeningEvent
import app.events.AppUpdateEvent
import app.core.util.ui.ToastUtils
import java.lang.ref.WeakReference

abstract class BaseApplication : Application() {

    companion object {
        /**
         * INSTANCE is assigned only in onCreate, so getInstance or getAppContext called before
         * then throws because the lateinit property is still uninitialized.
         */
        private lateinit var INSTANCE: BaseApplication

        fun getInstance(): BaseApplication {
            return INSTANCE
        }

        fun getAppContext(): Context {
            return INSTANCE.applicationContext
        }

        /**
         * Uses two preference keys to tell a first launch from an upgrade. The first run sends the
         * install event and stores a non-empty version name; later runs send an update event only
         * when the stored version differs, e.g. stored "1.2" against current "1.3". Every call
         * sends an opening event.
         */
        fun trackInstall(context: ContextContainer) {
            val prefs = PreferenceStore.of(context)
            val version = AppInfo.getVersionName(context)
            if (!prefs.getBoolean("MR_tracking_install_tracked", false)) {
                ParamHelper(context).send(AppInstallEvent())
                prefs.putBoolean("MR_tracking_install_tracked", true)
                if (version != null && version != "") {
                    prefs.putString("MR_tracking_app_version", version)
                }
            } else {
                val oldVersion = prefs.getString("MR_tracking_app_version", null)
                // When no version name was stored at install time, oldVersion stays null and this
                // branch never sends an update event.
                if (oldVersion != null && oldVersion != "" && oldVersion != version) {
                    ParamHelper(context).send(AppUpdateEvent())
                    prefs.putString("MR_tracking_app_version", version)
                }
            }
            ParamHelper(context).send(AppOpeningEvent())
        }

        /**
         * Holds the application only weakly so the task does not keep it reachable. The blocking
         * lookup runs off the main thread in doInBackground, and onPostExecute runs on the main
         * thread.
         */
        class AdvertisingIdTask(application: BaseApplication) : AsyncTask<Void, Void, String?>() {

            private val applicationRef = WeakReference(application)

            override fun doInBackground(vararg params: Void): String? {
                applicationRef.get()?.let { context ->
                    try {
                        return AdvertisingIdClient.getAdvertisingIdInfo(context).id
                    } catch (e: Exception) {
                        // A failed lookup is logged and yields null, so onPostExecute still
                        // releases the queued listeners.
                        ErrorLogger.logException(context, e)
                    }
                }
                return null
            }

            override fun onPostExecute(advertisingId: String?) {
                super.onPostExecute(advertisingId)
                applicationRef.get()?.also { application ->
                    advertisingId?.takeIf { it.isNotBlank() }?.let {
                        ParamHelper.put(ContextContainer(application), ParamKeys.ADVERTISER_ID, it)
                        TrackingStore.put(TrackingKey.APPLICATION_ADVERTISER_ID, it)
                    }
                    application.runPendingListeners()
                }
            }

        }
    }

    protected lateinit var globalProxyActionPool: ProxyActionsPool

    protected val container by lazy { ContextContainer(this) }

    // Listeners queued until the advertising id lookup has finished; null once they have run.
    private var pendingListeners: MutableList<(() -> Unit)>? = mutableListOf()

    protected abstract fun setUp()

    protected abstract fun setUpAfterInit()

    abstract fun getPushNotificationManager(): BasePushNotificationManager

    abstract fun onIdReceived(id: String)

    abstract fun onAppStarted()

    /**
     * Runs queued listeners in insertion order, then nulls the list so later whenReady calls run
     * directly; any further call does nothing.
     */
    fun runPendingListeners() {
        pendingListeners?.let {
            for (listener in it) {
                listener()
            }
            pendingListeners = null
        }
    }

    /**
     * Returns true once the market intent is started; if startActivity throws, for instance
     * because no app handles the market scheme, a toast is shown and false is returned.
     */
    fun openGooglePlay(context: Context): Boolean {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ralnevel")))
            return true
        } catch (e: Exception) {
            ToastUtils.showToast(this, R.string.google_play_app_unavailable)
        }
        return false
    }

    /**
     * Queues the listener while the list exists; otherwise runs it immediately on the caller's
     * thread.
     */
    fun whenReady(listener: () -> Unit) {
        pendingListeners?.also { it.add(listener) } ?: listener()
    }

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        globalProxyActionPool = ProxyActionsPool()

        // Keys are set only when the cloud API has no client secret yet, so any keys configured
        // earlier are kept.
        if (CloudApiType.CLOUD.hasClientSecret().not())
            CloudApiType.CLOUD.setClientKeys("YOUR_CLIENT_KEY", "YOUR_CLIENT_SECRET")

        ErrorLogger.debugEnabled = false
        ErrorLogger.remoteEnabled = true
        Analytics.init(this)

        AdjustSdk.initialize(this, "",
                BuildConfig.ADJUST_SECRET_ID,
                BuildConfig.ADJUST_SECRET_INFO_1,
                BuildConfig.ADJUST_SECRET_INFO_2,
                BuildConfig.ADJUST_SECRET_INFO_3,
                BuildConfig.ADJUST_SECRET_INFO_4)

        TrackingStore.put(TrackingKey.CLIENT_ID, CloudApiType.CLOUD.clientId)
        ParamHelper.put(container, ParamKeys.CLIENT_ID, CloudApiType.CLOUD.clientId)
        ParamHelper.put(container, ParamKeys.DEVICE_ID, DeviceUtils.getDeviceId(container))

        // A stored region value is copied into the region code parameter only when it is
        // non-empty.
        ParamHelper.get(container, "eu.fr.mr")?.let { if (it != "") ParamHelper.put(container, ParamKeys.REGION_CODE, it) }

        // The lookup starts before setUp, so subclass setup can run while the advertising id is
        // still pending.
        fetchAdvertisingId()

        Firebase.messaging.isAutoInitEnabled = true

        setUp()
        setUpAfterInit()

        // Queued so the tracking events are sent after onPostExecute has stored the advertising
        // id, when one was found.
        whenReady { trackInstall(container) }

        Diagnostics.start(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        // Cancels and removes every action held in the pool created in onCreate.
        globalProxyActionPool.cancelAndRemoveAllActions()
    }

    private fun fetchAdvertisingId() {
        AdvertisingIdTask(this).execute()
    }

}
