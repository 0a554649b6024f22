/*
 * Stand-in for the Facebook SDK (sign-in and sharing service), which is not rebuilt here. Only the
 * members this project calls; results are delivered through the registered callbacks.
 */
package com.facebook;

/**
 * Only GET here; the Facebook SDK also has POST and DELETE.
 */
public enum HttpMethod {
    GET
}
