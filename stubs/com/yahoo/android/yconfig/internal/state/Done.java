/*
 * Stand-in for the remote-config SDK's final state (the maker's library is absent), written from
 * Starting and ConfigManagerImpl: it tells the fetch listener that the fetch finished and, for a
 * mail account's fetch, the account's listener.
 */
package com.yahoo.android.yconfig.internal.state;

import com.yahoo.android.yconfig.internal.FetchCommand;

import gardarel.stateside.noandr.CommandExecution;
import gardarel.stateside.noandr.ControlState;

public class Done implements ControlState {

    @Override
    public Object onCommand(Object cmd, CommandExecution commandExecution) {
        if (!(cmd instanceof FetchCommand)) {
            return null;
        }
        FetchCommand fetchCommand = (FetchCommand) cmd;
        fetchCommand.listener.onFinished();
        if (fetchCommand.mailFetchListener != null) {
            fetchCommand.mailFetchListener.onVariants(fetchCommand.fetcher.getGUID());
        }
        return null;
    }

    @Override
    public String toString() {
        return "DONE";
    }
}
