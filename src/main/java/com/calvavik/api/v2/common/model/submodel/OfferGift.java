/*
 * Holds a gift's detail text, minimum order amount and unknown flag. ParsingManagerJson fills
 * these fields either from a network JSON object or from a cached JSON string, and writes them
 * back into a string for the cache. Both read paths call isModelValidAfterParsing after the fields
 * are filled and throw a plain Exception when it returns false.
 */
package com.calvavik.api.v2.common.model.submodel;

import com.calvavik.api.v2.main.json.IJsonCacheSerialisable;
import com.calvavik.api.v2.main.json.IJsonNetworkParsable;
import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;

import org.json.JSONObject;

public class OfferGift implements IJsonNetworkParsable, IJsonCacheSerialisable
{
	private	boolean	unknown;
	private String	detail;
	private double	min_order_amount;

	public String getDetail() {return detail;}
	public double getMinOrderAmount() {return min_order_amount;}	
	public boolean isUnknown	() {return unknown;}


	//--- Json parsing
	@Override
	public boolean		isModelValidAfterParsing()			{return ! (min_order_amount<0);}

	//--- serialisation
	@Override
	public String 	serializeToCacheData() 															
	{
		JSONObject jo = new JSONObject();
		// ParsingManagerJson copies the fields into jo; unserializeFromCacheData later reads this
		// string back in CACHE mode.
		ParsingManagerJson.serializeObject(jo, this);
		return jo.toString();
	}
	@Override
	public void unserializeFromCacheData(String data) throws Exception 	
	{
		JSONObject jo = new JSONObject(data);
		ParsingManagerJson.unserializeObject(ParsingMode.CACHE, jo, this);

		// A negative min_order_amount is rejected and zero passes; the fields already hold the
		// parsed values when the exception is thrown.
		if(this.isModelValidAfterParsing()==false)
		{
			throw new Exception();
		}
	}
	@Override
	public void unserializeFromNetworkData(JSONObject jo)	throws Exception 
	{
		ParsingManagerJson.unserializeObject(ParsingMode.NETWORK, jo, this);

		if(this.isModelValidAfterParsing()==false)
		{
			throw new Exception();
		}
	}



}
