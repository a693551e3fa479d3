/*
 * Maps each campaign target constant to its JSON string; OFFER maps to "coupon".
 */
package com.calvavik.api.v2.common.model.submodel;

import com.calvavik.api.v2.main.json.IJsonSerialisableEnum;

public enum CampaignTarget implements IJsonSerialisableEnum
{
	OFFER(){public Object getJSONValue	() {return "coupon";}},
	APP_EVENT()	{public Object getJSONValue	() {return "app_event";}};
}
