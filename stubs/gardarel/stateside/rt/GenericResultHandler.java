/*
 * Stand-in for the state-machine runtime's reflective result handler (the maker's library is
 * absent), written from Events: it calls the activity's annotated method with the result.
 */
package gardarel.stateside.rt;

import android.app.Activity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GenericResultHandler<T> implements ResultHandler<T> {

    private final Activity activity;
    private final Method method;

    public GenericResultHandler(Activity activity, Method method) {
        this.activity = activity;
        this.method = method;
        this.method.setAccessible(true);
    }

    @Override
    public void handleResult(T result) {
        try {
            if (method.getParameterTypes().length == 0) {
                method.invoke(activity);
            } else {
                method.invoke(activity, result);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
