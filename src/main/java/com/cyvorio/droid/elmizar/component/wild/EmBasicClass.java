/*
 * Declares an empty class that EmLogedBasicClass extends.
 */
package com.cyvorio.droid.elmizar.component.wild;

public class EmBasicClass {
}
