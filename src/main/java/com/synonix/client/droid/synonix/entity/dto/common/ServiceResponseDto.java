/*
 * Generic service reply carrying an Integer status, an optional java.lang.Error and an untyped
 * payload. The overloaded constructors fill different subsets of these and leave the rest null.
 */
package com.synonix.client.droid.synonix.entity.dto.common;

/**
 * Service响应
 *
 */
public class ServiceResponseDto {
    private Integer status;
    /**
     * Holds a java.lang.Error, not an Exception, so failures from the Exception hierarchy cannot
     * be stored here as they are.
     */
    private java.lang.Error error;
    /**
     * Typed as Object, so readers must cast it to whatever type the service returned.
     */
    private Object serviceResponse;

    public ServiceResponseDto() {
    }

    public ServiceResponseDto(Integer status) {
        this.status = status;
    }

    public ServiceResponseDto(Integer status, Object serviceResponse) {
        this.status = status;
        this.serviceResponse = serviceResponse;
    }

    public ServiceResponseDto(Integer status, java.lang.Error error) {
        this.status = status;
        this.error = error;
    }

    public ServiceResponseDto(Integer status, java.lang.Error error, Object serviceResponse) {
        this.status = status;
        this.error = error;
        this.serviceResponse = serviceResponse;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public java.lang.Error getError() {
        return error;
    }

    public void setError(java.lang.Error error) {
        this.error = error;
    }

    public Object getServiceResponse() {
        return serviceResponse;
    }

    public void setServiceResponse(Object serviceResponse) {
        this.serviceResponse = serviceResponse;
    }
}
