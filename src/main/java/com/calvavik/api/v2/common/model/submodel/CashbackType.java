/*
 * Cashback types, each with a JSON value from getJSONValue and a display symbol from getDisplay.
 */
package com.calvavik.api.v2.common.model.submodel;

import com.calvavik.api.v2.main.json.IJsonSerialisableEnum;

public enum CashbackType implements IJsonSerialisableEnum
{
	PERCENT()	{public Object getJSONValue() {return "percent";}	public String getDisplay() {return "%";}},	
	EURO()		{public Object getJSONValue() {return "euro";}		public String getDisplay() {return "€";}};
	/**
	 * Abstract, so each new constant must supply its own symbol or the enum will not compile.
	 */
	public abstract String getDisplay();
}
