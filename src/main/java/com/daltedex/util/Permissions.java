/*
 * Permission node strings; BYPASS lets canCollect grant other players' private orbs.
 */
package com.daltedex.util;

public final class Permissions {
    public static final String USE = "daltedex.use";
    public static final String RELOAD = "daltedex.reload";
    public static final String ADMIN = "daltedex.admin";
    public static final String BYPASS = "daltedex.bypass";

    private Permissions() {
    }
}
