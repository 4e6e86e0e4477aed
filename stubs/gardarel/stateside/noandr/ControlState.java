/*
 * Stand-in for the state-machine runtime's state (the maker's library is absent), written from its
 * implementations: a state gets each command delivered while the machine is in it, may ask for a
 * transition, and returns the command's result (null for none).
 */
package gardarel.stateside.noandr;

public interface ControlState {

    Object onCommand(Object cmd, CommandExecution commandExecution);
}
