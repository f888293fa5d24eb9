/*
 * Groups a user's ActivityDto entries under a category name and an Integer category type.
 */
package com.synonix.client.droid.synonix.entity.dto.user;

import com.synonix.client.droid.synonix.entity.dto.activity.ActivityDto;

import java.util.List;

public class UserActivityDto {
    /**
     * The fields and accessors keep the spelling categotry, and that spelling sets the bean
     * property names.
     */
    private String categotryName;
    private Integer categotryType;
    /**
     * Has no default list, unlike the list DTOs that start empty, so getActivities returns null
     * until it is set.
     */
    private List<ActivityDto> activities;

    public String getCategotryName() {
        return categotryName;
    }

    public void setCategotryName(String categotryName) {
        this.categotryName = categotryName;
    }

    public Integer getCategotryType() {
        return categotryType;
    }

    public void setCategotryType(Integer categotryType) {
        this.categotryType = categotryType;
    }

    public List<ActivityDto> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivityDto> activities) {
        this.activities = activities;
    }
}
