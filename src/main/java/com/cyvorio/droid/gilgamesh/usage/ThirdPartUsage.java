/*
 * Declares a class with no fields or methods.
 */
package com.cyvorio.droid.gilgamesh.usage;

public class ThirdPartUsage {

}
