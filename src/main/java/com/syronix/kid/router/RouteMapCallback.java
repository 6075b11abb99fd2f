/*
 * Lets a collector put path-to-page-class entries into Router's route map.
 */
package com.syronix.kid.router;

import java.util.Map;

public interface RouteMapCallback {
    void fillRoutes(Map<String, Class<?>> routes);
}
