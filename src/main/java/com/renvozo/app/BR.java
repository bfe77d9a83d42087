/*
 * Holds binding variable ids; only the catch-all _all exists, at zero.
 */
package com.renvozo.app;

public class BR {
    public static final int _all = 0;
}
