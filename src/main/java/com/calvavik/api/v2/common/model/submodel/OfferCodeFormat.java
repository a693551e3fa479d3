/*
 * Offer code formats and their JSON strings; BAR_CODE maps to "barcode", without the underscore.
 */
package com.calvavik.api.v2.common.model.submodel;

import com.calvavik.api.v2.main.json.IJsonSerialisableEnum;

public enum OfferCodeFormat implements IJsonSerialisableEnum
{
	CLASSIC		(){public Object getJSONValue()	{return "classic";}},
	BAR_CODE	()	{public Object getJSONValue()	{return "barcode";}},
	PICTURE		()	{public Object getJSONValue()	{return "picture";}};
}
