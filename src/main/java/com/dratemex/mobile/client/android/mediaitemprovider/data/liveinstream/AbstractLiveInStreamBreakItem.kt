/*
 * Holds one live in-stream break item's payload and parses it lazily into VAST verification
 * entries, either on a low-priority background thread or on the caller's thread when a visitor
 * first asks. Subclasses supply the raw fields and parsePayload; the parse results reach
 * visitVastInfos through the parsed flag and the update methods, each of which keeps only the
 * first value it gets. Two counters in the companion object are shared by all instances. One
 * counts running background parses, and the other counts times a visitor found background parsing
 * unfinished. Either counter can stop new threads from starting.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream

import android.os.Process
import android.util.Log
import com.dratemex.mobile.client.android.SafeRunnable
import com.dratemex.mobile.client.android.log.TinyLogger
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

abstract class AbstractLiveInStreamBreakItem : LiveInStreamBreakItem {

    companion object {
        const val TAG = "LiveInStreamBreakItem"
        /**
         * The check uses >, so a start is refused only when more than 3 background parses are
         * counted as running; a fourth can still start.
         */
        private const val BACKGROUND_THREAD_LIMIT = 3
        /**
         * This is also compared with >. After the sixth unfinished-in-time report, no instance
         * starts background parsing again, because this class only ever increments that counter.
         */
        private const val BACKGROUND_NOT_FINISHED_LIMIT = 5
        private const val BACKGROUND_NOT_FINISHED_LIMIT_EXCEEDED = "BackgroundNotFinishedLimitExceeded "
        private val BACKGROUND_THREADS_STARTED: AtomicInteger = AtomicInteger()
        private val BACKGROUND_THREAD_NOT_FINISHED_IN_TIME_COUNT: AtomicInteger = AtomicInteger()
    }
    /**
     * Converts milliseconds to seconds, e.g. 1500 ms gives 1.5f; dividing as a Double before
     * narrowing keeps the fraction.
     */
    private fun getDurationAsFloat(): Float = (_durationMs.toDouble() / 1000).toFloat()

    override fun getDuration(): Float = getDurationAsFloat()
    override fun getId(): String = _id

    abstract val _durationMs: Long
    abstract val _customInfo: Map<String, String>
    abstract val _id: String
    abstract val _type: String
    abstract val _source: Source<*>
    private var adId: String? = null
    private var creativeId: String? = null
    override fun getAdId(): String? = adId
    override fun getCreativeId(): String? = creativeId
    override fun setAdId(adId: String?) { this.adId = adId }
    override fun setCreativeId(creativeId: String?) { this.creativeId = creativeId }

    abstract val tinyLogger: TinyLogger

    private var logErrorOrWarnListener: LiveInStreamBreakItem.LogErrorOrWarnListener? = null
    abstract override val jsonCdataPayload: String?
    private var vastInfos: List<VastInfo>?= null
    /**
     * Set on the calling thread just before the thread starts; visitVastInfos reads it to tell
     * whether a background parse was attempted.
     */
    private var startedBackgroundParser = false
    /**
     * Checked by both the background starter and visitVastInfos; while it is false, visitVastInfos
     * parses on the caller's thread.
     */
    protected val parsed = AtomicBoolean(false)
    protected var parseError: String? = null
    protected var parseErrorThrowable: Throwable? = null
    override var omAdId: String? = null
    override var omCreativeId: String? = null

    override fun setLogErrorOrWarnListener(logErrorOrWarnListener: LiveInStreamBreakItem.LogErrorOrWarnListener?) {
        this.logErrorOrWarnListener = logErrorOrWarnListener
    }

    /**
     * The first error wins. visitVastInfos can run parsePayload while the background thread is
     * still parsing, and a later message never replaces an earlier one.
     */
    @Synchronized
    protected fun updateParseError(parseError: String) {
        if (this.parseError == null) {
            this.parseError = parseError
        }
    }


    @Synchronized
    protected fun updateParseErrorThrowable(throwable: Throwable) {
        if (parseErrorThrowable == null) {
            parseErrorThrowable = throwable
        }
    }

    /**
     * Shares the instance lock with the error updates. A stored non-null list is never replaced,
     * but a null argument leaves the slot open for a later call.
     */
    @Synchronized
    fun updateVastInfos(vastInfos: List<VastInfo>?) {
        if (this.vastInfos == null) {
            this.vastInfos = vastInfos
        }
    }

    abstract fun parsePayload()

    /**
     * Returns quietly when the item is already parsed or when either shared counter is over its
     * limit. A second call that gets past those checks throws IllegalStateException.
     */
    fun startParsingPayloadInBackground() {
        if (parsed.get()) {
            return
        }
        //this prevents too many threads to do little work each.
        if (BACKGROUND_THREAD_NOT_FINISHED_IN_TIME_COUNT.get() > BACKGROUND_NOT_FINISHED_LIMIT) {
            return
        }
        if (BACKGROUND_THREADS_STARTED.get() > BACKGROUND_THREAD_LIMIT) {
            logErrorOrWarnListener?.logWarn(
                "EXCESSIVE_PARSING_THREAD_RUNNING BACKGROUND_THREAD_LIMIT $BACKGROUND_THREAD_LIMIT")
            return
        }
        if (startedBackgroundParser) {
            throw IllegalStateException("asked to startParsingMessageDataInBackground twice")
        }
        var r = object:
            SafeRunnable() {
            override fun safeRun() {
                // Incremented here and decremented in finally, so the shared count returns to its
                // earlier value even if parsePayload throws.
                BACKGROUND_THREADS_STARTED.getAndIncrement()
                try {
                    //lowest priority.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                    Log.d(TAG, "started background parsing for:" + id)
                    parsePayload()
                } finally {
                    BACKGROUND_THREADS_STARTED.getAndDecrement()
                    Log.d(TAG, "ended background parsing for:" + id)

                }
            }
        }
        val t = Thread(r)
        // Set before start, so the flag is already true by the time the thread runs.
        startedBackgroundParser = true
        t.start()
    }

    private fun createParsingException(): RuntimeException {
        return RuntimeException("GSON parseError=" + parseErrorThrowable + ". event.id= "
                + id + " creativeId = " + creativeId + " JSON source= " + jsonCdataPayload)
    }

    /**
     * Checking for an error first skips reparsing when an earlier parse already failed.
     */
    override fun visitVastInfos(vastVisitor: VastVisitor) {
        if (parseError != null) {
            vastVisitor.parseError("" + parseError, id, createParsingException())
            return
        }
        if (!parsed.get()) {
            if (startedBackgroundParser) {
                // Each time a visitor outruns the background thread, the shared count grows; past
                // five, startParsingPayloadInBackground stops starting threads in every instance.
                BACKGROUND_THREAD_NOT_FINISHED_IN_TIME_COUNT.getAndIncrement()
                if (BACKGROUND_THREAD_NOT_FINISHED_IN_TIME_COUNT.get() > BACKGROUND_NOT_FINISHED_LIMIT) {
                    logErrorOrWarnListener?.logWarn(
                        "${BACKGROUND_NOT_FINISHED_LIMIT_EXCEEDED}BACKGROUND_NOT_FINISHED_LIMIT" +
                                BACKGROUND_NOT_FINISHED_LIMIT)
                    Log.w(TAG, "No more Background thread parsing since" +
                            "BackgroundThreadNotFinishedInTime count >$BACKGROUND_NOT_FINISHED_LIMIT")
                }
            }
            Log.d(TAG, "started foreground parsing for:" + id)
            // Runs on the visitor's thread and blocks it until parsing returns.
            parsePayload()
        }
        // Rechecked because the foreground parse above may have just recorded an error.
        if (this.parseError != null) {
            vastVisitor.parseError("" + parseError, id, createParsingException())
            return
        }
        // If no list was stored, vastInfos is null and the visitor gets no accept calls.
        vastInfos?.forEach { vastInfo ->
            vastVisitor.accept(vastInfo.verificationScriptURL, vastInfo.vendorKey,
                vastInfo.verificationParameters)
        }
    }

    /**
     * Computes durationAsFloat fresh on each call and includes the raw payload and the parse state
     * in the text.
     */
    override fun toString(): String {
        val durationAsFloat = getDurationAsFloat()

        return "AbstractLiveInStreamBreakItem(_customInfo=$_customInfo, \n" +
            "            _durationMs=$_durationMs, _type='$_type', _source=$_source, \n" +
            "            _id='$_id', tinyLogger=$tinyLogger, \n" +
            "            jsonCdataPayload=$jsonCdataPayload, creativeId=$creativeId, \n" +
            "            vastInfos=$vastInfos, startedBackgroundParser=\n" +
            "            $startedBackgroundParser, parsed=$parsed, parseError=$parseError, \n" +
            "            parseErrorThrowable=$parseErrorThrowable,  adId=$adId, \n" +
            "            logErrorOrWarnListener=$logErrorOrWarnListener, \n" +
            "            durationAsFloat=$durationAsFloat)\n" +
            "            "
    }
}
