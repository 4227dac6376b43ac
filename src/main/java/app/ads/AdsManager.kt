/*
 * Controls when app-open and interstitial ads load and show, and checks SB3 project archives; it
 * also holds small helpers for enqueueing work, wiring futures, system bars, StrictMode, lenient
 * string formatting and length-prefixed Parcel fields. Ad state lives in companion fields that
 * every caller shares: load-requested and showing flags, loaded-at times and the held ads, while
 * the play-attempt counter and last-show times persist in the ad_frequency preferences. Load calls
 * check canShowAds, start Mobile Ads initialization once, mark the request and hand the outcome to
 * a callback. Show calls take the held ad, empty its slot, set the showing flag and give a
 * completion action to a full-screen callback. Project reading hashes the file, walks ZIP entries
 * under count, path, size and ratio limits, reads project.json, then tallies targets and picks a
 * preview image.
 */
package app.ads

import adclient.AdsClient
import adclient.ClientCreationTask
import adclient.ClientFlags
import adclient.ClientRegistry
import adclient.ContextBinding
import adclient.FullScreenCallbackWrapper
import adclient.InitRunnable
import adclient.MobileAdsSettingManager
import adsapi.AdRequestParams
import adsapi.ClientHolder
import adsapi.RequestBuilder
import adsclient.AdExecutors
import adsclient.ErrorLogger
import adsdk.BannerAdView
import compat.SystemBars
import app.consent.AdLoadingCallback
import app.consent.AppOpenFullScreenCallback
import app.consent.BillingManager
import app.consent.AppOpenLoadCallback
import app.consent.ExportError
import app.consent.ConsentManager
import app.consent.EdgeToEdgeActivity
import core.InitCompleteListener
import app.consent.InterstitialFullScreenCallback
import app.consent.InterstitialLoadCallback
import app.consent.ProjectEntry
import app.consent.VoidAction
import futures.CompleterFuture
import futures.FutureCompleter
import futures.FutureResolver
import futures.PendingFuture
import interstitial.InterstitialHandle
import platform.VersionChecks
import storage.DataUpdater
import storage.UpdateBlock
import strings.BuilderUtils
import app.compat.AppUtils
import com.velrilor.sb3fileopener.R
import work.ActivityTask
import work.WorkLogger
import workimpl.EnqueueBatch
import workimpl.WorkScheduler
import workutils.EnqueueTask
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.os.RemoteException
import android.os.StrictMode
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import com.google.android.gms.internal.ads.A7
import com.google.android.gms.internal.ads.Dd
import com.google.android.gms.internal.ads.F9
import com.google.android.gms.internal.ads.Fb
import com.google.android.gms.internal.ads.Hn
import com.google.android.gms.internal.ads.Qu
import com.google.android.gms.internal.ads.f9
import com.google.android.gms.internal.ads.mc
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.Enumeration
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.Callable
import java.util.logging.Level
import java.util.logging.Logger
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import org.json.JSONException
import org.json.JSONObject

/**
 * Shared helpers: ad loading and showing, SB3 archive inspection, parcel writing and
 * lenient string formatting.
 */
abstract class AdsManager {

    /** Creates the shared ads client once, on first construction. */
    constructor(context: Context) {
        // Double-checked locking: the unlocked null test skips the monitor once a client exists,
        // and the second test inside synchronized stops two threads that both saw null from each
        // creating a client.
        if (ClientHolder.client == null) {
            synchronized(ClientHolder::class.java) {
                if (ClientHolder.client == null) {
                    val clientFactory = ClientRegistry.instance.clientFactory
                    val adapterCreator = mc()
                    // The client is stored in the static ClientHolder, so each later construction
                    // through this constructor, from any subclass, finds it set and reuses it.
                    ClientHolder.client =
                        ClientCreationTask(clientFactory, context, adapterCreator).create(context, false) as AdsClient
                }
            }
        }
        context.applicationContext
    }

    /**
     * Leaves ClientHolder.client untouched.
     */
    constructor()

    /** Enqueues a single request; logs instead when its work ids are already enqueued. */
    open fun enqueue(request: ActivityTask) {
        val requests = Collections.singletonList(request)
        // The cast requires the runtime object to also be a WorkScheduler; otherwise a
        // ClassCastException is thrown before anything is enqueued.
        val workManager = this as WorkScheduler
        if (requests.isEmpty()) {
            throw IllegalArgumentException("enqueue needs at least one WorkRequest.")
        }
        // Only a batch whose enqueued flag is false is handed to a background EnqueueTask;
        // otherwise nothing runs and only a warning naming the batch's work ids is logged.
        val batch = EnqueueBatch(workManager, requests)
        if (!batch.enqueued) {
            val task = EnqueueTask(batch)
            workManager.taskExecutor.executeOnBackground(task)
        } else {
            val logger = WorkLogger.get()
            val message = Qu.k("Already enqueued work ids (", TextUtils.join(", ", batch.workIds), ")")
            // An empty throwable array is passed, so the warning carries no exception or stack
            // trace.
            val throwables = arrayOf<Throwable>()
            logger.warning(EnqueueBatch.TAG, message, *throwables)
        }
    }

