/*
 * Stand-in for the state-machine runtime's view of one command delivery (the maker's library is
 * absent), written from the states that use it: the system with its collaborators, and the
 * transition a state asks for. The machine enters the requested state after the current state has
 * returned and delivers the given command to it.
 */
package gardarel.stateside.noandr;

public class CommandExecution {

    private final Machine system;
    private Class<? extends ControlState> requestedState;
    private Object requestedCommand;

    CommandExecution(Machine system) {
        this.system = system;
    }

    public Machine getSystem() {
        return system;
    }

    public void requestTransitionTo(Class<? extends ControlState> state, Object command) {
        requestedState = state;
        requestedCommand = command;
    }

    Class<? extends ControlState> getRequestedState() {
        return requestedState;
    }

    Object getRequestedCommand() {
        return requestedCommand;
    }
}
