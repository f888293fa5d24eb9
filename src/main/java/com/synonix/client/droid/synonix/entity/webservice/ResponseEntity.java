/*
 * Carries the outcome of a web-service call: the API and tag it answers, the request parameters, a
 * separate map of response parameters, and a ResultEntity. It is built either from the originating
 * RequestEntity, which supplies the API, apiId, tag and parameter map, or directly from an API, a
 * tag and a result. The result, once set, drives isSucess and the error and info accessors.
 */
package com.synonix.client.droid.synonix.entity.webservice;

import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;

import java.util.HashMap;

public class ResponseEntity extends WebServiceCommand {
	
	protected HashMap<String, Object> reqParams = new HashMap<>();
	protected HashMap<String, Object> rspParams = new HashMap<>();
	
	private MizarWebAPI mizarWebAPI;
	
	private ResultEntity result;
	
	// builds the response from its originating request
	public ResponseEntity(RequestEntity mizarRequest) {
		super();
		this.mizarWebAPI = mizarRequest.getMizarWebAPI();
		this.apiId = mizarRequest.getApiId();
		this.tag = mizarRequest.getTag();
		// Takes the request's map itself rather than a copy, so later changes through either
		// object show in both.
		this.reqParams = mizarRequest.getAllReqParams();
	}
	
	/**
	 * apiId stays 0 and reqParams stays empty here; only the API, tag and result are set.
	 */
	public ResponseEntity(MizarWebAPI mizarWebAPI, int tag, ResultEntity result) {
		super();
		this.mizarWebAPI = mizarWebAPI;
		this.tag = tag;
		this.result = result;
	}
	
	public MizarWebAPI getMizarWebAPI() {
		return mizarWebAPI;
	}
	public void setMizarWebAPI(MizarWebAPI mizarWebAPI) {
		this.mizarWebAPI = mizarWebAPI;
	}
	
	// --begin-- req Params
	private void addReqParam(String key, Object value) {
		this.reqParams.put(key, value);
	}
	public Object getReqParam(String key) {
		return this.reqParams.get(key);
	}
	public HashMap<String, Object> getAllReqParams() {
		return this.reqParams;
	}
	public int reqParamsCount() {
		return this.reqParams.size();
	}
	// --end--
	
	// --begin-- rsp Params
	public void addRspParam(String key, Object value) {
		this.rspParams.put(key, value);
	}
	public Object getRspParam(String key) {
		return this.rspParams.get(key);
	}
	public HashMap<String, Object> getAllRspParams() {
		return this.rspParams;
	}
	public int rspParamsCount() {
		return this.rspParams.size();
	}
	// --end--

	// --begin-- rsp result
	public ResultEntity getResult() {
		return result;
	}
	public void setResult(ResultEntity result) {
		this.result = result;
	}
	
	public boolean isSucess() {
		// A missing result counts as failure instead of throwing.
		return this.result != null ? this.result.isSuccess() : false;
	}
	
	public String getErrorMsg() {
		// Returns null when no result is set; otherwise it reads the message of the result's
		// error.
		return this.result != null ? this.result.getError().getMessage() : null;
	}
	
	public String getErrorInfo() {
		return this.result != null ? this.result.getError().toString() : null;
	}
	
	public String getResultInfo() {
		// With no result this returns null itself, not the text "null".
		return this.result != null ? this.result.toString() : null;
	}
	// --end--
	
}
