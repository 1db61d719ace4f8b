package app.auth.signin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.async.CommonUtils
import app.async.SessionManager
import app.async.TaskRunner
import app.util.CollectionUtils
import app.util.tuple.Deferred
import app.util.tuple.NoValue
import cache.CacheBucket
import cache.CacheKeyPart
import cache.CacheSlot
import cache.CacheValue
import cache.ConcurrentCache
import cache.SlotFactory
import channels.ChannelTarget
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import config.DebugConfig
import diagnostics.CursorSource
import diagnostics.LogRecord
import dispatch.Dispatcher
import factory.ResultFactory
import java.util.ArrayList
import java.util.ResourceBundle
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import messages.MessageList
import messages.MessageSink
import results.Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import runtime.RuntimeSupport
import sa.gov.dalvorix.unifiedsupport.TicketFilterActivity
import sa.gov.dalvorix.unifiedsupport.UnifiedSupportApp
import sa.gov.dalvorix.unifiedsupport.model.RequestBuilder
import sa.gov.dalvorix.unifiedsupport.model.createincident.SafetySecurityRequest
import sa.gov.dalvorix.unifiedsupport.model.refreshtoken.RefreshTokenResponse
import sa.gov.dalvorix.unifiedsupport.ui.home.HomeFragment
import common.StringUtils
import types.Argument
import types.Key
import validation.ShakeEndAction
import validation.ValidationPatterns
import validation.ValidationRule

