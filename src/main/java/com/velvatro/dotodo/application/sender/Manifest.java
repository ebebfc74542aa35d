/*
 * Holds the full name of the sender package's C2D_MESSAGE permission as a constant.
 */
package com.velvatro.dotodo.application.sender;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.velvatro.dotodo.application.sender.permission.C2D_MESSAGE";
    }
}
