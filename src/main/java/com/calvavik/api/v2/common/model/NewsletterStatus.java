package com.calvavik.api.v2.common.model;

import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;
import com.calvavik.api.v2.main.model.AbstractModel;

import org.json.JSONObject;

/**
 * Whether an e-mail is signed up to a newsletter. The newsletter id is set by the app from its
 * request.
 */
public class NewsletterStatus extends AbstractModel {

	private boolean result;
	private int newsletterId;

	private NewsletterStatus() {
	}

	public NewsletterStatus(boolean result) {
		this.result = result;
	}

	public boolean getResult() {
		return result;
	}

	public void setNewsletterId(int newsletterId) {
		this.newsletterId = newsletterId;
	}

	@Override
	public Object getIdentifier() {
		return newsletterId;
	}

	@Override
	public boolean isModelValidAfterParsing() {
		return true;
	}

	@Override
	public void unserializeFromNetworkData(JSONObject data) throws Exception {
		ParsingManagerJson.unserializeObjectExcludingFields(ParsingMode.NETWORK, data, this, "newsletterId");
	}
}
