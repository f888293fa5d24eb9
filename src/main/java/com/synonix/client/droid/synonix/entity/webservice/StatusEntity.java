/*
 * Declares an empty class with no fields or methods.
 */
package com.synonix.client.droid.synonix.entity.webservice;

public class StatusEntity {
}
