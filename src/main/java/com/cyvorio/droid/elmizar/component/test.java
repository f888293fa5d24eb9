/*
 * Declares an empty public class named test with no members.
 */
package com.cyvorio.droid.elmizar.component;

public class test {
}
