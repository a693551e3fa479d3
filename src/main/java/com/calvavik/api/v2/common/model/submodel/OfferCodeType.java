/*
 * Three offer code types, each returning its lowercase name as the JSON value from getJSONValue.
 */
package com.calvavik.api.v2.common.model.submodel;

import com.calvavik.api.v2.main.json.IJsonSerialisableEnum;

public enum OfferCodeType implements IJsonSerialisableEnum
{
	UNIQUE(){public Object getJSONValue() {return "unique";}},	
	MULTIPLE	()	{public Object getJSONValue() {return "multiple";}},	
	NEITHER	()	{public Object getJSONValue() {return "neither";}};
}
