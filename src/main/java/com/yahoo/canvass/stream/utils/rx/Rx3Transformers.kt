package com.yahoo.canvass.stream.utils.rx

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.CompletableTransformer
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.core.SingleTransformer
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.UnknownHostException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlin.math.pow

/***
 * Singleton in charge of providing all the SchedulersTransformers needed by an RxJava 3 subscription,
 * factoring some boilerplate out of the subscription code and providing us a way of using RxJava 3 in a standard and
 * repeatable manner.
 *
 * It needs to be initialized with an executor through [setExecutor] before use.
 */
object Rx3Transformers {

    /**
     * This retries upstream with delays that grow exponentially. With the defaults (3 retries,
     * base 2), it waits 2, 4 and 8 seconds, and the fourth error is passed downstream.
     */
    @JvmStatic
    fun <T : Any> applyExponentialRetryObservable(
        retryLimit: Int = 3,
        initialDelay: Int = 2
    ): ObservableTransformer<T, T> {
        return ObservableTransformer<T, T> { upstream ->
            applyRetry(retryLimit, initialDelay, upstream)
        }
    }

    /**
     * Provides a transformation that subscribes on the configured executor and observes on the main thread.
     *
     * @return a CompletableTransformer that sets the subscribeOn and observeOn schedulers of a Completable such that
     * the resulting source runs on the executor and provides its results in the main thread
     */
    @JvmStatic
    fun applySchedulersSubscribeOnAsyncObserveOnMainCompletable(): CompletableTransformer {
        // The executor check comes first, so forgetting setExecutor gives an
        // IllegalStateException. The second throw can only happen if the transformer is null
        // although an executor is set.
        if (compositeSpecificExecutor == null) {
            throw IllegalStateException("Must call setExecutor(executor) before invoking applySchedulersSubscribeOnAsyncObserveOnMainCompletable()")
        }
        return completableTransformer
            ?: throw UninitializedPropertyAccessException("lateinit property $SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_COMPLETABLE has not been initialized")
    }

    /**
     * Provides a transformation that subscribes on the configured executor and observes on the main thread.
     *
     * @return an ObservableTransformer that sets the subscribeOn and observeOn schedulers of an Observable such that
     * the resulting source runs on the executor and provides its results in the main thread
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> applySchedulersSubscribeOnAsyncObserveOnMainObservable(): ObservableTransformer<T, T> {
        if (compositeSpecificExecutor == null) {
            throw IllegalStateException("Must call setExecutor(executor) before invoking applySchedulersSubscribeOnAsyncObserveOnMainObservable()")
        }
        // The unchecked cast holds for any T because the transformer only changes schedulers and
        // passes items through unchanged.
        return observableTransformer as? ObservableTransformer<T, T>
            ?: throw UninitializedPropertyAccessException("lateinit property $SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_OBSERVABLE has not been initialized")
    }

    /**
     * Provides a transformation that subscribes on the configured executor and observes on the main thread.
     *
     * @return a SingleTransformer that sets the subscribeOn and observeOn schedulers of a Single such that
     * the resulting source runs on the executor and provides its results in the main thread
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> applySchedulersSubscribeOnAsyncObserveOnMainSingle(): SingleTransformer<T, T> {
        if (compositeSpecificExecutor == null) {
            throw IllegalStateException("Must call setExecutor(executor) before invoking applySchedulersSubscribeOnAsyncObserveOnMainSingle()")
        }
        return singleTransformer as? SingleTransformer<T, T>
            ?: throw UninitializedPropertyAccessException("lateinit property $SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_SINGLE has not been initialized")
    }

    /**
     * This transformer never uses the executor, but it still requires setExecutor, like the async
     * variants.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> applySchedulersSubscribeOnMainObserveOnMainObservable(): ObservableTransformer<T, T> {
        if (compositeSpecificExecutor == null) {
            throw IllegalStateException("Must call setExecutor(executor) before invoking applySchedulersSubscribeOnMainObserveOnMainObservable()")
        }
        // This is a hard cast, unlike the safe casts above. The default transformer is never null.
        return defaultObservableTransformer as ObservableTransformer<T, T>
    }

    private class RetryHandler constructor(
        private val retryLimit: Int,
        private val initialDelay: Int
    ) : Function<Observable<Throwable>, ObservableSource<*>> {

        /**
         * Each error is zipped with its attempt number, from 1 to retryLimit + 1. The extra slot
         * lets the final error reach retryAttempt, which rethrows it. With only retryLimit slots,
         * zip would complete and retryWhen would end the stream silently, without an error.
         */
        override fun apply(errors: Observable<Throwable>): ObservableSource<*> =
            errors
                .zipWith(
                    Observable.range(1, retryLimit + 1),
                    BiFunction<Throwable, Int, Int> { error: Throwable, retryAttempt: Int ->
                        retryAttempt(retryLimit, error, retryAttempt)
                    })
                .flatMap(DelayFunction(initialDelay))


        private fun retryAttempt(
            retryLimit: Int,
            error: Throwable,
            retryAttempt: Int
        ): Int {
            when {
                // A host lookup failure is never retried. It is rethrown on the first attempt.
                error is UnknownHostException -> throw error
                retryAttempt > retryLimit -> throw error
                else -> return retryAttempt
            }
        }

