/*
 * Declares an empty public class with no fields or methods.
 */
package com.ec.gxt_mem.util;

public class WebJavaScriptInterface {
}
