/*
 * Callback through which MizarWebService hands back each request's ResponseEntity, success or
 * failure.
 */
package com.synonix.client.droid.synonix.service.webservice;

import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;

/*
 * return callback listener
 */
public interface OnMizarWebServiceReturnListener {
    void OnServiceReturn(ResponseEntity result);
}