    companion object {
        @JvmField
        var cachedContext: Context? = null
        @JvmField
        var cachedInstantApp: Boolean? = null
        @JvmField
        var mobileAdsInitStarted = false
        @JvmField
        var appOpenLoadRequested = false
        @JvmField
        var appOpenShowing = false
        @JvmField
        var appOpenLoadedAt = 0L
        @JvmField
        var appOpenAd: A7? = null
        @JvmField
        var interstitialLoadRequested = false
        @JvmField
        var interstitialShowing = false
        @JvmField
        var interstitialLoadedAt = 0L
        @JvmField
        var interstitialAd: InterstitialHandle? = null

        /**
         * 4 × 60 × 60 × 1000 = 14,400,000 ms. Serves as both the maximum age of a held app-open ad
         * and the minimum gap after the last recorded app-open show.
         */
        private const val APP_OPEN_PLAY_COOLDOWN_MILLIS =
            4 * 60 * 60 * 1000L
        /**
         * 3,600,000 ms: a held interstitial this old or older is dropped by
         * discardExpiredInterstitial.
         */
        private const val INTERSTITIAL_PLAY_COOLDOWN_MILLIS =
            60 * 60 * 1000L
        /**
         * 180,000 ms: the minimum time since the last recorded interstitial show before another
         * may appear.
         */
        private const val INTERSTITIAL_INTERVAL_MILLIS =
            3 * 60 * 1000L
        /**
         * Only attempts divisible by this count are eligible, so attempts 3, 6, 9 and so on pass
         * attempts % 3 == 0.
         */
        private const val INTERSTITIAL_MIN_PLAY_ATTEMPT_INTERVAL =
            3
        /**
         * Preferences file name for the counter and timestamps below, always opened through the
         * application context.
         */
        private const val AD_PREFERENCES_NAME = "ad_frequency"
        /**
         * Running count of play actions; showInterstitialIfEligible adds one per counted call, and
         * maybePreloadInterstitial reads it.
         */
        private const val PREF_INTERSTITIAL_PLAY_ATTEMPTS =
            "interstitial_attempts"
        /**
         * Epoch ms of the last interstitial show. Read with default 0, so when absent the elapsed
         * time equals the full clock value and the 3-minute gap always passes.
         */
        private const val PREF_LAST_INTERSTITIAL_SHOWN_AT =
            "last_interstitial_shown_at"
        /**
         * Epoch ms of the last app-open show. Read with default 0, so an app that has never stored
         * it passes the 4-hour cooldown.
         */
        private const val PREF_LAST_APP_OPEN_SHOWN_AT =
            "last_app_open_shown_at"

        @JvmStatic
        fun runIfNotNull(action: VoidAction?) {
            if (action != null) {
                action.run()
            }
        }

        @JvmStatic
        fun canShowAds(context: Context?): Boolean {
            if (context != null) {
                val manager = BillingManager.getInstance(context)
                if (manager.adsEnabled && !manager.isProOwned() && ConsentManager.getInstance(context).consentInformation.canRequestAds()) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun execute(resolver: FutureResolver): CompleterFuture {
            // The completer is tied to its future before the resolver sees it, so the resolver may
            // complete the future at once or later.
            val builder = FutureCompleter()
            builder.cancellationFuture = PendingFuture()
            val future = CompleterFuture(builder)
            builder.future = future
            // The tag defaults to the resolver's class and is replaced by whatever non-null value
            // attachCompleter returns.
            builder.tag = resolver.javaClass
            try {
                val next = resolver.attachCompleter(builder)
                if (next != null) {
                    builder.tag = next
                    return future
                }
            } catch (e: Exception) {
                // An exception from attachCompleter fails the returned future instead of reaching
                // the caller; the same future is returned in every case.
                future.delegate.setException(e)
            }
            return future
        }

        @JvmStatic
        fun discardExpiredAppOpenAd() {
            // Example: an ad loaded at t = 0 is dropped by a check at t = 14,400,000 ms or later;
            // a check one millisecond earlier keeps it.
            if (appOpenAd != null && System.currentTimeMillis() - appOpenLoadedAt >= APP_OPEN_PLAY_COOLDOWN_MILLIS) {
                appOpenAd = null
                appOpenLoadedAt = 0L
                Log.d(
                    "AdsManager",
                    "Discarded expired app open ad"
                )
            }
        }

        @JvmStatic
        fun discardExpiredInterstitial() {
            // Same rule with the 1-hour limit: an interstitial held for 3,600,000 ms or more is
            // dropped and its load time reset.
            if (interstitialAd != null && System.currentTimeMillis() - interstitialLoadedAt >= INTERSTITIAL_PLAY_COOLDOWN_MILLIS) {
                interstitialAd = null
                interstitialLoadedAt = 0L
                Log.d(
                    "AdsManager",
                    "Discarded expired interstitial ad"
                )
            }
        }

        @JvmStatic
        fun getAdPreferences(context: Context): SharedPreferences {
            // Going through the application context means every caller, whatever activity it
            // passes, reads and writes the same preferences.
            return context.applicationContext.getSharedPreferences(
                AD_PREFERENCES_NAME, Context.MODE_PRIVATE
            )
        }

        @JvmStatic
        fun isAppOpenCooldownOver(activity: Activity): Boolean {
            // Elapsed time since the stored last show must reach 4 hours; with nothing stored, the
            // default 0 makes the gap the whole clock value, so the first show passes.
            return System.currentTimeMillis() - getAdPreferences(
                activity
            ).getLong(PREF_LAST_APP_OPEN_SHOWN_AT, 0L) >= APP_OPEN_PLAY_COOLDOWN_MILLIS
        }

        @JvmStatic
        fun initializeMobileAds(activity: Activity?) {
            // Runs its body at most once: the started flag, a null activity or ads not allowed all
            // return early. The flag is set before any locking, so a second call that arrives
            // during initialization returns too.
            if (mobileAdsInitStarted || activity == null || !canShowAds(activity)) {
                return
            }
            mobileAdsInitStarted = true
            val applicationContext = activity.applicationContext
            val listener = InitCompleteListener()
            val manager = MobileAdsSettingManager.getInstance()
            // Under manager.lock: if another initialization is running, the listener only joins
            // the queue; if initialization is done, the status is read and logged; otherwise this
            // call claims the initializing state, queues its listener and continues outside the
            // lock.
            synchronized(manager.lock) {
                if (manager.initializing) {
                    manager.listeners.add(listener)
                    return
                }
                if (manager.initialized) {
                    manager.currentStatus()
                    Log.d("AdsManager", "Mobile Ads initialized")
                    return
                }
                manager.initializing = true
                manager.listeners.add(listener)
            }
            if (applicationContext == null) {
                throw IllegalArgumentException("Context cannot be null.")
            }
            // clientLock covers the client setup and the choice of thread for the remaining
            // initialization.
            synchronized(manager.clientLock) {
                try {
                    manager.ensureClient(applicationContext)
                    manager.settingsClient.registerInitCallback(Hn(manager))
                    manager.settingsClient.setAdapterCreator(mc())
                } catch (e: RemoteException) {
                    // A RemoteException from client setup is only logged; the thread choice and
                    // initialization below still run.
                    ErrorLogger.logFailure("MobileAdsSettingManager initialization failed", e)
                }
                f9.a(applicationContext)
                // Both executor paths depend on the same remote flag.
                if (F9.a.u() as Boolean && ClientFlags.instance.reader.get(f9.Vb) as Boolean) {
                    // This branch and the next each need their own condition plus the same
                    // ClientFlags value; the first pair that holds picks the executor.
                    ErrorLogger.logMessage("Initializing on bg thread")
                    AdExecutors.backgroundExecutor.execute(InitRunnable(manager, 1))
                } else if (F9.b.u() as Boolean && ClientFlags.instance.reader.get(f9.Vb) as Boolean) {
                    AdExecutors.workerExecutor.execute(InitRunnable(manager, 0))
                } else {
                    ErrorLogger.logMessage("Initializing on calling thread")
                    // With neither pair true, initialization runs synchronously here while
                    // clientLock is still held.
                    manager.initializeOnCallingThread()
                }
                ContextBinding(applicationContext)
                ContextBinding(applicationContext)
                ContextBinding(applicationContext)
            }
        }

        @JvmStatic
        fun isActivityFinishing(activity: Activity): Boolean {
            // Finishing and destroyed activities are both treated as unusable, so no ad is loaded
            // or shown against them.
            return activity.isFinishing || activity.isDestroyed
        }

        @JvmStatic
        fun loadAppOpenAd(
            activity: EdgeToEdgeActivity?, readyAction: AdLoadingCallback?,
            fallbackAction: AdLoadingCallback?
        ) {
            // On each early return exactly one of the two callbacks runs: the fallback for any
            // blocker, including a load already in flight, or the ready action when an ad is
            // already held.
            if (activity == null || !canShowAds(activity) || appOpenLoadRequested || isActivityFinishing(
                    activity
                )
            ) {
                runIfNotNull(fallbackAction)
                return
            }
            if (appOpenAd != null) {
                runIfNotNull(readyAction)
                return
            }
            initializeMobileAds(activity)
            // Set before the load call, so a second request made while loading takes the fallback
            // branch above.
            appOpenLoadRequested = true
            Log.d(
                "AdsManager",
                "App open load requested"
            )
            // Loads with the application context and the ad unit in R.string.ad_unit_id_2;
            // AppOpenLoadCallback receives the activity, then the fallback, then the ready action.
            A7.a(
                activity.applicationContext,
                activity.getString(R.string.ad_unit_id_2),
                AdRequestParams(RequestBuilder(1)),
                AppOpenLoadCallback(activity, fallbackAction, readyAction)
            )
        }

        @JvmStatic
        fun loadInterstitial(activity: Activity?) {
            // Unlike the app-open path there is no callback here: a blocked call, one made while a
            // load is in flight, or one made while an ad is held simply returns.
            if (activity == null || !canShowAds(activity) || interstitialLoadRequested || interstitialAd != null || isActivityFinishing(
                    activity
                )
            ) {
                return
            }
            initializeMobileAds(activity)
            // Marked before the load starts so overlapping calls return at the guard above.
            interstitialLoadRequested = true
            Log.d(
                "AdsManager",
                "Interstitial load requested for the next eligible play action"
            )
            // InterstitialLoadCallback receives only the activity; the ad unit comes from
            // R.string.ad_unit_id_3.
            InterstitialHandle.load(
                activity,
                activity.getString(R.string.ad_unit_id_3),
                AdRequestParams(RequestBuilder(1)),
                InterstitialLoadCallback(activity)
            )
        }

        @JvmStatic
        fun maybePreloadInterstitial(activity: Activity?) {
            if (activity == null || !canShowAds(activity) || isActivityFinishing(
                    activity
                )
            ) {
                return
            }
            // Expired ads are dropped first, so an ad over an hour old does not stop
            // loadInterstitial through its interstitialAd != null guard.
            discardExpiredInterstitial()
            // Loads one step ahead of the next eligible attempt: with 2 stored attempts, (2 + 1) %
            // 3 == 0, so the fetch starts during attempt 2 for attempt 3.
            if ((getAdPreferences(activity).getInt(
                    PREF_INTERSTITIAL_PLAY_ATTEMPTS, 0
                )
                        + 1) % INTERSTITIAL_MIN_PLAY_ATTEMPT_INTERVAL == 0
            ) {
                loadInterstitial(activity)
            }
        }

        @JvmStatic
        fun showAppOpenAd(
            activity: Activity?,
            action: AdLoadingCallback?
        ) {
            // Any blocker runs the action at once: no activity, ads not allowed, a dying activity,
            // an app-open or interstitial already on screen, or less than 4 hours since the last
            // recorded app-open show.
            if (activity == null || !canShowAds(activity) || isActivityFinishing(activity) || appOpenShowing || interstitialShowing || !isAppOpenCooldownOver(activity)) {
                runIfNotNull(action)
                return
            }

            // Expiry is checked after the cooldown, so a held ad that has reached 4 hours is
            // discarded instead of shown.
            discardExpiredAppOpenAd()

            val ad = appOpenAd
            if (ad == null) {
                runIfNotNull(action)
                return
            }

            // The slot is emptied and showing is set before show is called, so a second call
            // during display is turned away by the appOpenShowing check.
            appOpenAd = null
            appOpenLoadedAt = 0L
            appOpenShowing = true
            // The callback holding the activity and the pending action is attached before the ad
            // is shown.
            ad.b.i = AppOpenFullScreenCallback(activity, action)
            try {
                ad.b(activity)
            } catch (e: RuntimeException) {
                // When show throws, the flag is cleared and the action runs here; the ad was
                // already taken out of the slot, so it is not retried.
                appOpenShowing = false
                Log.w(
                    "AdsManager",
                    "App open show threw: " + e.javaClass.simpleName
                )
                runIfNotNull(action)
            }
        }

        @JvmStatic
        fun showInterstitialIfEligible(
            activity: Activity?,
            action: VoidAction
        ) {
            // Early exits run the action so the caller's own work still happens; only the
            // interstitialShowing case below returns without running it.
            if (activity == null || isActivityFinishing(activity)) {
                action.run()
                return
            }
            if (!canShowAds(activity)) {
                action.run()
                return
            }
            // A repeated play action while an interstitial is showing neither runs the action nor
            // counts as an attempt.
            if (interstitialShowing) {
                Log.d(
                    "AdsManager",
                    "Ignored a repeated play action while an interstitial is showing"
                )
                return
            }

            // Only calls that reach this point add to the attempt counter.
            initializeMobileAds(activity)
            discardExpiredInterstitial()

            val adPreferences = getAdPreferences(activity)
            // The counter persists across launches and grows on every counted call, whether or not
            // an ad appears; apply() writes in the background, but the new value is used right
            // away.
            val attempts =
                adPreferences.getInt(PREF_INTERSTITIAL_PLAY_ATTEMPTS, 0) + 1
            adPreferences.edit().putInt(PREF_INTERSTITIAL_PLAY_ATTEMPTS, attempts).apply()

            // Both conditions must hold. Example: attempt 6 with the last show 2 minutes ago fails
            // the time test; attempt 7 fails whatever the time.
            val frequencyAllowed =
                attempts % INTERSTITIAL_MIN_PLAY_ATTEMPT_INTERVAL == 0
                        && System.currentTimeMillis() - getAdPreferences(activity).getLong(
                    PREF_LAST_INTERSTITIAL_SHOWN_AT, 0L
                ) >= INTERSTITIAL_INTERVAL_MILLIS
            if (!frequencyAllowed) {
                Log.d(
                    "AdsManager",
                    "Interstitial skipped: attempt=" + attempts
                            + ", frequencyAllowed=" + frequencyAllowed
                            + ", ready=" + (interstitialAd != null)
                )
                // On a skipped attempt the preload check runs, so an ad can be ready for the next
                // multiple of 3; then the action runs.
                maybePreloadInterstitial(activity)
                action.run()
                return
            }

            val ad = interstitialAd
            // An eligible attempt with no ready ad starts a load and runs the action; the next
            // eligible attempt is three counted calls later.
            if (ad == null) {
                Log.d(
                    "AdsManager",
                    "Interstitial unavailable on eligible attempt=" + attempts + "; retrying preload"
                )
                loadInterstitial(activity)
                action.run()
                return
            }
            // The slot is emptied and showing is set before show, as on the app-open path.
            interstitialAd = null
            interstitialLoadedAt = 0L
            interstitialShowing = true

            // A one-element array gives the callback and the catch block below one shared mutable
            // flag; runOnce sets it before running the action.
            val actionRan = BooleanArray(1)
            val callback = InterstitialFullScreenCallback(
                activity, attempts, action, actionRan
            )
            // The handle is cast to Fb to attach the wrapped callback through its field c; a
            // handle of another type makes the cast throw ClassCastException.
            val fb = ad as Fb
            try {
                fb.c?.setFullScreenCallback(FullScreenCallbackWrapper(callback))
            } catch (e: RemoteException) {
                // A RemoteException while attaching the callback is logged, and the ad is still
                // shown.
                ErrorLogger.logRemoteCallFailure("#007 Could not call remote method.", e)
            }
            try {
                ad.show(activity)
            } catch (e: RuntimeException) {
                // When show throws, the showing flag is cleared and the action goes through
                // runOnce, which skips it if the shared flag is already set.
                interstitialShowing = false
                Log.w(
                    "AdsManager",
                    "Interstitial show threw: " + e.javaClass.simpleName
                )
                runOnce(action, actionRan)
            }
        }

        @JvmStatic
        fun runOnce(action: VoidAction, actionRan: BooleanArray) {
            // The flag is set before the action runs, so a call made from inside the action does
            // nothing.
            if (!actionRan[0]) {
                actionRan[0] = true
                action.run()
            }
        }

        /** Destroys the banner views held by [layout], then empties and hides it. */
        @JvmStatic
        fun destroyBannerViews(layout: FrameLayout?) {
            if (layout == null) {
                return
            }
            var index = 0
            while (index < layout.childCount) {
                val child = layout.getChildAt(index)
                // Only BannerAdView children are destroyed; removeAllViews below detaches every
                // child, whatever its type.
                if (child is BannerAdView) {
                    child.destroy()
                }
                index++
            }
            layout.removeAllViews()
            layout.visibility = View.GONE
        }

        @JvmStatic
        fun configureSystemBars(window: Window) {
            // Newest APIs are checked first: API 35 and up, then API 30 and up, use SystemBars;
            // older versions fall through to the legacy flags.
            val sdk = Build.VERSION.SDK_INT
            if (sdk >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                SystemBars.hideOnApi35(window)
                return
            }
            if (sdk >= Build.VERSION_CODES.R) {
                SystemBars.hideOnApi30(window)
                return
            }
            val decorView = window.decorView
            // The flags are ORed into the current visibility, so flags already set stay set; these
            // LAYOUT flags place content behind the status and navigation bars without hiding
            // them.
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        /**
         * Whether the app runs as an instant app; the result is cached per application context.
         */
        @JvmStatic
        @Synchronized
        fun isInstantApp(context: Context): Boolean {
            val next = context.applicationContext
            // The cache is used only when the same application context object (compared by
            // identity) was seen last; a different context recomputes and replaces both fields.
            if (cachedContext != null && cachedInstantApp != null && cachedContext === next) {
                return cachedInstantApp!!
            }
            cachedInstantApp = null
            // Newer platforms ask PackageManager; on older ones the result is true only if the
            // named runtime class loads through the caller's class loader.
            cachedInstantApp = if (VersionChecks.hasInstantAppApi()) {
                next!!.packageManager.isInstantApp
            } else {
                try {
                    context.classLoader.loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime")
                    true
                } catch (e: ClassNotFoundException) {
                    false
                }
            }
            cachedContext = next
            return cachedInstantApp!!
        }

        /** Runs [callable] with disk reads and writes allowed; returns null if it throws. */
        @JvmStatic
        fun runWithLaxStrictMode(context: Context, callable: Callable<*>): Any? {
            try {
                // The original policy is restored in finally, so even a throwing callable leaves
                // the thread's policy as it was.
                val threadPolicy = StrictMode.getThreadPolicy()
                try {
                    StrictMode.setThreadPolicy(
                        StrictMode.ThreadPolicy.Builder(threadPolicy).permitDiskReads()
                            .permitDiskWrites().build()
                    )
                    return callable.call()
                } finally {
                    StrictMode.setThreadPolicy(threadPolicy)
                }
            } catch (e: Throwable) {
                // Any Throwable, errors included, is logged and passed to Dd.a(context).c with a
                // label, then null is returned; a callable that itself returns null gives the same
                // result.
                ErrorLogger.logException("Unexpected exception.", e)
                Dd.a(context).c("StrictModeUtil.runWithLaxStrictMode", e)
                return null
            }
        }

        /** Replaces each "%s" with the next argument; surplus arguments are appended in brackets. */
        @JvmStatic
        fun lenientFormat(template: String, vararg args: Any?): String {
            // The capacity assumes about 16 characters per argument; it is only a starting size.
            val builder = StringBuilder(template.length + args.size * 16)
            var argIndex = 0
            var templateStart = 0
            // Example: template "a%sb%s" with arguments 1, 2, 3 gives "a1b2" from this loop; the
            // surplus 3 is then added as " [3]", giving "a1b2 [3]". With fewer arguments than
            // placeholders, the extra "%s" stay as literal text.
            while (argIndex < args.size) {
                val placeholder = template.indexOf("%s", templateStart)
                if (placeholder == -1) {
                    break
                }
                builder.append(template, templateStart, placeholder)
                builder.append(lenientToString(args[argIndex]))
                // Moves past the two-character placeholder so the next search starts after it.
                templateStart = placeholder + 2
                argIndex++
            }
            builder.append(template, templateStart, template.length)
            if (argIndex < args.size) {
                var separator = " ["
                while (argIndex < args.size) {
                    builder.append(separator)
                    builder.append(lenientToString(args[argIndex]))
                    argIndex++
                    separator = ", "
                }
                builder.append(']')
            }
            return builder.toString()
        }

        @JvmStatic
        fun lenientToString(value: Any?): String {
            // A null argument becomes the text null instead of throwing.
            if (value == null) {
                return "null"
            }
            try {
                return value.toString()
            } catch (e: Exception) {
                // When toString throws, the fallback text is built from the class name, the hex
                // identity hash and the exception's class name inside "<" and ">", without calling
                // toString again; the failure is logged at WARNING.
                val className = value.javaClass.name
                val hash = Integer.toHexString(System.identityHashCode(value))
                val objectName = BuilderUtils.appendAndBuild(
                    StringBuilder(className.length + 1 + hash.length), className, "@", hash
                )
                Logger.getLogger("com.google.common.base.Strings")
                    .logp(
                        Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                        "Exception during lenientFormat for " + objectName, e
                    )
                val exceptionName = e.javaClass.name
                val builder = StringBuilder(objectName.length + 8 + exceptionName.length + 1)
                BuilderUtils.appendParts(builder, "<", objectName, " threw ", exceptionName)
                return builder.append(">").toString()
            }
        }

        /** Closes [closeable], attaching a close failure to [cause] when one is given. */
        @JvmStatic
        fun closeWithCause(closeable: Closeable?, cause: Throwable?) {
            if (closeable != null) {
                // With no cause, a close failure propagates to the caller; with a cause, it is
                // attached as suppressed and the original exception stays primary.
                if (cause == null) {
                    closeable.close()
                    return
                }
                try {
                    closeable.close()
                } catch (e: Throwable) {
                    cause.addSuppressed(e)
                }
            }
        }

        /** Runs the update, then every collected clean-up; clean-up failures are thrown together at the end. */
        @JvmStatic
        suspend fun runUpdateWithCleanUps(items: List<*>, updater: DataUpdater) {
            val cleanUps = ArrayList<suspend () -> Unit>()
            // cleanUps is passed into the UpdateBlock, and whatever the list holds after update
            // returns runs in order; if update throws, none of them run.
            updater.update(UpdateBlock(items, cleanUps, null))
            var failure: Throwable? = null
            for (cleanUp in cleanUps) {
                try {
                    cleanUp()
                } catch (e: Throwable) {
                    // The first clean-up failure is kept and later ones are attached to it as
                    // suppressed; it is thrown only after all clean-ups have run.
                    if (failure == null) {
                        failure = e
                    } else {
                        failure.addSuppressed(e)
                    }
                }
            }
            if (failure != null) {
                throw failure
            }
        }

        @JvmStatic
        fun <T> readNullableParcelable(parcel: Parcel, creator: Parcelable.Creator<T>): T? {
            // Reads the int written ahead of the object: 0 means null; any other value means the
            // object's data follows.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel)
            }
            return null
        }

        @JvmStatic
        fun writeBundle(parcel: Parcel, field: Int, bundle: Bundle?) {
            // A null value writes nothing, not even the field header.
            if (bundle == null) {
                return
            }
            val start = beginField(parcel, field)
            parcel.writeBundle(bundle)
            finishField(parcel, start)
        }

        @JvmStatic
        fun writeByteArray(parcel: Parcel, field: Int, bytes: ByteArray?) {
            // A null array writes nothing; otherwise the bytes sit between beginField and
            // finishField, which records their length.
            if (bytes == null) {
                return
            }
            val start = beginField(parcel, field)
            parcel.writeByteArray(bytes)
            finishField(parcel, start)
        }

        @JvmStatic
        fun writeBinder(parcel: Parcel, field: Int, binder: IBinder?) {
            // A null binder writes nothing; otherwise it is written as a strong binder inside a
            // length-patched field.
            if (binder == null) {
                return
            }
            val start = beginField(parcel, field)
            parcel.writeStrongBinder(binder)
            finishField(parcel, start)
        }

        @JvmStatic
        fun writeParcelable(parcel: Parcel, field: Int, parcelable: Parcelable?, flags: Int) {
            // The object writes itself with the given flags inside the field; null writes nothing.
            if (parcelable == null) {
                return
            }
            val start = beginField(parcel, field)
            parcelable.writeToParcel(parcel, flags)
            finishField(parcel, start)
        }

        @JvmStatic
        fun writeString(parcel: Parcel, field: Int, value: String?) {
            // A null string writes nothing; the written field's length covers the string's encoded
            // form.
            if (value == null) {
                return
            }
            val start = beginField(parcel, field)
            parcel.writeString(value)
            finishField(parcel, start)
        }

        @JvmStatic
        fun writeStringArray(parcel: Parcel, field: Int, values: Array<String>?) {
            // A null array writes nothing; the whole array, count included, falls inside one
            // field.
            if (values == null) {
                return
            }
            val start = beginField(parcel, field)
            parcel.writeStringArray(values)
            finishField(parcel, start)
        }

        @JvmStatic
        fun writeStringList(parcel: Parcel, field: Int, values: List<String>?) {
            // A null list writes nothing; otherwise the list is written as one field.
            if (values == null) {
                return
            }
            val start = beginField(parcel, field)
            parcel.writeStringList(values)
            finishField(parcel, start)
        }

        /** Writes each element as a presence flag followed by its size-prefixed contents. */
        @JvmStatic
        fun writeParcelableArray(parcel: Parcel, field: Int, parcelables: Array<out Parcelable?>?, flags: Int) {
            if (parcelables == null) {
                return
            }
            val start = beginField(parcel, field)
            val length = parcelables.size
            // The element count comes first; each null element is a single 0.
            parcel.writeInt(length)
            for (index in 0 until length) {
                val parcelable = parcelables[index]
                if (parcelable == null) {
                    parcel.writeInt(0)
                } else {
                    // The 1 is a placeholder: after the content is written, the same slot is
                    // overwritten with its byte length and the position returns to the end.
                    // Example: 12 bytes of content leave 12 in that slot, then the 12 bytes.
                    val sizePosition = parcel.dataPosition()
                    parcel.writeInt(1)
                    val contentStart = parcel.dataPosition()
                    parcelable.writeToParcel(parcel, flags)
                    val contentEnd = parcel.dataPosition()
                    parcel.setDataPosition(sizePosition)
                    parcel.writeInt(contentEnd - contentStart)
                    parcel.setDataPosition(contentEnd)
                }
            }
            finishField(parcel, start)
        }

        @JvmStatic
        fun writeParcelableList(parcel: Parcel, field: Int, list: List<*>?) {
            if (list == null) {
                return
            }
            val start = beginField(parcel, field)
            val size = list.size
            parcel.writeInt(size)
            for (index in 0 until size) {
                // Each element is cast to Parcelable, so a non-Parcelable element throws
                // ClassCastException partway through the write; elements are written with flags 0.
                val parcelable = list[index] as Parcelable?
                if (parcelable == null) {
                    parcel.writeInt(0)
                } else {
                    val sizePosition = parcel.dataPosition()
                    parcel.writeInt(1)
                    val contentStart = parcel.dataPosition()
                    parcelable.writeToParcel(parcel, 0)
                    val contentEnd = parcel.dataPosition()
                    parcel.setDataPosition(sizePosition)
                    parcel.writeInt(contentEnd - contentStart)
                    parcel.setDataPosition(contentEnd)
                }
            }
            finishField(parcel, start)
        }

        /** Writes a field header with the length packed into the upper 16 bits. */
        @JvmStatic
        fun writeFieldHeader(parcel: Parcel, field: Int, length: Int) {
            // Example: field 3 with length 8 packs as 3 or (8 shl 16) = 0x00080003; the field id
            // must fit in the low 16 bits.
            parcel.writeInt(field or (length shl 16))
        }

        /** Writes a header with a placeholder length and returns the position where the content starts. */
        @JvmStatic
        fun beginField(parcel: Parcel, field: Int): Int {
            // The upper half holds 0xFFFF instead of a packed length; the next int is a 0
            // placeholder that finishField overwrites.
            parcel.writeInt(field or 0xFFFF0000.toInt())
            parcel.writeInt(0)
            return parcel.dataPosition()
        }

        /** Fills in the length placeholder written by [beginField]. */
        @JvmStatic
        fun finishField(parcel: Parcel, start: Int) {
            val end = parcel.dataPosition()
            // start - 4 is the placeholder written by beginField. Example: a header at 100 and
            // placeholder at 104 make start 108; content ending at 140 writes 32 at 104, then the
            // position returns to 140.
            parcel.setDataPosition(start - 4)
            parcel.writeInt(end - start)
            parcel.setDataPosition(end)
        }

        @JvmStatic
        fun getAssetFileName(JSON: JSONObject?): String? {
            if (JSON == null) {
                return null
            }
            // A non-empty md5ext wins; otherwise assetId and dataFormat are joined with a dot, so
            // "abc" and "png" give "abc.png". If either is empty the result is null, as it is for
            // a null object.
            val trim = JSON.optString("md5ext", "")
            if (trim.length > 0) {
                return trim
            }
            val assetId = JSON.optString("assetId", "")
            val dataFormat = JSON.optString("dataFormat", "")
            return if (assetId.length == 0 || dataFormat.length == 0) {
                null
            } else assetId + "." + dataFormat
        }

        @JvmStatic
        fun isImageFileName(fileName: String?): Boolean {
            if (fileName == null) {
                return false
            }
            // Lowercasing with Locale.US keeps the suffix test independent of the device locale;
            // only .png, .jpg and .jpeg count as images.
            val lowerCase = fileName.lowercase(Locale.US)
            return lowerCase.endsWith(".png") || lowerCase.endsWith(".jpg") || lowerCase.endsWith(".jpeg")
        }

        @JvmStatic
        @Throws(ExportError::class)
        fun validateZipEntryPath(entry: ZipEntry) {
            val name = entry.name
            if (name == null || name.length == 0) {
                // Each rejection in this method uses ExportError code 6.
                throw ExportError(
                    "The project contains an invalid empty ZIP path.",
                    6
                )
            }
            // Backslashes are turned into slashes first, so a backslash-separated path is caught
            // by the same checks.
            val replace = name.replace('\\', '/')
            // Rejects absolute paths and any path containing a ../ segment.
            if (replace.startsWith("/") || replace.contains("../") || replace.startsWith("../")) {
                throw ExportError(
                    "The project contains unsafe paths and cannot be opened.",
                    6
                )
            }
            // Depth counts slashes, not segments: a/b/c has depth 2, and a directory entry a/b/
            // also counts its trailing slash. More than 12 slashes fails.
            var depth = 0
            var index = 0
            while (index < replace.length) {
                if (replace[index] == '/') {
                    depth++
                }
                index++
            }
            if (depth > 12) {
                throw ExportError(
                    "The project contains paths that are too deeply nested.",
                    6
                )
            }
        }

        @JvmStatic
        @Throws(ExportError::class, IOException::class)
        fun readProjectJson(file: ZipFile, entry: ZipEntry): String {
            // use closes both streams, including when the size limit throws.
            file.getInputStream(entry).use { input ->
                ByteArrayOutputStream().use { output ->
                    val next = ByteArray(8192)
                    var length: Int
                    var total = 0
                    while (input.read(next).also { length = it } != -1) {
                        total += length
                        // The limit applies to bytes actually read rather than the entry's
                        // declared size: once the total passes 20,971,520 bytes (20 MiB), reading
                        // stops with code 5.
                        if (total > 20971520) {
                            throw ExportError(
                                "This project.json is too large to open safely.",
                                5
                            )
                        }
                        output.write(next, 0, length)
                    }
                    // The collected bytes are decoded as UTF-8.
                    return output.toString("UTF-8")
                }
            }
        }

        @JvmStatic
        fun collectProjectWarnings(project: ProjectEntry) {
            val extensions: MutableList<String> = project.extensions
            val warnings: MutableList<String> = project.warnings
            // The standard-structure note appears only when there are no extensions and no cloud
            // variables; warnings are appended, so calling this twice repeats them.
            if (extensions.isEmpty() && !project.usesCloudVariables) {
                warnings.add("Standard Scratch 3 project structure detected.")
            }
            if (project.usesCloudVariables) {
                warnings.add("This project uses cloud variables, which may not work offline.")
            }
            val iterator: Iterator<String> = extensions.iterator()
            while (iterator.hasNext()) {
                val extension = iterator.next()
                val lower = extension.lowercase(Locale.US)
                // pen and music, matched case-insensitively, get a plain detection note; any other
                // extension gets the not-supported warning, quoted with its original spelling.
                if ("pen" == lower || "music" == lower) {
                    warnings.add("Extension detected: $extension.")
                } else {
                    warnings.add("This project uses an extension that may not be supported: $extension.")
                }
            }
        }

        @JvmStatic
        @Throws(ExportError::class)
        fun readProjectInfo(file: File, projectName: String?, projectPath: String?): ProjectEntry {
            // Metadata is filled before the archive is opened; loadedAt is the epoch ms at the
            // start of reading.
            val project = ProjectEntry()
            project.file = file
            project.path = projectPath
            project.name = projectName
            project.fileSize = file.length()
            project.loadedAt = System.currentTimeMillis()
            try {
                // An IOException from hashing becomes ExportError code 9 and stops the read before
                // the ZIP is opened.
                project.hash = AppUtils.sha256Hex(file)
            } catch (exception: IOException) {
                throw ExportError(
                    9,
                    exception,
                    "Unable to calculate the project hash."
                )
            }

            var projectJsonText: String? = null
            try {
                ZipFile(file).use { zipFile ->
                    val entries: Enumeration<*> = zipFile.entries()
                    // All entries are listed up front and then checked one by one; the first
                    // failing check aborts the whole read.
                    val zipEntries = Collections.list(entries)
                    val entryIterator = zipEntries.iterator()
                    while (entryIterator.hasNext()) {
                        val entry = entryIterator.next() as ZipEntry
                        // The 10,001st entry throws, so at most 10,000 entries are accepted.
                        project.entryCount++
                        if (project.entryCount > 10000) {
                            throw ExportError(
                                "This project has too many files to open safely.",
                                5
                            )
                        }
                        validateZipEntryPath(entry)

                        val entrySize = entry.size
                        val compressedSize = entry.compressedSize
                        // ZipEntry reports -1 for an unknown size; only directory entries may have
                        // it.
                        if (!entry.isDirectory && entrySize < 0) {
                            throw ExportError(
                                "This project contains files with unknown sizes and cannot be opened safely.",
                                5
                            )
                        }
                        // Any single entry over 104,857,600 bytes (100 MiB) uncompressed is
                        // rejected.
                        if (entrySize > 104857600L) {
                            throw ExportError(
                                "This project contains a file that is too large to open safely.",
                                5
                            )
                        }
                        // Expansion ratio check: an entry stored in 1,000 compressed bytes may
                        // expand to at most 200,000 bytes. Entries with a compressed size of 0 or
                        // less skip this test.
                        if (compressedSize > 0 && entrySize > compressedSize * 200L) {
                            throw ExportError(
                                "This project is too large or may be unsafe to open.",
                                5
                            )
                        }
                        if (entrySize > 0) {
                            // The declared uncompressed sizes of all entries are summed; the total
                            // may not exceed 524,288,000 bytes (500 MiB).
                            project.totalSize += entrySize
                            if (project.totalSize > 524288000L) {
                                throw ExportError(
                                    "This project is too large or may be unsafe to open.",
                                    5
                                )
                            }
                        }
                        // Only an entry named exactly project.json at the archive root is read;
                        // each entry is checked against the limits above before this point.
                        if ("project.json" == entry.name) {
                            projectJsonText = readProjectJson(zipFile, entry)
                        }
                    }
                }
            } catch (exception: IOException) {
                // An IOException from opening or reading the archive becomes code 2.
                throw ExportError(
                    2,
                    exception,
                    "This file is not a valid SB3 project because it could not be opened as a ZIP file."
                )
            }
            // This check comes after the whole archive has passed the limits, so limit errors are
            // reported before a missing project.json.
            if (projectJsonText == null) {
                throw ExportError("This file is not a valid SB3 project because project.json is missing.", 3)
            }

            try {
                val projectJson = JSONObject(projectJsonText.toString())
                // A missing targets array is code 1.
                val targets = projectJson.optJSONArray("targets")
                    ?: throw ExportError("This file is not a valid SB3 project because targets are missing.", 1)
                // The set removes duplicate extension ids before they are copied into
                // project.extensions.
                val extensions: MutableSet<String> = HashSet()
                val extensionIds = projectJson.optJSONArray("extensions")
                if (extensionIds != null) {
                    var extensionIndex = 0
                    while (extensionIndex < extensionIds.length()) {
                        extensions.add(extensionIds.optString(extensionIndex))
                        extensionIndex++
                    }
                }

                var targetIndex = 0
                while (targetIndex < targets.length()) {
                    val target = targets.optJSONObject(targetIndex)
                    // The index moves before the null check, so entries that are not objects are
                    // skipped without stopping the loop.
                    targetIndex++
                    if (target == null) continue
                    // Each target not flagged as the stage counts as a sprite, including targets
                    // with no isStage field.
                    if (!target.optBoolean("isStage", false)) {
                        project.spriteCount++
                    }
                    val costumes = target.optJSONArray("costumes")
                    // Each count adds the size of the target's array or object, and an absent one
                    // adds 0; for objects, length() is the number of keys.
                    project.costumeCount += costumes?.length() ?: 0
                    val sounds = target.optJSONArray("sounds")
                    project.soundCount += sounds?.length() ?: 0
                    val blocks = target.optJSONObject("blocks")
                    project.blockCount += blocks?.length() ?: 0
                    val variables = target.optJSONObject("variables")
                    project.variableCount += variables?.length() ?: 0
                    val lists = target.optJSONObject("lists")
                    project.listCount += lists?.length() ?: 0
                    val broadcasts = target.optJSONObject("broadcasts")
                    project.broadcastCount += broadcasts?.length() ?: 0
                    if (variables != null) {
                        val keys = variables.names()
                        if (keys != null) {
                            var keyIndex = 0
                            while (keyIndex < keys.length()) {
                                val key = keys.optString(keyIndex)
                                val variable = variables.optJSONArray(key)
                                // A third element set to true marks a cloud variable.
                                if (variable != null && variable.length() >= 3) {
                                    if (variable.optBoolean(2, false)) {
                                        project.usesCloudVariables = true
                                        // break ends only this target's key loop; later targets
                                        // are still scanned, but nothing sets the flag back to
                                        // false.
                                        break
                                    }
                                }
                                keyIndex++
                            }
                        }
                    }
                    // The preview comes from the first target whose costumes give an image name;
                    // later targets are tried only while it is still null.
                    if (project.previewAsset == null) {
                        if (costumes != null && costumes.length() != 0) {
                            // The current costume is tried first; an index out of range gives a
                            // null object, and getAssetFileName returns null for it.
                            val currentCostume = costumes.optJSONObject(
                                target.optInt("currentCostume", 0)
                            )
                            project.previewAsset = getAssetFileName(currentCostume)
                            if (!isImageFileName(project.previewAsset)) {
                                // Otherwise the first costume with a .png, .jpg or .jpeg name is
                                // used; if none qualifies, the preview is reset to null so a later
                                // target can supply one.
                                var costumeIndex = 0
                                while (costumeIndex < costumes.length()) {
                                    project.previewAsset = getAssetFileName(costumes.optJSONObject(costumeIndex))
                                    if (isImageFileName(project.previewAsset)) {
                                        break
                                    }
                                    costumeIndex++
                                }
                                if (!isImageFileName(project.previewAsset)) {
                                    project.previewAsset = null
                                }
                            }
                        } else {
                            project.previewAsset = null
                        }
                    }
                }

                for (extension in extensions) {
                    if (extension != null) {
                        // Ids that are blank after trimming are dropped; the untrimmed id is what
                        // gets stored.
                        val normalized = extension.trim { it <= ' ' }
                        if (normalized.isNotEmpty()) {
                            project.extensions.add(extension)
                        }
                    }
                }
                // Warnings are built last because they depend on both the final extensions and the
                // cloud-variable flag.
                collectProjectWarnings(project)
                return project
            } catch (exception: JSONException) {
                // A JSONException, which here comes from parsing the text, becomes code 4.
                throw ExportError(
                    4,
                    exception, "This file is not a valid SB3 project because project.json is invalid."
                )
            }
        }
    }
}
