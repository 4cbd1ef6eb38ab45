/*
 * VersionedDelegate stores an integer tag and a single untyped delegate, and implements many
 * callback interfaces from menus, WebView, profile installation, permissions and identity
 * services. Each secondary constructor picks a tag and builds or wraps the delegate that the
 * matching methods later cast back, so an instance may only receive the calls that fit the object
 * its constructor stored; any other call ends in a ClassCastException. Some methods also branch on
 * the tag: accept chooses among three binder requests, and menu selection, popup dismissal and
 * toString behave differently by tag. A companion singleton holds one prefs-backed instance, and
 * the remaining methods page through health changes, count indexes in a state flow, clear
 * preferences or finish a JavaScript prompt.
 */
package unnamed

import android.content.ClipData
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.WebView
import android.widget.EditText

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuItemClickHandler
import androidx.appcompat.view.menu.MenuPopupController
import androidx.appcompat.view.menu.MenuPresenterCallback
import androidx.appcompat.view.menu.MenuShowSpec
import androidx.appcompat.view.menu.MenuViewCallback
import androidx.appcompat.view.menu.MenuWindowCallback
import androidx.appcompat.view.menu.PopupEntry
import androidx.appcompat.view.menu.PostedAction
import androidx.appcompat.view.menu.WindowHolder
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.ToolbarMenuCallback
import androidx.core.view.ToolbarItem
import androidx.core.view.WindowInsetsHolder
import androidx.emoji2.viewsintegration.TextFieldHolder
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.PermissionResultListener
import androidx.profileinstaller.ProfileInstallCallback
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.webkit.internal.WebViewFactoryProvider
import androidx.webkit.internal.fc

import com.google.android.gms.auth.api.identity.AuthCallbackStub
import com.google.android.gms.auth.api.identity.IdentityClient
import com.google.android.gms.auth.api.identity.IdentityParcelUtil
import com.google.android.gms.auth.api.identity.IdentityRequest
import com.google.android.gms.auth.api.identity.IdentityServiceBinder
import com.google.android.gms.auth.api.identity.IdentitySignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.PrefsStore
import com.google.android.gms.auth.blockstore.restorecredential.ClientRequest
import com.google.android.gms.auth.blockstore.restorecredential.CredentialData
import com.google.android.gms.auth.blockstore.restorecredential.ParcelFormat
import com.google.android.gms.auth.blockstore.restorecredential.RestoreCallbackStub
import com.google.android.gms.auth.blockstore.restorecredential.RestoreServiceProxy
import com.google.android.gms.identitycredentials.ClientResponse
import com.google.android.gms.identitycredentials.CredentialOptions
import com.google.android.gms.identitycredentials.CredentialOptionsWrapper
import com.google.android.gms.identitycredentials.CredentialRequest
import com.google.android.gms.identitycredentials.IdentityCallbackStub
import com.google.android.gms.identitycredentials.IdentityParcelHelper
import com.google.android.gms.identitycredentials.IdentityServiceStub
import com.google.android.gms.tasks.i61
import com.google.android.material.shape.ShapeDrawableHolder

import java.time.LocalDate
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.json.JSONException

/**
 * The tag is read by accept, onMenuItemSelected, dismissPopups and toString; the delegate is a var
 * because some constructors replace it after delegating to this primary constructor.
 */
