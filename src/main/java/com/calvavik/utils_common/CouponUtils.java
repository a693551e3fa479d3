package com.calvavik.utils_common;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.CloudTag;
import com.calvavik.api.v2.common.model.submodel.OfferType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups offers for the filters and the tag sections.
 */
public final class CouponUtils {

    private CouponUtils() {
    }

    /**
     * The offers by offer type, the types in the order their first offer comes. Offers without a
     * type are left out.
     */
    public static Map<OfferType, List<BaseCoupon>> groupByOfferType(List<BaseCoupon> coupons) {
        Map<OfferType, List<BaseCoupon>> groups = new LinkedHashMap<>();
        for (BaseCoupon coupon : coupons) {
            OfferType type = coupon.getOfferType();
            if (type == null) {
                continue;
            }
            List<BaseCoupon> group = groups.get(type);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(type, group);
            }
            group.add(coupon);
        }
        return groups;
    }

    /**
     * The offers carrying each tag, the tags in the given order. An offer with several tags is in
     * each of their groups; a tag that no offer carries is left out.
     */
    public static Map<CloudTag, List<BaseCoupon>> groupByTag(List<CloudTag> tags, List<BaseCoupon> coupons) {
        Map<CloudTag, List<BaseCoupon>> groups = new LinkedHashMap<>();
        for (CloudTag tag : tags) {
            List<BaseCoupon> group = new ArrayList<>();
            for (BaseCoupon coupon : coupons) {
                if (coupon.getTags() == null) {
                    continue;
                }
                for (int tagId : coupon.getTags()) {
                    if (tagId == tag.getTagId()) {
                        group.add(coupon);
                        break;
                    }
                }
            }
            if (!group.isEmpty()) {
                groups.put(tag, group);
            }
        }
        return groups;
    }
}
