package retrofit2.adapter.rxjava3;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

import retrofit2.Call;
import retrofit2.CallAdapter;

final class e<R> implements CallAdapter<R, Object> {
  private final Type a;
  private final @Nullable Scheduler b;
  private final boolean c;
  private final boolean d;
  private final boolean e;
  private final boolean f;
  private final boolean g;
  private final boolean h;
  private final boolean i;

  e(
      Type a,
      @Nullable Scheduler b,
      boolean c,
      boolean d,
      boolean e1,
      boolean f,
      boolean g,
      boolean h,
      boolean i) {
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e1;
    this.f = f;
    this.g = g;
    this.h = h;
    this.i = i;
  }

  @Override public Type responseType() {
    return a;
  }

  /**
   * Flags f, g, h and i are checked in that order, so only the first one set decides the return
   * type. With none set, the observable goes through RxJavaPlugins.onAssembly.
   */
  @Override public Object adapt(Call<R> call) {
    Observable responseObservable = c
        ? new CallEnqueueObservable<>(call)
        : new CallExecuteObservable<>(call);

    Observable observable;
    // d is checked before e, so when both are set only ResultObservable wraps the stream.
    if (d) {
      observable = new ResultObservable<>(responseObservable);
    } else if (e) {
      observable = new BodyObservable<>(responseObservable);
    } else {
      observable = responseObservable;
    }

    // A null scheduler leaves subscription on the thread that subscribes.
    if (b != null) {
      observable = observable.subscribeOn(b);
    }

    if (f) {
      // LATEST keeps only the newest item while downstream lags.
      return observable.toFlowable(BackpressureStrategy.LATEST);
    }
    if (g) {
      return observable.singleOrError();
    }
    if (h) {
      return observable.singleElement();
    }
    if (i) {
      return observable.ignoreElements();
    }
    return RxJavaPlugins.onAssembly(observable);
  }
}
