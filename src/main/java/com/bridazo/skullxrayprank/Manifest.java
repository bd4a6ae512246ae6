/*
 * Holds the permission name declared for cloud-to-device messages.
 */
package com.bridazo.skullxrayprank;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.bridazo.skullxrayprank.permission.C2D_MESSAGE";
    }
}
