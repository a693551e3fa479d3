package com.calvavik.api.v2.common.model;

import com.calvavik.api.v2.common.model.submodel.AuthorInfo;
import com.calvavik.api.v2.common.model.submodel.AuthorInfoKey;
import com.calvavik.api.v2.common.model.submodel.OfferCodeFormat;
import com.calvavik.api.v2.common.model.submodel.OfferCodeType;
import com.calvavik.api.v2.common.model.submodel.OfferDiscount;
import com.calvavik.api.v2.common.model.submodel.OfferGift;
import com.calvavik.api.v2.common.model.submodel.OfferKind;
import com.calvavik.api.v2.common.model.submodel.OfferMaxUsageFlag;
import com.calvavik.api.v2.common.model.submodel.OfferShipping;
import com.calvavik.api.v2.common.model.submodel.OfferTarget;
import com.calvavik.api.v2.common.model.submodel.OfferType;
import com.calvavik.api.v2.common.model.submodel.SupportStore;
import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;
import com.calvavik.api.v2.main.model.AbstractModel;
import com.calvavik.api.v2.main.model.ModelReference;

import org.json.JSONObject;

import java.util.Date;

/**
 * An offer (a coupon) of a merchant. Its merchant comes embedded under "Merchant" from the network;
 * it is not kept with the offer in the cache (merchants have their own table). The author info is
 * assigned from the answer's authors_info.
 */
public class BaseCoupon extends AbstractModel {

	private int id_coupon;
	private int id_merchant;
	/** The author of the offer, 0 when none. */
	private int id_user;
	private String title;
	private String description;
	/** The OfferType id. */
	private int type;
	private OfferKind kind;
	private OfferCodeType code_type;
	private OfferCodeFormat code_format;
	private String code;
	private Date date_add;
	private Date date_end_validity;
	private boolean exclusive;
	private boolean verified;
	private boolean connection_needed;
	private int[] tags;
	private OfferDiscount discount;
	private OfferGift gift;
	private OfferShipping shipping;
	private OfferTarget target;
	private OfferMaxUsageFlag max_usage_flag;
	private SupportStore support;
	private ModelReference<BaseMerchant> Merchant;
	private transient AuthorInfo authorInfo;

	public int getCouponId() {
		return id_coupon;
	}

	public int getMerchantId() {
		return id_merchant;
	}

	public BaseMerchant getMerchant() {
		return ModelReference.getModelOrNull(Merchant);
	}

	/** Sets the merchant once; it must be the offer's merchant. */
	public void setMerchantRef(ModelReference<BaseMerchant> merchantRef) {
		Merchant = BaseMerchant.checkedRef(Merchant, merchantRef, id_merchant, "offer " + id_coupon);
	}

	@SuppressWarnings("unchecked")
	public ModelReference<BaseCoupon> getCouponModelReference() {
		return (ModelReference<BaseCoupon>) getModelReference();
	}

	public AuthorInfo getAuthorInfo() {
		return authorInfo;
	}

	public void setAuthorInfo(AuthorInfo authorInfo) {
		this.authorInfo = authorInfo;
	}

	/** Null when the offer has no author. */
	public AuthorInfoKey getAuthorInfoKey() {
		return (id_user > 0 ? new AuthorInfoKey(id_user) : null);
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getTrackingCouponId() {
		return String.valueOf(id_coupon);
	}

	public String getTrackingMerchantId() {
		return String.valueOf(id_merchant);
	}

	/** Null for an unknown type. */
	public OfferType getOfferType() {
		return OfferType.getOfferType(type);
	}

	public OfferKind getOfferKind() {
		return kind;
	}

	public OfferCodeType getCodeType() {
		return code_type;
	}

	public OfferCodeFormat getCodeFormat() {
		return code_format;
	}

	public String getCode() {
		return code;
	}

	public Date getDateAdd() {
		return (date_add == null ? null : new Date(date_add.getTime()));
	}

	public Date getDateEndValidity() {
		return (date_end_validity == null ? null : new Date(date_end_validity.getTime()));
	}

	public int[] getTags() {
		return (tags == null ? new int[0] : tags.clone());
	}

	public OfferDiscount getDiscount() {
		return discount;
	}

	public OfferGift getGift() {
		return gift;
	}

	public OfferShipping getShipping() {
		return shipping;
	}

	public OfferTarget getTarget() {
		return target;
	}

	public OfferMaxUsageFlag getMaxUsageFlag() {
		return max_usage_flag;
	}

	public SupportStore getSupport() {
		return support;
	}

	public boolean isExclusive() {
		return exclusive;
	}

	public boolean isVerified() {
		return verified;
	}

	/** True when only a signed-in user may get the code. */
	public boolean isConnectionNeeded() {
		return connection_needed;
	}

	public boolean isOnline() {
		return kind == OfferKind.ONLINE;
	}

	public boolean isInstore() {
		return kind == OfferKind.INSTORE;
	}

	/** True once the end of validity is past. */
	public boolean isFinished() {
		return date_end_validity != null && date_end_validity.getTime() < System.currentTimeMillis();
	}

	/** True when the offer ends within the given time (and is not finished). */
	public boolean isExpiringSoon(long withinMillis) {
		return date_end_validity != null && !isFinished()
				&& date_end_validity.getTime() - System.currentTimeMillis() <= withinMillis;
	}

	/** True when the offer has started and is not finished. */
	public boolean isAvailableAndValid() {
		return !isFinished() && (date_add == null || date_add.getTime() <= System.currentTimeMillis());
	}

	@Override
	public Object getIdentifier() {
		return id_coupon;
	}

	@Override
	public boolean isModelValidAfterParsing() {
		return id_coupon > 0 && id_merchant > 0;
	}

	@Override
	public String serializeToCacheData() {
		JSONObject json = new JSONObject();
		ParsingManagerJson.serializeObjectExcludingFields(json, this, "Merchant");
		return json.toString();
	}

	@Override
	public void unserializeFromCacheData(String data) throws Exception {
		ParsingManagerJson.unserializeObjectExcludingFields(ParsingMode.CACHE, new JSONObject(data), this, "Merchant");
		checkValidAfterParsing();
	}

	@Override
	public void unserializeFromNetworkData(JSONObject data) throws Exception {
		ParsingManagerJson.unserializeObject(ParsingMode.NETWORK, data, this);
		if (Merchant != null && Merchant.get().getMerchantId() != id_merchant) {
			Merchant = null;
		}
		checkValidAfterParsing();
	}
}
