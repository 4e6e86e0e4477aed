/*
 * Bundles what a list row needs to bind: the message, its position, a listener for action icons,
 * stream parameters, a background colour and presence data. Values are collected on the nested
 * Builder, then build() copies them once into this object, which afterwards exposes only getters.
 * The constructor reads the builder's fields through the static getX2 accessors.
 */
package com.yahoo.canvass.stream.data.entity.message;

import com.yahoo.canvass.stream.data.entity.presence.MessagePresence;
import com.yahoo.canvass.stream.external.api.CanvassParams;
import com.yahoo.canvass.stream.ui.view.listener.ActionIconsClickedListener;

/**
 * Object mapping denoting all the data items required for binding a ViewHolder.
 */
public class ViewHolderBindData {

    private Message mMessage;
    private ActionIconsClickedListener mActionIconsClickedListener;
    private int mPosition;
    private CanvassParams mCanvassParams;
    private int mColor;
    private MessagePresence mMessagePresence;

    public Message getMessage() {
        return mMessage;
    }

    public ActionIconsClickedListener getActionIconsClickedListener() {
        return mActionIconsClickedListener;
    }

    public int getPosition() {
        return mPosition;
    }

    public CanvassParams getCanvassParams() {
        return mCanvassParams;
    }

    public int getColor() {
        return mColor;
    }

    public MessagePresence getMessagePresence() {
        return mMessagePresence;
    }

    /**
     * Copies each builder field at call time, so later builder calls do not change this object,
     * although the objects it refers to are shared. Unset values stay null, or 0 for position and
     * colour.
     */
    public ViewHolderBindData(Builder builder) {

        mMessage = Builder.getMessage2(builder);
        mActionIconsClickedListener = Builder.getActionIconsClickedListener2(builder);
        mPosition = Builder.getPosition2(builder);
        mCanvassParams = Builder.getCanvassParams2(builder);
        mColor = Builder.getColor2(builder);
        mMessagePresence = Builder.getMessagePresence2(builder);
    }

    /**
     * Setters return the builder for chaining and may be called in any order or repeatedly, with
     * the last value kept. Nothing is validated, so build() succeeds even with no message set.
     */
    public static class Builder {

        private Message mMessage;
        private ActionIconsClickedListener mActionIconsClickedListener;
        private int mPosition;
        private CanvassParams mCanvassParams;
        private int mColor;
        private MessagePresence mMessagePresence;

        static Message getMessage2(Builder builder) {
            return builder.mMessage;
        }

        static ActionIconsClickedListener getActionIconsClickedListener2(Builder builder) {
            return builder.mActionIconsClickedListener;
        }

        static int getPosition2(Builder builder) {
            return builder.mPosition;
        }

        static CanvassParams getCanvassParams2(Builder builder) {
            return builder.mCanvassParams;
        }

        static int getColor2(Builder builder) {
            return builder.mColor;
        }

        static MessagePresence getMessagePresence2(Builder builder) {
            return builder.mMessagePresence;
        }

        public Builder message(Message message) {
            mMessage = message;
            return this;
        }

        public Builder actionIconsClickedListener(ActionIconsClickedListener
                                                          actionIconsClickedListener) {
            mActionIconsClickedListener = actionIconsClickedListener;
            return this;
        }

        public Builder messagePresence(MessagePresence messagePresence) {
            mMessagePresence = messagePresence;
            return this;
        }

        public Builder position(int position) {
            mPosition = position;
            return this;
        }

        /**
         * Stored as the value getColor returns, and 0 if this is never called.
         */
        public Builder backgroundColor(int color) {
            mColor = color;
            return this;
        }

        public Builder canvassParams(CanvassParams canvassParams) {
            mCanvassParams = canvassParams;
            return this;
        }

        /**
         * Each call creates a new ViewHolderBindData, so one builder can produce several snapshots
         * as values change.
         */
        public ViewHolderBindData build() {
            return new ViewHolderBindData(this);
        }
    }
}