// The behaviour of every member is selected by [kind]; [first] and [second] hold the state that kind needs.
class ActionHandler(@JvmField val kind: Int, @JvmField var first: Any?, @JvmField var second: Any?) : Callback<Any?>,
    ViewBinding, OnChartValueSelectedListener, MessageSink {

    /** The name the screens and the form use for [second]. */
    var secondary: Any?
        get() = second
        set(value) { second = value }

    /**
     * Kind 12 pairs a Context with a string resolved from it. validate later reads that string
     * from second as its default error text, and showError uses the Context to load the shake
     * animation.
     */
    constructor(context: Context) : this(
        12,
        context,
        context.getString(2132017596)
    )

    /**
     * Kind 15 gets a ConcurrentHashMap, which the map branch of getInstance expects. Every other
     * kind gets a ConcurrentCache, which the kind 13 branch expects. Passing a kind that doesn't
     * match the branch that will be called makes the cast in that branch fail.
     */
    constructor(kind: Int, factory: Function1<*, *>) : this(
        kind,
        factory,
        when (kind) {
            15 -> ConcurrentHashMap<Any?, Any?>()
            else -> ConcurrentCache<Any?>()
        }
    )

    /**
     * Kind 10 leaves first null, so report and reportFormatted always pass a null ChannelTarget to
     * the dispatcher held in second.
     */
    constructor(dispatcher: Dispatcher) : this(
        10,
        null,
        dispatcher
    )

    /**
     * Kind 9 stores a separate, fresh ThreadLocal in each of the two slots.
     */
    constructor() : this(
        9,
        ThreadLocal<Any?>(), ThreadLocal<Any?>()
    )

    /**
     * Kind 16 gets a ConcurrentHashMap for the map branch of resolveCached. Any other kind, such
     * as 14, gets a ConcurrentCache for the cache branch.
     */
    constructor(factory: ResultFactory, kind: Int) : this(
        kind,
        factory,
        when (kind) {
            16 -> ConcurrentHashMap<Any?, Any?>()
            else -> ConcurrentCache<Any?>()
        }
    )

    /**
     * Kind 17 keeps the cursor source in first and the message list in second. report and
     * reportFormatted then append LogRecords to that list through their non-10 branch.
     */
    constructor(messages: MessageList, source: CursorSource) : this(
        17,
        source,
        messages
    )

    /**
     * Kind 11 wraps the binder in a Messenger so sendMessage can post to the remote side. The
     * bundle only sits in second and is not read by any member of this class.
     */
    constructor(binder: IBinder, data: Bundle?) : this(
        11,
        Messenger(binder),
        data
    )

    /**
     * Kind 10 forwards the text to the dispatcher. Every other kind turns it into a LogRecord and
     * appends it to the collection in second, so second must be a mutable collection for those
     * kinds.
     */
    override fun report(s1: String) {
        when (this.kind) {
            10 -> {
                (this.second as Dispatcher).dispatch(
                    this.first as ChannelTarget?,
                    s1,
                    null,
                    null,
                    0,
                    null,
                    null
                )
            }
            else -> {
                // With no cursor source, the record is built with -1 in its first two arguments.
                // Otherwise LogRecord.fromCursor builds it from a fresh cursor taken from the
                // source.
                val source = this.first as CursorSource?
                val record: LogRecord
                if (source == null) {
                    record = LogRecord(-1, -1, s1, null, null)
                } else {
                    val resources: ResourceBundle = LogRecord.resources
                    record = LogRecord.fromCursor(source.newCursor(), s1)
                }
                (this.second as MutableCollection<Any?>).add(record)
            }
        }
    }

    // Returns the value cached for the key's class, creating it on first use.
    fun getInstance(key: Key): Result? {
        // Kind 13 goes through the ConcurrentCache path. Every other kind expects a
        // ConcurrentHashMap in second and a Function1 in first.
        when (this.kind) {
            13 -> {
                // The slot is chosen by the runtime class of the key, not by the key itself. So
                // two different keys of the same class share one cached Result.
                val slot = (this.second as ConcurrentCache<Any?>).get(RuntimeSupport.javaClassOf(key)) as CacheSlot<Any?>
                val cached = slot.reference.get()
                // If the slot's reference is still empty, getOrCreate is given a TaskRunner built
                // with kind 4, this handler and the key to produce the value.
                val cacheNode = cached ?: slot.getOrCreate(TaskRunner(4, this, key))
                return (cacheNode as CacheValue<*>).value as Result?
            }
            else -> {
                val concurrentHashMap = this.second as ConcurrentHashMap<Any?, Any?>
                val javaClass = RuntimeSupport.javaClassOf(key)
                // The map holds a CacheValue for each key class. The factory in first runs only
                // when the class has no entry yet.
                var it: Any? = concurrentHashMap.get(javaClass)
                if (it == null) {
                    it = CacheValue((this.first as Function1<Key, Any?>).invoke(key) as Result?)
                    // Two threads can both miss and both run the factory. putIfAbsent keeps the
                    // first stored value, and the loser switches to it. For example, if threads A
                    // and B race on class X and A stores first, B discards its own result and
                    // returns A's.
                    val previous: Any? = concurrentHashMap.putIfAbsent(javaClass, it)
                    if (previous != null) {
                        it = previous
                    }
                }
                return (it as CacheValue<*>).value as Result?
            }
        }
    }

    /**
     * Uses the same split as report. Kind 10 hands the tag and arguments to the dispatcher with
     * 1001 as the last argument. Other kinds build a formatted LogRecord, which may have a null
     * source, and append it to second.
     */
    override fun reportFormatted(tag: String, args: Array<Any?>) {
        when (this.kind) {
            10 -> {
                (this.second as Dispatcher).dispatchFormatted(
                    this.first as ChannelTarget?,
                    tag,
                    args,
                    1001
                )
            }
            else -> {
                val logRecord = LogRecord.formatted(
                    tag,
                    args,
                    this.first as CursorSource?
                )
                (this.second as MutableCollection<Any?>).add(logRecord)
            }
        }
    }

    // Returns the result cached for the key's class and argument list, computing it on first use.
    fun resolveCached(key: Key, keyArguments: ArrayList<Argument>): Any? {
        // Both branches cache results in two levels. The first level is keyed by the key's class
        // and holds a CacheBucket. The second level is keyed by the argument list inside that
        // bucket. Kind 14 finds the bucket through a ConcurrentCache; other kinds find it through
        // a ConcurrentHashMap.
        when (this.kind) {
            14 -> {
                val slot = (this.second as ConcurrentCache<Any?>).get(RuntimeSupport.javaClassOf(key)) as CacheSlot<Any?>
                val cached = slot.reference.get()
                // SlotFactory(0) creates the bucket when the class slot is still empty.
                val ruleGroup = (cached ?: slot.getOrCreate(SlotFactory(0))) as CacheBucket<*>
                // Each argument is wrapped in a CacheKeyPart, and the resulting list is the lookup
                // key. ArrayList equality compares element by element in order, so the arguments
                // [a, b] and [b, a] land in separate entries.
                val keyParts = ArrayList<CacheKeyPart>(CollectionUtils.sizeOrDefault(keyArguments, 10))
                for (argument in keyArguments) {
                    keyParts.add(CacheKeyPart(argument))
                }
                val entries = ruleGroup.entries as ConcurrentHashMap<Any?, Any?>
                var it: Any? = entries.get(keyParts)
                if (it == null) {
                    // Failures are caught and turned into a value by RuntimeSupport.failureOf, and
                    // that value is cached like a normal result. A factory that throws once for a
                    // given class and argument list is not called again for that combination.
                    val computed: Any? = try {
                        (this.first as ResultFactory).invoke(key, keyArguments) as Result?
                    } catch (e: Throwable) {
                        RuntimeSupport.failureOf(e)
                    }
                    val created = Deferred(computed)
                    // If another thread stored an entry first, putIfAbsent returns that entry and
                    // it is used instead of the one just created. Every caller therefore sees the
                    // same Deferred.
                    it = entries.putIfAbsent(keyParts, created)
                    if (it == null) {
                        it = created
                    }
                }
                return (it as Deferred<*>).value
            }
            else -> {
                val concurrentHashMap = this.second as ConcurrentHashMap<Any?, Any?>
                val javaClass = RuntimeSupport.javaClassOf(key)
                // The bucket for a class is created lazily. putIfAbsent makes sure that every
                // thread ends up with the one bucket that was stored first.
                var bucket: Any? = concurrentHashMap.get(javaClass)
                if (bucket == null) {
                    bucket = CacheBucket<Any?>()
                    val previous: Any? = concurrentHashMap.putIfAbsent(javaClass, bucket)
                    if (previous != null) {
                        bucket = previous
                    }
                }
                val ruleGroup = bucket as CacheBucket<*>
                val keyParts = ArrayList<CacheKeyPart>(CollectionUtils.sizeOrDefault(keyArguments, 10))
                for (argument in keyArguments) {
                    keyParts.add(CacheKeyPart(argument))
                }
                val entries = ruleGroup.entries as ConcurrentHashMap<Any?, Any?>
                var it: Any? = entries.get(keyParts)
                if (it == null) {
                    val computed: Any? = try {
                        (this.first as ResultFactory).invoke(key, keyArguments) as Result?
                    } catch (e: Throwable) {
                        RuntimeSupport.failureOf(e)
                    }
                    val created = Deferred(computed)
                    it = entries.putIfAbsent(keyParts, created)
                    if (it == null) {
                        it = created
                    }
                }
                return (it as Deferred<*>).value
            }
        }
    }

    @Throws(RemoteException::class)
    fun sendMessage(what: Int, bundle: Bundle?, replyTo: Messenger?) {
        // Message.obtain takes a message from the shared pool. arg1 is always set to 1, and
        // replyTo lets the receiver answer through the given Messenger. The send is only valid for
        // kind 11, where first holds a Messenger, and it throws RemoteException if the remote side
        // fails.
        val message = Message.obtain()
        message.what = what
        message.arg1 = 1
        message.setData(bundle)
        message.replyTo = replyTo
        (this.first as Messenger).send(message)
    }

    fun showError(layout: TextView, error: String?) {
        // Focus is cleared and then requested again so that the field becomes focused even if it
        // was not focusable before. The error text is set after focus is requested, followed by
        // the shake animation loaded through the Context in first.
        layout.clearFocus()
        layout.isFocusable = true
        layout.isFocusableInTouchMode = true
        layout.requestFocus()
        layout.error = error
        layout.startAnimation(
            AnimationUtils.loadAnimation(
                this.first as Context?,
                sa.gov.dalvorix.unifiedsupport.R.anim.shake
            )
        )
    }

    override fun getRoot(): View {
        // Kinds 0 to 3 pick the layout type that first is expected to hold. Every other kind
        // treats first as a ConstraintLayout.
        return when (this.kind) {
            0 -> this.first as LinearLayout
            1 -> this.first as ConstraintLayout
            2 -> this.first as ConstraintLayout
            3 -> this.first as RelativeLayout
            else -> this.first as ConstraintLayout
        }
    }

    fun validate(field: TextView, validationType: ValidationRule, resId: Int): Boolean {
        val context = this.first as Context
        // callerMessage comes from the caller's resource id. Once the rule checks have run, a
        // non-empty callerMessage replaces both the rule-specific text and the default text from
        // second.
        var callerMessage = context.getString(resId)
        var errorMessage = this.second as String

        val inputText = field.text.toString()
        var index = 0
        var trimmedEnd = inputText.length - 1
        var startFound = false
        // Trims characters at or below ' ' from both ends, matching isBlank. Example: "  ab "
        // gives index 2 and trimmedEnd 3, so the text is "ab". All-blank input leaves index one
        // past trimmedEnd, which yields an empty string.
        while (index <= trimmedEnd) {
            val atBlank =
                inputText[if (!startFound) index else trimmedEnd] <= ' '
            if (!startFound) {
                if (!atBlank) {
                    startFound = true
                } else {
                    index++
                }
            } else if (!atBlank) {
                break
            } else {
                trimmedEnd--
            }
        }
        val trimmedText = inputText.subSequence(index, trimmedEnd + 1).toString()
        var rulePassed =
            false

        // Blank input fails right away with the default error from second, and no rule is checked.
        if (!isBlank(trimmedText)) {
            rulePassed = true
        } else if (isBlank(
                trimmedText
            )
        ) {
            showError(
                field,
                errorMessage
            )
        } else {
            field.error = null
            field.clearFocus()
        }
        // Rules run only on trimmed, non-blank text. From here on, rulePassed holds the
        // rule's verdict.
        if (rulePassed) {
            // The branch is chosen by the rule's ordinal, so reordering the ValidationRule
            // constants changes which check each rule gets. Ordinal 0 accepts any non-blank text.
            // Ordinal 14 and anything above 17 fall into the final branch and always fail.
            when (validationType.ordinal) {
                0 -> {}
                1 -> {
                    rulePassed = ValidationPatterns.rule1Pattern.matcher(trimmedText).matches()
                    errorMessage = context.getString(2132017606)
                }
                2 -> {
                    rulePassed = ValidationPatterns.rule2Pattern.matcher(trimmedText).matches()
                    errorMessage = context.getString(2132017605)
                }
                3 -> { // EMAIL
                    var matcher = Pattern.compile("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$")
                        .matcher(trimmedText)
                    rulePassed = if (!matcher.matches()) {
                        false
                    } else {
                        Patterns.EMAIL_ADDRESS.matcher(trimmedText).matches()
                    }

                    errorMessage = context.getString(2132017593)
                }
                4 -> {
                    rulePassed = ValidationPatterns.rule4Pattern.matcher(trimmedText).matches()
                    errorMessage = context.getString(2132017588)
                }
                5 -> {
                    rulePassed = ValidationPatterns.rule5Pattern.matcher(trimmedText).matches()
                    errorMessage = context.getString(2132017587)
                }
                6 -> {
                    rulePassed = ValidationPatterns.rule6Pattern.matcher(trimmedText).matches()
                    errorMessage = context.getString(2132017611)
                }
                7 -> {
                    rulePassed = ValidationPatterns.rule7Pattern.matcher(trimmedText).matches()
                    errorMessage = context.getString(2132017610)
                }
                8 -> {
                    // Uses the platform WEB_URL pattern on the trimmed text.
                    rulePassed = Patterns.WEB_URL.matcher(trimmedText).matches()
                    errorMessage = context.getString(2132017612)
                }
                9 -> {
                    rulePassed = ValidationPatterns.rule9Pattern.matcher(trimmedText).matches()
                    errorMessage = context.getString(2132017598)
                }
                10 -> { // no Arabic letters, no quotes, and the pattern must match
                    var hasArabic = false
                    var i = 0
                    // Steps through the text by code point. Characters outside the BMP take two
                    // chars, so charCount advances i by 2 for them. The text fails if any code
                    // point lies in 1536 to 1791 or in 65136 to 65279.
                    while (i < trimmedText.length) {
                        val codePoint = trimmedText.codePointAt(i)
                        if ((1536 > codePoint || codePoint >= 1792)
                            && (65136 > codePoint || codePoint >= 65280)
                        ) {
                            i += Character.charCount(codePoint)
                        } else {
                            hasArabic = true
                            break
                        }
                    }

                    // Any of the three conditions clears rulePassed. Otherwise it stays true from
                    // the blank check.
                    if (hasArabic || StringUtils.contains(trimmedText, "'", false) || StringUtils.contains(
                            trimmedText, "\"",
                            false
                        ) || !ValidationPatterns.rule10Pattern.matcher(trimmedText)
                            .matches()
                    ) {

                        rulePassed = false
                    }
                    errorMessage = context.getString(2132017602)
                }
                11 -> {
                    rulePassed = ValidationPatterns.rule11Pattern.matcher(trimmedText).matches()
                    errorMessage = context.getString(2132017599)
                }
                12 -> {
                    rulePassed = ValidationPatterns.rule12Pattern.matcher(trimmedText).matches()
                    errorMessage = context.getString(2132017618)
                }
                13 -> {
                    val instance =
                        UnifiedSupportApp.instance
                    if (DebugConfig.getInstance().debug) {
                        Log.w(
                            "ValidatorFactory",
                            "Please set the Other Pattern by ValidatorFactory.setOtherPattern()")
                    }
                    errorMessage = context.getString(2132017597)
                    // This rule always fails and always uses its own error message, unless
                    // callerMessage overrides it. In debug builds it also logs a warning.
                    rulePassed = false
                }
                15 -> {
                    // Ordinals 15 to 17 only check the length and keep their default error text.
                    // Rule 15 needs at least 10 characters, so a 9-character input fails.
                    if (trimmedText.length < 10) {
                        rulePassed = false
                    }
                }
                16 -> {
                    // Rule 16 needs at least 13 characters, so a 12-character input fails.
                    if (trimmedText.length < 13) {
                        rulePassed = false
                    }
                }
                17 -> {
                    val length = trimmedText.length
                    // Rule 17 accepts lengths from 9 to 15. An 8-character input fails, and so
                    // does a 16-character one.
                    if (!(9 <= length && length < 16)) {
                        rulePassed = false
                    }
                }
                else -> {
                    rulePassed = false
                }
            }
            // The caller's message applies whether the rule passed or failed, but it is only shown
            // on failure.
            if (!TextUtils.isEmpty(
                    callerMessage
                )
            ) {
                errorMessage = callerMessage
            }
            // On success the error is cleared and the field loses focus. On failure the field gets
            // focus, the error and the shake.
            if (rulePassed) {
                field.error = null
                field.clearFocus()
            } else {
                showError(field, errorMessage)
            }
        }
        return rulePassed
    }

    override fun onFailure(
        call: Call<Any?>,
        t: Throwable
    ) {
        // Kinds 5 and 6 report failure to observers through the SessionManager in first: they post
        // null as the profile result and the text "error" on the errors stream. The !! throws if
        // profileResult is null.
        when (this.kind) {
            5 -> {
                val sessionManager = this.first as SessionManager
                sessionManager.profileResult!!.postValue(null)
                sessionManager.errors.postValue("error")
            }
            6 -> {
                val sessionManager = this.first as SessionManager
                sessionManager.profileResult!!.postValue(null)
                sessionManager.errors.postValue("error")
            }
            else -> {
                // In the remaining kinds second is a callback that takes a message. For a
                // throwable whose message is "timeout", it receives "Request failed: timeout".
                val showErrorMsg: (String) -> Unit =
                    (this.second as (String) -> Unit)
                val errorMessage =
                    "Request failed: " + t.message
                showErrorMsg(errorMessage)
            }
        }
    }

    override fun onNothingSelected() {}

    override fun onResponse(
        call: Call<Any?>,
        response: Response<Any?>
    ) {
        when (this.kind) {
            5 -> {
                // A call counts as failed if CommonUtils rejects it or if the body is null. Only
                // status 401 leads to a token refresh. Any other failure posts null and "error".
                if (!CommonUtils.isCallSuccessful(call, "call", response, "response")
                    || response.body() == null
                ) {
                    if (response.code() == 401) {
                        // Hands SessionManager.refreshThen a TaskRunner built with kind 0, the
                        // SessionManager and the RequestBuilder held in second.
                        SessionManager.refreshThen(
                            this.first as SessionManager,
                            TaskRunner(
                                0,
                                this.first!!,
                                this.second as RequestBuilder
                            )
                        )
                    } else {
                        val sessionManager = this.first as SessionManager
                        sessionManager.profileResult!!.postValue(null)
                        sessionManager.errors.postValue("error")
                    }
                } else {
                    val sessionManager = this.first as SessionManager
                    sessionManager.profileResult!!.postValue(response.body())
                }
            }
            6 -> {
                if (!CommonUtils.isCallSuccessful(
                        call,
                        "call",
                        response,
                        "response"
                    ) || response.body() == null
                ) {
                    if (response.code() == 401) {
                        // Same flow as kind 5, except that the TaskRunner uses kind 1 and the
                        // SafetySecurityRequest held in second.
                        SessionManager.refreshThen(
                            this.first as SessionManager,
                            TaskRunner(
                                1,
                                this.first!!,
                                this.second as SafetySecurityRequest
                            )
                        )
                    } else {
                        val sessionManager = this.first as SessionManager
                        sessionManager.profileResult!!.postValue(null)
                        sessionManager.errors.postValue("error")
                    }
                } else {
                    val sessionManager = this.first as SessionManager
                    // A successful body is posted to profileResult as it is.
                    sessionManager.profileResult!!.postValue(response.body())
                }
            }
            else -> {
                val showErrorMsg: (String) -> Unit =
                    (this.second as (String) -> Unit)
                // In the other kinds first is the success callback for a RefreshTokenResponse and
                // second is the error callback.
                if (CommonUtils.isCallSuccessful(call, "call", response, "response")) {
                    val signInResult =
                        response.body() as RefreshTokenResponse?
                    val handled: NoValue? = if (signInResult != null) {
                        (this.first as (RefreshTokenResponse) -> Unit).invoke(
                            signInResult
                        )
                        NoValue.instance
                    } else {
                        null
                    }
                    // handled is null only when the call succeeded but the body was null. In that
                    // case the error callback gets a fixed message instead of the success callback
                    // running.
                    if (handled == null) {
                        showErrorMsg("Empty response body.")
                    }
                } else {
                    // For status 500 with the message "Server Error", the callback receives
                    // "Error: 500 Server Error".
                    showErrorMsg(
                        "Error: " + response.code() + " " + response.message()
                    )
                }
            }
        }
    }

    override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
        // Only pie slices react. first must hold the chart and second the HomeFragment. highlight
        // must not be null, because the !! throws.
        if (entry is PieEntry) {
            (this.first as PieChart).clearFocus()
            // The x value of the highlight is used as the slice index and is passed on as the
            // ticketFilter extra.
            val i1 = highlight!!.x.toInt()
            val ticketFilter =
                this.second as HomeFragment
            val intent = Intent(
                ticketFilter.getContext(),
                TicketFilterActivity::class.java
            )
            intent.putExtra("ticketFilter", i1)
            // Slices 0, 1 and 2 attach copies of recentItems, favorites and services respectively.
            // Any other index starts the activity with the index extra only.
            when (i1) {
                0 -> intent.putParcelableArrayListExtra(
                    "TicketsFiltered",
                    ArrayList(ticketFilter.recentItems)
                )
                1 -> intent.putParcelableArrayListExtra(
                    "TicketsFiltered",
                    ArrayList(ticketFilter.favorites)
                )
                2 -> intent.putParcelableArrayListExtra(
                    "TicketsFiltered",
                    ArrayList(ticketFilter.services)
                )
            }
            ticketFilter.startActivity(intent)
        }
    }

    companion object {
        // True when the text is empty once leading and trailing control and space characters are removed.
        @JvmStatic
        fun isBlank(s: String): Boolean {
            // Removes characters at or below ' ' from both ends before the empty check, the same
            // trimming rule validate applies by hand.
            return TextUtils.isEmpty(s.trim { it <= ' ' })
        }

        @JvmStatic
        fun shakeWithToast(view: View, context: Context, res: String?) {
            val boxShake = view.animate()
            // Shifts the view 25 px right over 300 ms, then runs the ShakeEndAction end action.
            boxShake.duration = 300
            boxShake.translationXBy(25f)
            boxShake.withEndAction(ShakeEndAction(view, 0)).start()
            // The toast is shown as soon as the animation starts, not after it ends.
            Toast.makeText(context, res, Toast.LENGTH_SHORT).show()
        }
    }
}
