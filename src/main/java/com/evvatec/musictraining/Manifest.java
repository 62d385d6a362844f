/*
 * Holds this app's custom permission name as a string constant.
 */
package com.evvatec.musictraining;

public final class Manifest {
    public final static class permission {
        /**
         * The full permission name, prefixed with this app's package.
         */
        public static final String RECEIVE_MSG = "com.evvatec.musictraining.permission.RECEIVE_MSG";
    }
}
