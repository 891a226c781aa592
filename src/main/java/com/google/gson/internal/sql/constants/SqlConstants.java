/*
 * Provides six fixed public int constants and no behavior.
 */
package com.google.gson.internal.sql.constants;

/** Holds a fixed set of integer constants. */
public final class SqlConstants {
    /**
     * Compile-time constants are copied into referencing classes, so changing any value needs
     * those classes recompiled.
     */
    public static final int VALUE_1D299058 = 489263192;
    public static final int VALUE_DB4E805A = -615612326;
    public static final int VALUE_D11ED699 = -786508135;
    public static final int VALUE_6CF1C72C = 1827784492;
    public static final int VALUE_0540C725 = 88131365;
    public static final int VALUE_3148F884 = 826865796;
}