class VersionedDelegate(@JvmField val type: Int, @JvmField var delegate: Any?) :
    MenuPresenterCallback,
    MenuViewCallback,
    MenuItemClickHandler,
    WebViewFactoryProvider,
    ProfileInstallCallback,
    PermissionResultListener,
    MenuWindowCallback,
    ToolbarMenuCallback {
    /**
     * Tag 19 keeps the sign-in request as the delegate, which the 19 branch of accept casts back
     * to IdentityRequest.
     */
    constructor(client: IdentitySignInClient, e: IdentityRequest) : this(19, e)


    /**
     * Tag 8 gets the FileHelper that readHealthChanges casts, tag 9 gets a null delegate, and
     * every other tag gets a Handler.createAsync handler on the main looper, whose messages are
     * not held back by sync barriers.
     */
    constructor(i: Int, b: Byte) : this(
        i,
        when (i) {
            8 -> FileHelper(13)
            9 -> null
            else -> Handler.createAsync(Looper.getMainLooper())
        }
    )


    /**
     * Both holder kinds are stored under tag 13; the choice depends only on the SDK level, with
     * WindowInsetsHolder from API 30.
     */
    constructor(view: View) : this(13, null) {
        if (Build.VERSION.SDK_INT >= 30) {
            val holder = WindowInsetsHolder(view)
            holder.view = view
            this.delegate = holder
        } else {
            this.delegate = ShapeDrawableHolder(view)
        }
    }


    /**
     * Tag 6 wraps the EditText, which may be null, in a TextFieldHolder built with 13.
     */
    constructor(text: EditText?) : this(6, TextFieldHolder(text, 13))

    /**
     * Tag 0 stores the PrefsStore before ensureLoaded, so clearPreferences can cast the delegate
     * to it; the options key is built from the default account name, so a null or empty name skips
     * that lookup, and malformed JSON is caught and ignored.
     */
    constructor(context: Context?) : this(0, null) {
        val store = PrefsStore.of(context)
        this.delegate = store
        store.ensureLoaded()
        var optionsJson: String? = null
        val accountName = store.getString("defaultGoogleSignInAccount")
        if (!TextUtils.isEmpty(accountName)) {
            optionsJson = store.getString(PrefsStore.keyFor("googleSignInOptions", accountName))
        }
        if (optionsJson != null) {
            try {
                GoogleSignInOptions.b(optionsJson)
            } catch (jSONException: JSONException) {
            }
        }
    }

    /**
     * Tag 4 is what getClipData, getFlags, getSource, getContentInfo and the ContentInfoCompat
     * form of toString expect.
     */
    constructor(info: ContentInfo) : this(4, info)

    /**
     * Tag 11 holds one zeroed counter per index, so i = 3 starts the flow at [0, 0, 0];
     * updateCounts and collectFlow use it.
     */
    constructor(i: Int) : this(11, MutableStateFlow(IntArray(i)))

    /**
     * The close flag z plays no part; only the menu is handed to the window holder.
     */
    override fun onCloseMenu(menu: MenuBuilder?, z: Boolean) {
        (this.delegate as WindowHolder).attachMenu(menu)
    }

    /**
     * obj supplies the service through q() and obj2 is wrapped in the branch's callback stub; tag
     * 9 sends a restore-credential request with code 4, tag 19 a sign-in request, and every other
     * tag an identity-credential request with a fixed options object.
     */
    override fun accept(obj: Any?, obj2: Any?) {
        when (this.type) {
            9 -> {
                val restoreCredentialRequest = this.delegate as CredentialData
                val callbackStub = RestoreCallbackStub(obj2 as i61<*>)
                val service = (obj as ClientRequest).q() as RestoreServiceProxy
                val binder = service.remote
                val obtain = Parcel.obtain()
                obtain.writeInterfaceToken("com.google.android.gms.auth.blockstore.restorecredential.internal.IRestoreCredentialService")
                val version = ParcelFormat.version
                // The leading 1 marks a non-null parcelable ahead of its fields, as AIDL does for
                // typed arguments.
                obtain.writeInt(1)
                restoreCredentialRequest.writeToParcel(obtain, 0)
                // The write order (token, request, callback) has to match the order the remote
                // side reads in.
                obtain.writeStrongBinder(callbackStub)
                val obtain2 = Parcel.obtain()
                try {
                    // Transaction 4 with a reply parcel; remote errors are rethrown by readException.
                    binder.transact(4, obtain, obtain2, 0)
                    obtain2.readException()
                } finally {
                    // Recycling happens in finally, so both pooled parcels are returned even when
                    // transact or readException throws.
                    obtain.recycle()
                    obtain2.recycle()
                }
            }
            19 -> {
                val authCallbackStub = AuthCallbackStub(obj2 as i61<*>, 0)
                val signInService = (obj as IdentityClient).q() as IdentityServiceBinder
                val beginSignInRequest =
                    this.delegate as IdentityRequest
                // Here the parcel comes from the service binder, not Parcel.obtain, and the
                // callback is written before the request, the reverse of the tag 9 order.
                val parcelObtain = signInService.obtainParcel()
                val version = IdentityParcelUtil.version
                parcelObtain.writeStrongBinder(authCallbackStub)
                IdentityParcelUtil.writeTyped(
                    parcelObtain,
                    beginSignInRequest
                )
                signInService.transact(parcelObtain, 1)
            }
            else -> {
                val credentialCallbackStub = IdentityCallbackStub(obj2 as i61<*>, 0)
                val requestInfoWrapper =
                    this.delegate as CredentialRequest
                val identityService =
                    (obj as ClientResponse).q() as IdentityServiceStub
                // The same options object is built on every call in this branch and written after
                // the request.
                val options = CredentialOptions(-1, -1, 0, true)
                val credentialOptionsWrapper = CredentialOptionsWrapper(options)
                val parcelObtain2 = Parcel.obtain()
                parcelObtain2.writeInterfaceToken("com.google.android.gms.identitycredentials.internal.IIdentityCredentialService")
                val version = IdentityParcelHelper.version
                parcelObtain2.writeStrongBinder(credentialCallbackStub)
                IdentityParcelHelper.writeTyped(parcelObtain2, requestInfoWrapper)
                IdentityParcelHelper.writeTyped(parcelObtain2, credentialOptionsWrapper)
                // The callback, request and options parcel goes out with 9 as the second argument.
                identityService.transact(parcelObtain2, 9)
            }
        }
    }

    /**
     * The three getters read the platform ContentInfo directly.
     */
    override fun getClipData(): ClipData {
        return (this.delegate as ContentInfo).clip
    }

    override fun getFlags(): Int {
        return (this.delegate as ContentInfo).flags
    }

    override fun getSource(): Int {
        return (this.delegate as ContentInfo).source
    }


    /**
     * The delegate for these WebView methods is the provider factory boundary interface.
     */
    override fun getSupportedFeatures(): Array<String> {
        return (this.delegate as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    /**
     * The raw object from createWebView is passed to fc.h with the boundary interface class, and
     * the result is cast to that interface.
     */
    override fun createWebView(webView: WebView): WebViewProviderBoundaryInterface {
        return fc.h(
            WebViewProviderBoundaryInterface::class.java,
            (this.delegate as WebViewProviderFactoryBoundaryInterface).createWebView(webView)
        ) as WebViewProviderBoundaryInterface
    }

    /**
     * Grants map to 0 and denials to -1, so {CAMERA=true, MIC=false} becomes [0, -1].
     */
    override fun onRequestPermissionsResult(obj: Any?) {
        val map = obj as Map<String?, Boolean?>
        val fragmentManager = this.delegate as FragmentManager
        val keySet = map.keys.toTypedArray()
        val values = ArrayList<Any?>(map.values)
        val iArr = IntArray(values.size)
        for (i in iArr.indices) {
            iArr[i] = if (values[i] as Boolean) 0 else -1
        }
        // pollFirst removes the oldest pending entry, so each delivered result consumes exactly
        // one queued request.
        val pollFirst = fragmentManager.F.pollFirst()
        if (pollFirst == null) {
            Log.w("FragmentManager", "No permissions were requested for " + this)
            return
        }
        val str = pollFirst.d
        // A missing fragment is only logged; the method returns normally either way.
        if (fragmentManager.c.g(str) == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + str)
        }
    }

    /**
     * Only tag 1 can report a selection; every other tag returns false at once.
     */
    override fun onMenuItemSelected(menuBuilder: MenuBuilder?, menuItem: MenuItem?): Boolean {
        if (this.type != 1) {
            return false
        }
        val callback = (this.delegate as ActionMenuView).C
        if (callback != null) {
            // Handled as soon as one registered menu host consumes the selection.
            val toolbar = (callback as ShapeDrawableHolder).target as Toolbar
            // A CopyOnWriteArrayList iterates over a snapshot, so hosts added or removed while
            // this loop runs do not change it.
            for (item in toolbar.J.c as CopyOnWriteArrayList<ToolbarItem>) {
                if (item.menuHost.dispatchItemSelected()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * menu!! throws when a window callback exists and menu is null; the method returns true even
     * when the window has no callback.
     */
    override fun openMenu(menu: MenuBuilder?): Boolean {
        (this.delegate as WindowHolder).window.callback?.onMenuOpened(108, menu!!)
        return true
    }

    /**
     * Only callbacks posted with this menu as the token are removed, which matches the token
     * scheduleShow posts with.
     */
    override fun cancelPending(menuBuilder: MenuBuilder?, menuItem: MenuItem?) {
        (this.delegate as MenuPopupController).handler.removeCallbacksAndMessages(menuBuilder)
    }

    /**
     * For any tag but 1 the delegate is a Toolbar: a true result from its presenter's h() stops
     * the close from reaching the item hosts, and otherwise every host is told the menu closed.
     */
    override fun dismissPopups(menu: MenuBuilder?) {
        if (this.type != 1) {
            val toolbar = this.delegate as Toolbar
            val actionMenuPresenter = toolbar.d.w
            if (actionMenuPresenter != null) {
                if (actionMenuPresenter.h()) {
                    return
                }
            }
            for (item in toolbar.J.c as CopyOnWriteArrayList<ToolbarItem>) {
                item.menuHost.dispatchMenuClosed()
            }
            return
        }
        // Tag 1 forwards to the ActionMenuView's x callback and does nothing if that callback is
        // null.
        val callback = (this.delegate as ActionMenuView).x
        callback?.dismissPopups(menu)
    }

    /**
     * The popup for this menu is matched by identity, and the next popup is shown 200 ms later;
     * with popups [A, B, C], menu B schedules C, menu C schedules null, and a menu not in the list
     * schedules nothing.
     */
    override fun scheduleShow(menuBuilder: MenuBuilder?, menuShowSpec: MenuShowSpec?) {
        val popupController =
            this.delegate as MenuPopupController
        val handler =
            popupController.handler
        // A null token clears every pending callback and message, so at most one delayed show
        // waits at a time.
        handler.removeCallbacksAndMessages(null)
        val list =
            popupController.popups
        val size = list.size
        var i2 = 0
        while (true) {
            if (i2 >= size) {
                i2 = -1
                break
            }
            if (menuBuilder === (list[i2] as PopupEntry).menu) {
                break
            }
            i2++
        }
        if (i2 == -1) {
            return
        }
        // The popup after the one showing this menu, if any.
        i2++
        val next = if (i2 < list.size) list[i2] as PopupEntry else null
        // Posting with the menu as token lets cancelPending remove this action before it runs.
        handler.postAtTime(
            PostedAction(
                this,
                next,
                menuShowSpec,
                menuBuilder
            ), menuBuilder, SystemClock.uptimeMillis() + 200L
        )
    }

    /**
     * Like createWebView, the statics object goes through fc.h with the boundary class before the
     * cast.
     */
    override fun getStatics(): StaticsBoundaryInterface {
        return fc.h(
            StaticsBoundaryInterface::class.java,
            (this.delegate as WebViewProviderFactoryBoundaryInterface).statics
        ) as StaticsBoundaryInterface
    }

    override fun logCompressedDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun getContentInfo(): ContentInfo {
        return this.delegate as ContentInfo
    }


    override fun toString(): String {
        if (this.type != 4) {
            return super.toString()
        }
        // Only tag 4 wraps the ContentInfo; other tags use the default Object form.
        return "ContentInfoCompat{" + (this.delegate as ContentInfo) + "}"
    }


    /**
     * Code 9 and any unknown code map to an empty message; 6 to 8 go to the error log with arg,
     * which must then be a Throwable or null, and all others to the debug log.
     */
    override fun onInstallResult(responseCode: Int, arg: Any?) {
        val diagnosticCode: String = when (responseCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }

        when (responseCode) {
            6, 7, 8 -> Log.e("ProfileInstaller", diagnosticCode, arg as Throwable?)
            else -> Log.d("ProfileInstaller", diagnosticCode)
        }

        val receiver = this.delegate as ProfileInstallReceiver
        // The code is always set on the receiver as its result code, whatever was logged.
        receiver.setResultCode(responseCode)
    }

    companion object {
        /**
         * Holds the one prefs-backed instance that getInstance hands out.
         */
        @JvmField
        var sInstance: VersionedDelegate? = null

        /**
         * The instance is built from the first caller's application context; later calls return it
         * unchanged, whatever context they pass.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): VersionedDelegate {
            val delegate: VersionedDelegate
            val applicationContext = context.applicationContext
            synchronized(VersionedDelegate::class.java) {
                var instance = sInstance
                if (instance == null) {
                    instance = VersionedDelegate(applicationContext)
                    sInstance = instance
                }

                delegate = instance
            }
            return delegate
        }
    }

    /**
     * Each enabled kind is paged from its stored token until hasMore is false; after every page
     * the next token is saved and persisted, so a later failure resumes from the last finished
     * page, and sessions are refreshed at the start, every 20 pages and at the end.
     */
    suspend fun readHealthChanges(healthChangesRequest: HealthChangesRequest) {
        val fileHelper = delegate as FileHelper
        fileHelper.refreshSessions(healthChangesRequest)
        // Pages read since the last refresh; carried over between data types.
        var recordCount = 0
        for (dataType in healthChangesRequest.reader.config.enabledKinds()) {
            var token = healthChangesRequest.state.tokens.getValue(dataType)

            do {
                // Each page waits on the pager before it reads.
                healthChangesRequest.pager.acquire()
                val reader = healthChangesRequest.reader
                val requestToken = token
                val history = traced("Health Connect incremental read: " + dataType.label) {
                    reader.readChanges(dataType, requestToken)
                }

                // An expired token aborts the whole read; tokens already persisted for earlier
                // pages remain.
                if (history.tokenExpired) {
                    throw VersionException()
                }

                // For non-delta kinds, any deletion or any range starting before now() sets
                // historyChanged, but only when flags exist.
                if (!dataType.isDelta() && (history.deletions.isNotEmpty() || history.ranges.any {
                        it.start < healthChangesRequest.now()
                    })) {
                    val signal = healthChangesRequest.state.flags
                    if (signal != null) {
                        signal.historyChanged = true
                    }
                }

                healthChangesRequest.applyPage(history.records)

                if (dataType.isDelta()) {
                    // A delta kind without a deltaType throws IllegalArgumentException here.
                    val records = requireNotNull(dataType.deltaType)
                    healthChangesRequest.readCheck(records, history.deletions)
                }

                if (dataType == HealthDataKind.STEPS) {
                    val days = LinkedHashSet<LocalDate>()
                    for (range in history.ranges) {
                        val state = healthChangesRequest.state
                        // Each range is clipped to [now(), endTime] and split into local days;
                        // 10:00 Monday to 09:00 Wednesday, inside the window, adds Monday, Tuesday
                        // and Wednesday.
                        var day = maxOf(range.start, healthChangesRequest.now()).atZone(state.zone).toLocalDate()
                        val lastDay = minOf(range.end, state.endTime).atZone(state.zone).toLocalDate()
                        while (!day.isAfter(lastDay)) {
                            days.add(day)
                            day = day.plusDays(1L)
                        }
                    }
                    if (history.deletions.isNotEmpty()) {
                        val state = healthChangesRequest.state
                        val signal = state.flags
                        if (signal != null) {
                            signal.stepsDeleted = true
                        }
                        // Step deletions force a resync of every day from now() to endTime,
                        // recorded both as dirty candidates and in resyncDays.
                        val resync = healthChangesRequest.daysBetween(healthChangesRequest.now(), state.endTime)
                        days.addAll(resync)
                        state.changes.resyncDays.addAll(resync)
                    }
                    val state = healthChangesRequest.state
                    val dirtyDays = state.changes.dirtyDays
                    // Only days inside the read window are marked.
                    val inWindow = days.filter {
                        // Days before now()'s own date are excluded.
                        !it.isBefore(healthChangesRequest.now().atZone(state.zone).toLocalDate()) &&
                            !it.isAfter(state.endTime.atZone(state.zone).toLocalDate())
                    }
                    dirtyDays.addAll(inWindow)
                } else if (!dataType.isDelta() || dataType == HealthDataKind.EXERCISE) {
                    // Non-delta kinds with deletions replace their ranges with the whole window;
                    // EXERCISE, a delta kind, always keeps its own ranges.
                    val ranges = if (!dataType.isDelta() && history.deletions.isNotEmpty()) {
                        listOf(TimeRange(healthChangesRequest.now(), healthChangesRequest.state.endTime))
                    } else {
                        history.ranges
                    }
                    for (range in ranges) {
                        val state = healthChangesRequest.state
                        val start = maxOf(range.start, healthChangesRequest.now())
                        val end = minOf(range.end, state.endTime)
                        // Ranges that clip to nothing, with end at or before start, are dropped.
                        if (end > start) {
                            val affected = if (dataType == HealthDataKind.HEART_RATE) {
                                listOf(HealthDataType.EXERCISE, HealthDataType.SLEEP)
                            } else {
                                listOf(HealthDataType.EXERCISE)
                            }
                            // Heart rate changes touch exercise and sleep, other kinds only
                            // exercise, and only types present in state.types get a range.
                            for (type in affected.filter { state.types.contains(it) }) {
                                state.changes.rangesByType.getValue(type).add(TimeRange(start, end))
                            }
                        }
                    }
                }

                val nextToken = history.nextToken
                val hasMore = history.hasMore

                // A page claiming more data while returning the same token would loop forever, so
                // require throws IllegalArgumentException instead.
                require(!(hasMore && nextToken == requestToken)) { "Repeated health changes cursor" }

                val snapshot = healthChangesRequest.state

                snapshot.tokens.put(dataType, nextToken)

                healthChangesRequest.persist()

                // The 20th page triggers a refresh and the count restarts, so pages 20, 40 and so
                // on refresh.
                if (++recordCount >= 20) {
                    fileHelper.refreshSessions(healthChangesRequest)
                    recordCount = 0
                }

                token = nextToken

            } while (hasMore)
        }
        val snapshot2 = healthChangesRequest.state

        // Once all kinds are read, yesterday and today relative to endTime are always marked dirty
        // when steps are tracked, whatever the pages held.
        if (snapshot2.types.contains(HealthDataType.STEPS)) {
            val today = snapshot2.endTime.atZone(snapshot2.zone).toLocalDate()
            val yesterday = today.minusDays(1L)

            snapshot2.changes.dirtyDays.addAll(
                listOf(
                    yesterday,
                    today
                )
            )

            healthChangesRequest.persist()
        }

        fileHelper.refreshSessions(healthChangesRequest)
    }

    /**
     * Collecting a StateFlow never completes normally, so this suspends until the caller's
     * coroutine is cancelled.
     */
    suspend fun collectFlow(collector: FlowCollector<IntArray>) {
        (this.delegate as MutableStateFlow<IntArray>).collect(collector)
    }

    /**
     * Indexes in the set gain one and others are copied; [2, 0, 5] with {0, 2, 7} becomes [3, 0,
     * 6], an index past the end is ignored, and an empty set leaves the flow untouched.
     */
    fun updateCounts(record: Set<Int>) {
        if (!record.isEmpty()) {
            val counts = this.delegate as MutableStateFlow<IntArray>
            // Retries until the incremented copy replaces an unchanged value.
            while (true) {
                val countsArray = counts.value
                val nextArray = IntArray(countsArray.size)

                for (i in countsArray.indices) {
                    nextArray[i] = if (record.contains(i)) countsArray[i] + 1 else countsArray[i]
                }

                // The array is compared by reference, so a concurrent update makes this fail and
                // the loop rebuilds from the newer value.
                if (counts.compareAndSet(countsArray, nextArray)) {
                    return
                }
            }
        }
    }

    /**
     * The store's lock is held while all preferences are cleared; apply writes to disk
     * asynchronously.
     */
    @Synchronized
    fun clearPreferences() {
        val store = this.delegate as PrefsStore
        val lock = store.lock
        lock.lock()
        try {
            store.preferences.edit().clear().apply()
        } finally {
            lock.unlock()
        }
    }

    /**
     * The prompt string becomes the value the page's prompt() call receives when confirm is true.
     */
    fun completeJsPrompt(prompt: String, confirm: Boolean) {
        val jsResult = this.delegate as JsPromptResult
        // Exactly one of confirm (with the typed text) or cancel is called.
        if (confirm) {
            jsResult.confirm(prompt)
        } else {
            jsResult.cancel()
        }
    }
}
