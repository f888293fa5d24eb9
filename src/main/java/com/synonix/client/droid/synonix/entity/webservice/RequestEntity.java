/*
 * Describes one outgoing web-service call: the MizarWebAPI to invoke, a tag, and a map of request
 * parameters. ResponseEntity later copies the API, apiId, tag and parameter map from it.
 */
package com.synonix.client.droid.synonix.entity.webservice;

import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;

import java.util.HashMap;

public class RequestEntity extends WebServiceCommand {

	protected HashMap<String, Object> reqParams = new HashMap<>();
	
	private MizarWebAPI mizarWebAPI;
	
	public RequestEntity(MizarWebAPI mizarWebAPI, int tag) {
		super();
		this.mizarWebAPI = mizarWebAPI;
		// apiId is not set here and stays 0 unless setApiId is called.
		this.tag = tag;
	}
	
	public MizarWebAPI getMizarWebAPI() {
		return mizarWebAPI;
	}
	public void setMizarWebAPI(MizarWebAPI mizarWebAPI) {
		this.mizarWebAPI = mizarWebAPI;
	}
	
	// --begin-- req Params
	public void addReqParam(String key, Object value) {
		// A repeated key replaces the earlier value.
		this.reqParams.put(key, value);
	}
	public Object getReqParam(String key) {
		return this.reqParams.get(key);
	}
	public HashMap<String, Object> getAllReqParams() {
		// Returns the live map, not a copy, so a ResponseEntity built from this request shares it.
		return this.reqParams;
	}
	public int reqParamsCount() {
		return this.reqParams.size();
	}
	// --end--
}
