/*
 * Names three received module kinds, each returning a fixed module key string and passing a Bundle
 * through getData.
 */
package com.elbevik.app.klxt.teacher.common.enums;

import android.os.Bundle;

public enum ReceivedModule {

    RECV_MUDULE_PUSH_TOKEN {
        @Override
        public String getModule() {
            return "module.push.token";
        }

        // Returns the very Bundle passed in, not a copy, so changes made to the result also change
        // the argument, and null in gives null out.
        @Override
        public Bundle getData(Bundle bundle) {
            return bundle;
        }
    },
    RECV_MUDULE_PUSH_NOTIFICATION {
        @Override
        public String getModule() {
            return "module.push.notification";
        }

        @Override
        public Bundle getData(Bundle bundle) {
            return bundle;
        }
    },
    RECV_MUDULE_NAV {
        @Override
        public String getModule() {
            return "module.nav";
        }

        @Override
        public Bundle getData(Bundle bundle) {
            return bundle;
        }
    };

    public abstract String getModule();

    public abstract Bundle getData(Bundle bundle);
}
