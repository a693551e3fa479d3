/*
 * Names the three kinds of home section. Each constant gives its JSON string and the model class
 * its section data must have. isCorrectSectionDataClass checks a data object against that class,
 * so a CAMPAIGN section accepts a Campaign or any subclass but rejects a BaseCoupon.
 */
package com.calvavik.api.v2.ralnevel.model;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.CloudCategory;
import com.calvavik.api.v2.main.json.IJsonSerialisableEnum;
import com.calvavik.api.v2.main.model.AbstractModel;

/** Types of sections available. */
public enum MRHomeSectionType implements IJsonSerialisableEnum {

    OFFER {
        @Override
        public Object getJSONValue() {
            return "coupon";
        }

        @Override
        public Class<? extends AbstractModel> getSectionDataClass() {
            return BaseCoupon.class;
        }
    },
    CAMPAIGN {
        @Override
        public Object getJSONValue() {
            return "campaign";
        }

        @Override
        public Class<? extends AbstractModel> getSectionDataClass() {
            return Campaign.class;
        }
    },
    CATEGORY {
        @Override
        public Object getJSONValue() {
            return "category";
        }

        @Override
        public Class<? extends AbstractModel> getSectionDataClass() {
            return CloudCategory.class;
        }
    };

    /**
     * Abstract, so every constant must supply its own data class.
     */
    public abstract Class<? extends AbstractModel> getSectionDataClass();

    public boolean isCorrectSectionDataClass(AbstractModel sectionObject) {
        Class sectionClass = getSectionDataClass();
        // isAssignableFrom accepts subclasses of the expected class; a null sectionObject throws a
        // NullPointerException here.
        return sectionClass.isAssignableFrom(sectionObject.getClass());
    }

}
