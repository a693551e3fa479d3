package com.calvavik.api.v2.main.parser;

import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnType;
import com.calvavik.api.v2.main.general.responseobject.RMNResponseObjectImmutable;
import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.main.result.ResponseResult;
import com.calvavik.iosadapters.android.content.ContextContainer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a JSON answer: the API's parser reads its metadata (status or error), then each return of
 * the method is read from the response data. An error sets ERROR with the server's code and
 * message on the output; a mandatory return that is missing or invalid makes the parsing fail.
 */
public class ProxyMethodParserDefault implements IProxyMethodParser {

	@Override
	public Map<RMNMethodReturnType, RMNResponseObjectImmutable> parseResponseString(ContextContainer context,
			ProxyBundleOutput bundleOutput, String responseString) throws Exception {
		Map<RMNMethodReturnType, RMNResponseObjectImmutable> result = new HashMap<RMNMethodReturnType, RMNResponseObjectImmutable>();
		IProxyMethodType methodType = bundleOutput.getMethodType();

		JSONObject json = new JSONObject(responseString);
		ResponseResult responseResult = new ResponseResult();
		methodType.getApiType().getResultParser().parseMetadata(responseResult, json);
		if (responseResult.isError()) {
			bundleOutput.setStatus(ProxyBundleOutput.ProxyOutputStatus.ERROR);
			bundleOutput.setError(responseResult.getErrorCode(), responseResult.getErrorMessage());
			return result;
		}

		JSONObject data = responseResult.getResponseData();
		for (RMNMethodReturnType methodReturn : methodType.getReturns()) {
			RMNMethodReturnJSON returnJSON = (RMNMethodReturnJSON) methodReturn;
			Object raw = (data == null ? null : data.opt(returnJSON.getKeyName()));
			if (returnJSON.getName() != null) {
				raw = (raw instanceof JSONObject ? ((JSONObject) raw).opt(returnJSON.getName()) : null);
			}
			Object value = ParsingManagerJson.parseValue(ParsingMode.NETWORK, raw, returnJSON.getType());
			if (value == null) {
				if (returnJSON.isMandatory()) {
					throw new IllegalStateException("Missing or invalid return " + returnJSON + " in " + methodType.getName());
				}
				continue;
			}
			result.put(returnJSON, new RMNResponseObjectImmutable(value));
		}
		bundleOutput.setStatus(ProxyBundleOutput.ProxyOutputStatus.OK);
		return result;
	}
}
