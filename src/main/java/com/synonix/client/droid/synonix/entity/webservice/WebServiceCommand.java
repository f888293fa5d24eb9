/*
 * Base for request and response objects, holding an API id, a tag and a general map of command
 * parameters. RequestEntity and ResponseEntity extend it and write apiId and tag straight into the
 * protected fields. commandParams is a separate map from their request and response maps and is
 * not copied between them.
 */
package com.synonix.client.droid.synonix.entity.webservice;

import java.util.HashMap;

public class WebServiceCommand {
	
	protected int apiId;
	// the request's tag, carried over to the response to find its originator
	protected int tag;
	
	protected HashMap<String, Object> commandParams = new HashMap<>();
	
	public WebServiceCommand() {
		super();
	}
	
	public WebServiceCommand(int apiId, int tag) {
		super();
		this.apiId = apiId;
		this.tag = tag;
	}

	public int getApiId() {
		return apiId;
	}
	public void setApiId(int apiId) {
		this.apiId = apiId;
	}
	
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	
	// --begin-- Params
	public void addCommandParam(String key, Object value) {
		// As with the other parameter maps, a repeated key overwrites the old value, and
		// getAllCommandParams hands out the live map.
		this.commandParams.put(key, value);
	}
	public Object getCommandParam(String key) {
		return this.commandParams.get(key);
	}
	public HashMap<String, Object> getAllCommandParams() {
		return this.commandParams;
	}
	public int commandParamsCount() {
		return this.commandParams.size();
	}
	// --end--
}
