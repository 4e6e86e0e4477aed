/*
 * Turns a Retrofit Call into the RxJava 3 type that a service method declares, with every choice
 * fixed by flags passed at construction. adapt builds a source observable over the call, may wrap
 * it to emit a Result or only the body, applies the scheduler, then converts it.
 */
package retrofit2.adapter.rxjava3;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

import retrofit2.Call;
import retrofit2.CallAdapter;

final class RxJava3CallAdapter<R> implements CallAdapter<R, Object> {
  /**
   * Reported to Retrofit through responseType() as the type its converter should produce.
   */
  private final Type responseType;
  private final @Nullable Scheduler scheduler;
  private final boolean isAsync;
  private final boolean isResult;
  private final boolean isBody;
  private final boolean isFlowable;
  private final boolean isSingle;
  private final boolean isMaybe;
  private final boolean isCompletable;

  RxJava3CallAdapter(
      Type responseType,
      @Nullable Scheduler scheduler,
      boolean isAsync,
      boolean isResult,
      boolean isBody,
      boolean isFlowable,
      boolean isSingle,
      boolean isMaybe,
      boolean isCompletable) {
    this.responseType = responseType;
    this.scheduler = scheduler;
    this.isAsync = isAsync;
    this.isResult = isResult;
    this.isBody = isBody;
    this.isFlowable = isFlowable;
    this.isSingle = isSingle;
    this.isMaybe = isMaybe;
    this.isCompletable = isCompletable;
  }

  @Override public Type responseType() {
    return responseType;
  }

  /**
   * isFlowable, isSingle, isMaybe and isCompletable are checked in that order, so only the first one
   * set decides the return type. With none set, the observable goes through RxJavaPlugins.onAssembly.
   */
  @Override public Object adapt(Call<R> call) {
    // isAsync alone picks which of the two source observables wraps the call.
    Observable responseObservable = isAsync
        ? new CallEnqueueObservable<>(call)
        : new CallExecuteObservable<>(call);

    Observable observable;
    // isResult is checked before isBody, so when both are set only ResultObservable wraps the stream.
    if (isResult) {
      observable = new ResultObservable<>(responseObservable);
    } else if (isBody) {
      observable = new BodyObservable<>(responseObservable);
    } else {
      observable = responseObservable;
    }

    // subscribeOn is applied before the conversion below, so the scheduler holds for whichever
    // type is returned.
    if (scheduler != null) {
      observable = observable.subscribeOn(scheduler);
    }

    if (isFlowable) {
      // LATEST keeps only the newest item when the subscriber has not requested more.
      return observable.toFlowable(BackpressureStrategy.LATEST);
    }
    if (isSingle) {
      // singleOrError signals an error on an empty stream, whereas singleElement below completes
      // empty; ignoreElements keeps only completion or error.
      return observable.singleOrError();
    }
    if (isMaybe) {
      return observable.singleElement();
    }
    if (isCompletable) {
      return observable.ignoreElements();
    }
    return RxJavaPlugins.onAssembly(observable);
  }
}
