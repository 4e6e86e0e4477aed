/*
 * Stand-in for the state-machine runtime's scheduler (the maker's library is absent), written from
 * its callers: commands run through the machine one at a time on the scheduler's own thread, and a
 * result handler gets the result on the main thread.
 */
package gardarel.stateside.rt;

import android.os.Handler;
import android.os.Looper;

import gardarel.stateside.noandr.ControlState;
import gardarel.stateside.noandr.Machine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AndroidScheduler {

    private final Machine machine;
    private final ExecutorService thread = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    AndroidScheduler(Machine machine) {
        this.machine = machine;
    }

    /** Puts the machine into the given state and delivers the command to it. */
    public <T> void setStateDeliverCommand(final Class<? extends ControlState> state, final Object command,
                                           final ResultHandler<T> resultHandler) {
        thread.execute(new Runnable() {
            @Override
            public void run() {
                post(machine.transitionTo(state, command), resultHandler);
            }
        });
    }

    /** Delivers the command to the machine's current state. */
    public <T> void deliverCommand(final Object command, final ResultHandler<T> resultHandler) {
        thread.execute(new Runnable() {
            @Override
            public void run() {
                post(machine.deliver(command), resultHandler);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void post(final Object result, final ResultHandler<T> resultHandler) {
        if (resultHandler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                resultHandler.handleResult((T) result);
            }
        });
    }
}
