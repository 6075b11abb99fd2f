/*
 * Looks up an implementation of a service interface at run time through a single shared instance:
 * ServiceLoader is asked for the given interface, and the first provider found is returned.
 */
package com.syronix.airclass.services;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Finds the implementation of a service interface through the Java service loader
 * (META-INF/services); null when the app ships none.
 */
public class ServiceFinderFactory {

    private static final ServiceFinderFactory INSTANCE = new ServiceFinderFactory();

    public static ServiceFinderFactory get() {
        return INSTANCE;
    }

    public Object findService(Class<?> serviceClass) {
        // Each call builds a fresh ServiceLoader, so providers are not cached. When several
        // providers are registered, only the first in iteration order is returned.
        Iterator<?> services = ServiceLoader.load(serviceClass).iterator();
        return services.hasNext() ? services.next() : null;
    }
}
