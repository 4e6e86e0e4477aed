/*
 * Stand-in for the state-machine runtime's result callback (the maker's library is absent),
 * written from its callers: it gets what the state that handled a command returned.
 */
package gardarel.stateside.rt;

public interface ResultHandler<T> {

    void handleResult(T result);
}
