// Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here.
package com.facebook;

public enum HttpMethod {
    /**
     * Only GET here, whereas the SDK also has POST and DELETE.
     */
    GET
}
