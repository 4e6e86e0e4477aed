/*
 * Stand-in for the state-machine runtime's machine (the maker's library is absent), written from
 * its callers: it holds the current state (a "START" state until the first transition), the
 * collaborators registered with it by type, and runs a command through the current state and every
 * transition the states request, one state instance per state class.
 */
package gardarel.stateside.noandr;

import java.util.HashMap;
import java.util.Map;

public class Machine {

    private static final Object START = new Object() {
        @Override
        public String toString() {
            return "START";
        }
    };

    private final Map<Class<?>, Object> collaborators = new HashMap<>();
    private final Map<Class<? extends ControlState>, ControlState> states = new HashMap<>();
    private volatile Object currentState = START;

    public Object getCurrentState() {
        return currentState;
    }

    public synchronized void addCollaborator(Object collaborator) {
        collaborators.put(collaborator.getClass(), collaborator);
    }

    public synchronized <T> T getCollaborator(Class<T> type) {
        Object collaborator = collaborators.get(type);
        if (collaborator == null) {
            for (Object candidate : collaborators.values()) {
                if (type.isInstance(candidate)) {
                    collaborator = candidate;
                    break;
                }
            }
        }
        return type.cast(collaborator);
    }

    /** Enters the given state and delivers the command to it; returns the last state's result. */
    public Object transitionTo(Class<? extends ControlState> stateClass, Object command) {
        Object result = null;
        while (stateClass != null) {
            ControlState state = stateFor(stateClass);
            currentState = state;
            CommandExecution execution = new CommandExecution(this);
            result = state.onCommand(command, execution);
            stateClass = execution.getRequestedState();
            command = execution.getRequestedCommand();
        }
        return result;
    }

    /** Delivers the command to the current state, following the transitions it requests. */
    public Object deliver(Object command) {
        if (!(currentState instanceof ControlState)) {
            return null;
        }
        CommandExecution execution = new CommandExecution(this);
        Object result = ((ControlState) currentState).onCommand(command, execution);
        if (execution.getRequestedState() != null) {
            result = transitionTo(execution.getRequestedState(), execution.getRequestedCommand());
        }
        return result;
    }

    private synchronized ControlState stateFor(Class<? extends ControlState> stateClass) {
        ControlState state = states.get(stateClass);
        if (state == null) {
            try {
                state = stateClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create state " + stateClass, e);
            }
            states.put(stateClass, state);
        }
        return state;
    }
}
