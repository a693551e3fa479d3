package com.calvavik.api.v2.main.json;

/**
 * Where the JSON being read comes from: the network answer or the local cache.
 */
public enum ParsingMode {
	CACHE,
	NETWORK
}
