/*
 * Keeps the C2D_MESSAGE permission name as a constant for code use.
 */
package com.DradaRo;

public final class Manifest {
    public final static class permission {
        public final static java.lang.String C2D_MESSAGE = "com.DradaRo.permission.C2D_MESSAGE";

    }
}