        private class DelayFunction constructor(private val initialDelay: Int) :
            Function<Int, ObservableSource<Long>> {

            override fun apply(retryAttempt: Int): ObservableSource<Long> {
                // The delay is initialDelay^retryAttempt seconds, e.g. base 2 with attempt 3 gives
                // 8 s. A base of 1 always waits 1 s.
                return Observable.timer(
                    initialDelay.toDouble().pow(retryAttempt.toDouble()).toLong(),
                    TimeUnit.SECONDS
                )
            }
        }
    }

    /**
     * retryWhen resubscribes to upstream each time the handler emits, and terminates when the
     * handler errors.
     */
    private fun <T : Any> applyRetry(
        retryLimit: Int,
        initialDelay: Int,
        upstream: Observable<T>
    ): ObservableSource<T> = upstream.retryWhen(RetryHandler(retryLimit, initialDelay))

    /**
     * This is built when the object initializes, using the main thread for both subscribe and
     * observe. It needs no executor.
     */
    private val defaultObservableTransformer: ObservableTransformer<*, *> = AndroidSchedulers.mainThread().let {
        createObservableTransformer<Any>(it, AndroidSchedulers.mainThread())
    }

    private var compositeSpecificExecutor: Executor? = null

    private var completableTransformer: CompletableTransformer? = null
    private var observableTransformer: ObservableTransformer<*, *>? = null
    private var singleTransformer: SingleTransformer<*, *>? = null

    /**
     * The name constants only appear in exception messages.
     */
    private const val SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_COMPLETABLE =
        "SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_COMPLETABLE"

    private const val SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_OBSERVABLE =
        "SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_OBSERVABLE"

    private const val SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_SINGLE =
        "SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_SINGLE"

    /**
     * Method that must be invoked to initialize the Executor.
     * @param executor the executor that will be used as the subscribeOn param for the
     * subscribe-on-async transformations
     */
    @JvmStatic
    fun setExecutor(executor: Executor?) {
        // Passing null clears the executor, so the apply methods throw again. The transformers
        // built from the previous executor are kept but unreachable until a non-null executor is
        // set.
        compositeSpecificExecutor = executor
        if (executor != null) {
            // Each call builds fresh transformers. Each one wraps the executor in its own
            // Scheduler, and all observe on the main thread.
            singleTransformer = createSingleTransformer<Any>(
                Schedulers.from(executor),
                AndroidSchedulers.mainThread()
            )
            observableTransformer = createObservableTransformer<Any>(
                Schedulers.from(executor),
                AndroidSchedulers.mainThread()
            )
            completableTransformer = createCompletableTransformer(
                Schedulers.from(executor),
                AndroidSchedulers.mainThread()
            )
        }
    }

    /**
     * the executor that will be used as the subscribeOn param for the
     * subscribe-on-async transformations
     */
    @JvmStatic
    fun getExecutor(): Executor? = compositeSpecificExecutor

    /**
     * Creates a SingleTransformer using the supplied Schedulers.
     *
     * @param subscribeScheduler The scheduler to use for subscription
     * @param observeScheduler The scheduler to use to observe the subscription
     * @return A SingleTransformer with the supplied schedulers
     */
    private fun <T : Any> createSingleTransformer(
        subscribeScheduler: Scheduler,
        observeScheduler: Scheduler
    ): SingleTransformer<T, T> = SingleTransformer {
        applySchedulersSingle(subscribeScheduler, observeScheduler, it)
    }

    /**
     * Method that abstracts the usage of any given transformation.
     *
     * @param subscribeScheduler The scheduler that the task will be subscribed upon
     * @param observeScheduler The scheduler that the task will be observed upon
     * @param upstream The [Single] upstream source
     * @param <T> Entity type that the given Single receives
     * @return The new [Single]
     */
    private fun <T : Any> applySchedulersSingle(
        subscribeScheduler: Scheduler,
        observeScheduler: Scheduler,
        upstream: Single<T>
    ): SingleSource<T> =
        upstream.subscribeOn(subscribeScheduler).observeOn(observeScheduler)

    /**
     * Creates an ObservableTransformer using the supplied Schedulers.
     *
     * @param subscribeScheduler The scheduler to use for subscription
     * @param observeScheduler The scheduler to use to observe the subscription
     * @return An ObservableTransformer with the supplied schedulers
     */
    private fun <T : Any> createObservableTransformer(
        subscribeScheduler: Scheduler,
        observeScheduler: Scheduler
    ): ObservableTransformer<T, T> = ObservableTransformer {
        applySchedulersObservable(subscribeScheduler, observeScheduler, it)
    }

    /**
     * Method that abstracts the usage of any given transformation.
     * @param subscribeScheduler The scheduler that the task will be subscribed upon
     * @param observeScheduler The scheduler that the task will be observed upon
     * @param upstream The [Observable] upstream source
     * @param <T> Entity type that the given Observable receives
     * @return The new [Observable]
     */
    private fun <T : Any> applySchedulersObservable(
        subscribeScheduler: Scheduler,
        observeScheduler: Scheduler,
        upstream: Observable<T>
    ): ObservableSource<T> =
        upstream.subscribeOn(subscribeScheduler).observeOn(observeScheduler)

    /**
     * Creates a [CompletableTransformer] using the supplied Schedulers.
     *
     * @param subscribeScheduler The scheduler to use for subscription
     * @param observeScheduler The scheduler to use to observe the subscription
     * @return A CompletableTransformer with the supplied schedulers
     */
    private fun createCompletableTransformer(
        subscribeScheduler: Scheduler,
        observeScheduler: Scheduler
    ): CompletableTransformer = CompletableTransformer {
        applySchedulersCompletable(subscribeScheduler, observeScheduler, it)
    }

    /**
     * Method that abstracts the usage of any given transformation.
     * @param subscribeScheduler The scheduler that the task will be subscribed upon
     * @param observeScheduler The scheduler that the task will be observed upon
     * @param upstream The [Completable] upstream source
     * @return The [Completable]
     */
    private fun applySchedulersCompletable(
        subscribeScheduler: Scheduler,
        observeScheduler: Scheduler,
        upstream: Completable
    ): CompletableSource =
        upstream.subscribeOn(subscribeScheduler).observeOn(observeScheduler)
}
