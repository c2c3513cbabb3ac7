/*
 * Named bag of request parameters. Each typed getter wraps the current map in a new ResponseMap
 * for the lookup.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tools.net.ResponseMap;

import java.util.HashMap;

public final class ParamBundle {
	/**
	 * Keeps the caller's map itself rather than a copy, so later put calls write into that same
	 * map.
	 */
	public final void setParams(HashMap<String, Object> params) {
		this.params = params;
	}

	public final void put(String key, Object object) {
		getParams().put(key, object);
	}
	
	/**
	 * An empty string is passed as the fallback value.
	 */
	public final String getString(String key) {
		return new ResponseMap(getParams()).getString(key, "");
	}
	
	public final Boolean getBoolean(String key) {
		return new ResponseMap(getParams()).getBoolean(key);
		 
	}
	
	public final Integer getInteger(String key) {
		return new ResponseMap(getParams()).getInteger(key);
	}
	
	/**
	 * Recreates an empty map after setParams(null), so put and the getters never see a null map.
	 */
	public final HashMap<String, Object> getParams() {
		if (params == null)
			params = new HashMap<String, Object>();
		return params;
	}

	/**
	 * A null name is accepted here. getName replaces it with an empty string on first read.
	 */
	public ParamBundle(String name) {
		super();
		this.name = name;
	}
	public final String getName() {
		if (name == null)
			name = "";
		return name;
	}
	private String name = "";
	private HashMap<String, Object> params = new HashMap<String, Object>() ;
}
