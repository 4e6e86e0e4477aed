/*
 * Stand-in for the state-machine runtime's registry (the maker's library is absent), written from
 * its callers: one machine and its scheduler per context, with the collaborators registered on it.
 * The first registry made is the root; an activity without its own uses its application's.
 */
package gardarel.stateside.rt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import gardarel.stateside.noandr.Machine;

import java.util.HashMap;
import java.util.Map;

public class Registry {

    private static final Map<Context, Registry> registries = new HashMap<>();
    private static Registry root;

    private final Machine machine = new Machine();
    private final AndroidScheduler scheduler = new AndroidScheduler(machine);
    private final boolean debug;

    private Registry(boolean debug) {
        this.debug = debug;
    }

    public static synchronized Registry init(Context context, boolean debug) {
        Registry registry = registries.get(context);
        if (registry == null) {
            registry = new Registry(debug);
            registries.put(context, registry);
            if (root == null) {
                root = registry;
            }
        }
        return registry;
    }

    public static synchronized void remove(Context context) {
        Registry registry = registries.remove(context);
        if (registry == root) {
            root = null;
        }
    }

    public static synchronized Registry getRoot() {
        return root;
    }

    public static synchronized Registry getIn(Activity activity) {
        Registry registry = registries.get(activity);
        if (registry == null) {
            registry = registries.get(activity.getApplicationContext());
        }
        return registry != null ? registry : root;
    }

    public void register(Object collaborator) {
        if (debug) {
            Log.d("Registry", "register " + collaborator.getClass().getName());
        }
        machine.addCollaborator(collaborator);
    }

    public Machine getMachine() {
        return machine;
    }

    public AndroidScheduler getScheduler() {
        return scheduler;
    }
}
