// Stand-in for the Facebook SDK's HttpMethod (the real SDK isn't available here): the method of a
// GraphRequest.
package com.facebook;

public enum HttpMethod {
    GET
}
