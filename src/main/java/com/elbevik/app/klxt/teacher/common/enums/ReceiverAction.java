/*
 * Maps five receiver kinds to their action strings, and getEnum finds the kind for a received
 * action.
 */
package com.elbevik.app.klxt.teacher.common.enums;

public enum ReceiverAction {

    ACTION_PUSH {
        @Override
        public String getAction() {
            return "com.elbevik.app.klxt.teacher.action.PushAction";
        }
    },
    ACTION_NOTIFY {
        @Override
        public String getAction() {
            return "com.elbevik.app.klxt.teacher.action.NotifyAction";
        }
    },
    ACTION_BASICDATA {
        @Override
        public String getAction() {
            return "com.elbevik.app.klxt.teacher.action.BasicAction";
        }
    },
    ACTION_HTML5 {
        @Override
        public String getAction() {
            return "com.elbevik.app.klxt.teacher.action.H5BridgeAction";
        }
    },
    ACTION_POLLING {
        @Override
        public String getAction() {
            return "com.elbevik.app.klxt.teacher.action.PollingAction";
        }
    };

    /**
     * Calls equals on each constant's action, so a null action gives null instead of throwing.
     * Matching is exact and case-sensitive, and an unknown action also gives null.
     */
    public static ReceiverAction getEnum(String action) {
        for (ReceiverAction receivedModule : ReceiverAction.values()) {
            if (receivedModule.getAction().equals(action)) {
                return receivedModule;
            }
        }
        return null;
    }

    public abstract String getAction();
}
