/*
 * Static holder through which other plugins reach the active service view. The field is volatile
 * so that a registration made on one thread is visible to readers on others.
 */
package com.daltedex.api;

import java.util.Optional;

public final class DalteDexApi {
    private static volatile DalteDexServiceView service;

    private DalteDexApi() {
    }

    public static Optional<DalteDexServiceView> service() {
        return Optional.ofNullable(service);
    }

    public static boolean available() {
        return service != null;
    }

    public static void register(DalteDexServiceView serviceView) {
        service = serviceView;
    }

    /**
     * The identity check stops an outdated instance from clearing a newer registration.
     */
    public static void unregister(DalteDexServiceView serviceView) {
        if (service == serviceView) {
            service = null;
        }
    }
}
