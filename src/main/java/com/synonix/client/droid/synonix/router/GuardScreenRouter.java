/*
 * Empty router class that adds no members to EmLogedBasicClass.
 */
package com.synonix.client.droid.synonix.router;

import com.cyvorio.droid.elmizar.component.wild.EmLogedBasicClass;

public class GuardScreenRouter extends EmLogedBasicClass{

}
