/*
 * Checks that CouponUtils groups a merchant's offers by tag and by offer type. Coupons and tags
 * are built from JSON, as network data arrives. Group keys follow the order of the given tags or
 * of the first offer of each type, and each group keeps the offers' input order.
 */
package com.calvavik.utils_common;

import static org.junit.Assert.assertEquals;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.CloudTag;
import com.calvavik.api.v2.common.model.submodel.OfferType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The merchant page's offers grouped by tag and by offer type for its filter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CouponUtilsTest {

    /**
     * The tags argument is inserted as a raw JSON array literal, such as "[10,11]"; the merchant
     * is always 7.
     */
    private static BaseCoupon coupon(int id, int type, String tags) throws Exception {
        BaseCoupon coupon = new BaseCoupon();
        coupon.unserializeFromNetworkData(new JSONObject(
                "{\"id_coupon\":" + id + ",\"id_merchant\":7,\"title\":\"Offer " + id + "\",\"type\":" + type
                        + ",\"tags\":" + tags + "}"));
        return coupon;
    }

    private static CloudTag tag(int id) throws Exception {
        CloudTag tag = new CloudTag();
        tag.unserializeFromNetworkData(new JSONObject("{\"id_tag\":" + id + ",\"name\":\"Tag " + id + "\"}"));
        return tag;
    }

    @Test
    public void offersAreGroupedByEachOfTheirTagsAndByType() throws Exception {
        BaseCoupon first = coupon(1, 1, "[10,11]");
        BaseCoupon second = coupon(2, 2, "[10,12]");
        BaseCoupon third = coupon(3, 1, "[10,12]");
        List<BaseCoupon> offers = Arrays.asList(first, second, third);

        // The tags are given in the order 12, 10, 13, 11; tag 13 has no offer.
        Map<CloudTag, List<BaseCoupon>> byTag = CouponUtils.groupByTag(
                Arrays.asList(tag(12), tag(10), tag(13), tag(11)), offers);
        // Keys follow the given tag order, and tag 13 is left out because no offer carries it.
        assertEquals(Arrays.asList(tag(12), tag(10), tag(11)), Arrays.asList(byTag.keySet().toArray()));
        // A freshly built tag(12) finds the group, so tags are matched by equality, not by
        // instance.
        assertEquals(Arrays.asList(second, third), byTag.get(tag(12)));
        // An offer with several tags appears in each of their groups; tag 10 holds all three.
        assertEquals(offers, byTag.get(tag(10)));
        assertEquals(Arrays.asList(first), byTag.get(tag(11)));

        Map<OfferType, List<BaseCoupon>> byType = CouponUtils.groupByOfferType(offers);
        // Type 1 maps to CODE_PROMO and type 2 to BON_PLAN. CODE_PROMO comes first because the
        // first offer has type 1.
        assertEquals(Arrays.asList(OfferType.CODE_PROMO, OfferType.BON_PLAN), Arrays.asList(byType.keySet().toArray()));
        assertEquals(Arrays.asList(first, third), byType.get(OfferType.CODE_PROMO));
    }
}
