/*
 * Declares an empty utility class with no fields or methods.
 */
package com.ixsatix.olsdk.v3.util;

public class TGResourceUtil {
}
