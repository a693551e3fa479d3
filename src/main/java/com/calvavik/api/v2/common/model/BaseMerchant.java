package com.calvavik.api.v2.common.model;

import com.calvavik.api.v2.common.model.submodel.MerchantKind;
import com.calvavik.api.v2.main.model.AbstractModel;
import com.calvavik.api.v2.main.model.ModelReference;

/**
 * A merchant (an online shop or a store).
 */
public class BaseMerchant extends AbstractModel {

	private int id_merchant;
	private String name;
	private MerchantKind kind;
	private String description;
	private String url;
	private String logo;
	private String illustration_top_mobile;
	private int[] tags;
	private Cashback cashback;

	public int getMerchantId() {
		return id_merchant;
	}

	@SuppressWarnings("unchecked")
	public ModelReference<BaseMerchant> getMerchantModelReference() {
		return (ModelReference<BaseMerchant>) getModelReference();
	}

	/**
	 * The merchant reference a model of one merchant keeps: the one it holds already, else the
	 * given one, which must be that merchant's (owner names the model in the error).
	 */
	public static ModelReference<BaseMerchant> checkedRef(ModelReference<BaseMerchant> current,
			ModelReference<BaseMerchant> merchantRef, int merchantId, String owner) {
		if (merchantRef == null) {
			throw new IllegalArgumentException();
		}
		if (current != null) {
			return current;
		}
		if (merchantRef.get().getMerchantId() != merchantId) {
			throw new IllegalStateException("Merchant " + merchantRef.get().getMerchantId() + " is not the merchant of " + owner);
		}
		return merchantRef;
	}

	public String getName() {
		return name;
	}

	public String getTrackingMerchantId() {
		return String.valueOf(id_merchant);
	}

	public MerchantKind getKind() {
		return kind;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	public String getLogo() {
		return logo;
	}

	public String getIllustrationTopMobile() {
		return illustration_top_mobile;
	}

	public int[] getTags() {
		return (tags == null ? new int[0] : tags.clone());
	}

	public boolean hasCashback() {
		return cashback != null;
	}

	/** Null when the merchant offers no cashback. */
	public Cashback getCashback() {
		return cashback;
	}

	@Override
	public Object getIdentifier() {
		return id_merchant;
	}

	@Override
	public boolean isModelValidAfterParsing() {
		return id_merchant > 0;
	}
}
