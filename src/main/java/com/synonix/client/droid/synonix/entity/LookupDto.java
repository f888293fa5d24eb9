package com.synonix.client.droid.synonix.entity;

/**
 * Lookup value nested in media items (mediaTypeLookup); nothing reads its fields yet.
 */
public class LookupDto {
}
