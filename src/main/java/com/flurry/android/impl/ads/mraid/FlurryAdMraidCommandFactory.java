/*
 * Turns an MRAID command name sent from ad JavaScript into a command object bound to its arguments
 * and view. The static create call goes through a lazily built singleton, whose internalCreate
 * looks the name up in the nested enum and switches on the result. Names with no matching case
 * come back as null, so callers must check the result before using it.
 */
package com.flurry.android.impl.ads.mraid;

import com.flurry.android.impl.ads.views.MraidView;

import java.util.Map;

public class FlurryAdMraidCommandFactory {

    private static FlurryAdMraidCommandFactory mFlurryAdMraidCommandFactory;

    private FlurryAdMraidCommandFactory() {
    }

    /**
     * Each call fetches the shared instance and delegates to it, so the result is whatever
     * internalCreate on that instance produces.
     */
    public static FlurryAdMraidCommand create(String rawCommand, Map<String, String> args, MraidView view) {
        return FlurryAdMraidCommandFactory.getInstance().internalCreate(rawCommand, args, view);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; every later call
     * returns that same object.
     */
    public static synchronized FlurryAdMraidCommandFactory getInstance() {
        if (mFlurryAdMraidCommandFactory == null) {
            mFlurryAdMraidCommandFactory = new FlurryAdMraidCommandFactory();
        }
        return mFlurryAdMraidCommandFactory;
    }

    protected FlurryAdMraidCommand internalCreate(String rawCommand, Map<String, String> args, MraidView view) {
        FlurryMraidJavascriptCommand command = FlurryMraidJavascriptCommand.forCommand(rawCommand);
        switch (command) {
            case CLOSE:
                return new FlurryAdMraidCommandClose(args, view);
            case EXPAND:
                return new FlurryAdMraidCommandExpand(args, view);
            case USECUSTOMCLOSE:
                return new FlurryAdMraidCommandUseCustomClose(args, view);
            case OPEN:
                return new FlurryAdMraidCommandOpen(args, view);
            case RESIZE:
                return new FlurryAdMraidCommandResize(args, view);
            case GET_RESIZE_PROPERTIES:
                return new FlurryAdMraidCommandGetResizeProperties(args, view);
            case SET_RESIZE_PROPERTIES:
                return new FlurryAdMraidCommandSetResizeProperties(args, view);
            case GET_CURRENT_POSITION:
            case PLAY_VIDEO:
                return new FlurryAdMraidCommandGetCurrentPosition(args, view);
            case GET_DEFAULT_POSITION:
                return new FlurryAdMraidCommandGetDefaultPosition(args, view);
            case GET_MAX_SIZE:
                return new FlurryAdMraidCommandGetMaxSize(args, view);
            case GET_SCREEN_SIZE:
                return new FlurryAdMraidCommandGetScreenSize(args, view);
            // Reached by addEventListener, getExpandProperties, getPlacementType and by any
            // unknown or null name, all of which produce null.
            default:
                return null;
        }
    }

    /**
     * Maps each JavaScript command name this factory recognises to a constant, with UNSPECIFIED as
     * the fallback for unmatched input.
     */
    enum FlurryMraidJavascriptCommand {
        ADDEVENTLISTENER("addEventListener"),
        CLOSE("close"),
        EXPAND("expand"),
        GETEXPANDPROPERTIES("getExpandProperties"),
        GETPLACEMENTTYPE("getPlacementType"),
        USECUSTOMCLOSE("usecustomclose"),
        OPEN("open"),
        RESIZE("resize"),
        GET_RESIZE_PROPERTIES("getResizeProperties"),
        SET_RESIZE_PROPERTIES("setResizeProperties"),
        PLAY_VIDEO("playVideo"),
        GET_CURRENT_POSITION("getCurrentPosition"),
        GET_DEFAULT_POSITION("getDefaultPosition"),
        GET_MAX_SIZE("getMaxSize"),
        GET_SCREEN_SIZE("getScreenSize"),
        UNSPECIFIED("");

        private String mCommand;

        private FlurryMraidJavascriptCommand(String command) {
            mCommand = command;
        }

        static FlurryMraidJavascriptCommand forCommand(String raw) {
            return fromString(raw);
        }

        /**
         * Scans the constants in declaration order with a case-sensitive equals on the stored
         * name, so "useCustomClose" does not match USECUSTOMCLOSE, whose stored name is all lower
         * case; a null argument matches nothing and yields UNSPECIFIED.
         */
        private static FlurryMraidJavascriptCommand fromString(String command) {
            for (FlurryMraidJavascriptCommand value : FlurryMraidJavascriptCommand.values()) {
                if (value.mCommand.equals(command)) {
                    return value;
                }
            }
            return UNSPECIFIED;
        }

        String getCommand() {
            return mCommand;
        }
    }
}
