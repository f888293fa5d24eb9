/*
 * Pairs a UserDto with a session string named SID, set either through the two-argument constructor
 * or through setters after the no-argument one.
 */
package com.synonix.client.droid.synonix.entity.dto.auth;

import com.synonix.client.droid.synonix.entity.dto.user.UserDto;

public class AuthResponse {
    private UserDto user;
    private String SID;

    /**
     * Leaves both fields null.
     */
    public AuthResponse() {
    }

    public AuthResponse(UserDto user, String SID) {
        this.user = user;
        this.SID = SID;
    }

    public UserDto getUser() {
        return user;
    }

    public void setUser(UserDto user) {
        this.user = user;
    }

    public String getSID() {
        return SID;
    }

    public void setSID(String SID) {
        this.SID = SID;
    }
}
