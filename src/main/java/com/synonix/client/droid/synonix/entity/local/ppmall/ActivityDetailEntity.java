/*
 * Mutable local copy of an activity's id, name and awards, with the same fields and boxed types as
 * ActivityDto, so values can be copied field by field.
 */
package com.synonix.client.droid.synonix.entity.local.ppmall;

public class ActivityDetailEntity {
    private Integer id;
    private String activityName;
    private Double awards;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public Double getAwards() {
        return awards;
    }

    public void setAwards(Double awards) {
        this.awards = awards;
    }
}
