/*
 * Two tag types, each returning its lowercase name as the JSON value from getJSONValue.
 */
package com.calvavik.api.v2.common.model.submodel;

import com.calvavik.api.v2.main.json.IJsonSerialisableEnum;

public enum CloudTagType implements IJsonSerialisableEnum
{
	CATEGORY	(){public Object getJSONValue() {return "category";}},	
	BRAND	()	{public Object getJSONValue() {return "brand";}};
}
