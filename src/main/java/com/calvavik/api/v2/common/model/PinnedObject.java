package com.calvavik.api.v2.common.model;

import com.calvavik.api.v2.common.pinned_object.PinnedObjectModel;
import com.calvavik.api.v2.common.pinned_object.PinnedObjectType;
import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;
import com.calvavik.api.v2.main.model.AbstractModel;
import com.calvavik.api.v2.main.model.ModelReference;

import org.json.JSONObject;

import java.util.Date;

/**
 * A model (an offer or a merchant) the user pinned. The pinned model comes embedded under
 * "Coupon" or "Merchant" (the joins of the request); it is not kept with the pin in the cache.
 */
public class PinnedObject extends AbstractModel {

	private String id_pinned_object;
	private PinnedObjectModel model;
	private int model_id;
	private PinnedObjectType type;
	private Date date_add;
	private transient ModelReference<? extends AbstractModel> pinnedModel;

	private PinnedObject() {
	}

	/** A pin made on the device, before the server knows it. */
	public PinnedObject(AbstractModel pinned, PinnedObjectModel model, PinnedObjectType type) {
		this.model = model;
		this.type = type;
		this.model_id = (Integer) pinned.getIdentifier();
		this.id_pinned_object = model.getJSONValue() + "-" + model_id;
		this.date_add = new Date();
		this.pinnedModel = pinned.getModelReference();
	}

	public PinnedObjectModel getModel() {
		return model;
	}

	public int getModelId() {
		return model_id;
	}

	public PinnedObjectType getType() {
		return type;
	}

	public Date getDateAdd() {
		return date_add;
	}

	public AbstractModel getPinnedModel() {
		return ModelReference.getModelOrNull(pinnedModel);
	}

	/** The pinned offer, or null when the pin is not an offer or the offer is not loaded. */
	public BaseCoupon getPinnedCoupon() {
		AbstractModel pinned = getPinnedModel();
		return (pinned instanceof BaseCoupon ? (BaseCoupon) pinned : null);
	}

	public void setPinnedModelRef(ModelReference<? extends AbstractModel> pinnedModelRef) {
		if (pinnedModelRef == null) {
			throw new IllegalArgumentException();
		}
		this.pinnedModel = pinnedModelRef;
	}

	@Override
	public Object getIdentifier() {
		return id_pinned_object;
	}

	@Override
	public boolean isModelValidAfterParsing() {
		return id_pinned_object != null && model != null && model_id > 0;
	}

	@Override
	public void unserializeFromNetworkData(JSONObject data) throws Exception {
		ParsingManagerJson.unserializeObject(ParsingMode.NETWORK, data, this);
		if (model == PinnedObjectModel.COUPON && data.has("Coupon")) {
			pinnedModel = readPinned(data.optJSONObject("Coupon"), BaseCoupon.class);
		} else if (model == PinnedObjectModel.MERCHANT && data.has("Merchant")) {
			pinnedModel = readPinned(data.optJSONObject("Merchant"), BaseMerchant.class);
		}
		checkValidAfterParsing();
	}

	private static ModelReference<? extends AbstractModel> readPinned(JSONObject json, Class<? extends AbstractModel> modelClass) throws Exception {
		AbstractModel pinned = (AbstractModel) ParsingManagerJson.parseValue(ParsingMode.NETWORK, json, modelClass);
		return (pinned == null ? null : pinned.getModelReference());
	}
}
