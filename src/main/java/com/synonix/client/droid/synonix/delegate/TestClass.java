/*
 * Declares an empty public class with no fields or methods.
 */
package com.synonix.client.droid.synonix.delegate;

public class TestClass {
}
