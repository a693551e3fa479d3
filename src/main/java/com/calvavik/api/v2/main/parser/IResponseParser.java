/*
 * A parser that fills a ResponseResult from a JSON metadata object.
 */
package com.calvavik.api.v2.main.parser;

import com.calvavik.api.v2.main.result.ResponseResult;

import org.json.JSONObject;

public interface IResponseParser {

	void parseMetadata(ResponseResult result, JSONObject jMetadata);

}
