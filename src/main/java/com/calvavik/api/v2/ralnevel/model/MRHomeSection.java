package com.calvavik.api.v2.ralnevel.model;

import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;
import com.calvavik.api.v2.main.model.AbstractModel;
import com.calvavik.api.v2.main.model.ModelReference;
import com.calvavik.utils_common.ErrorLogger;

import org.json.JSONObject;

/**
 * Representation of a section of the home page. Basically a wrapper for an object section type and
 * additional data relevant to this section.
 **/
public class MRHomeSection extends AbstractModel {

    /**
     * Type of section.
     * Must not be modified except during parsing or serialization.
     */
    private MRHomeSectionType type;

    /**
     * ID of the data relevant for this section.
     * Equals 0 if no data.
     * Must not be modified except during parsing or serialization.
     */
    private int dataId;

    /**
     * Reference object of the data relevant for this section .
     * Its value depends on the type of this section :
     * {@link MRHomeSectionType#OFFER}: BaseCoupon
     * {@link MRHomeSectionType#CAMPAIGN}: Campaign
     * {@link MRHomeSectionType#CATEGORY}: CloudCategory
     * Null if no data.
     * Must not be modified except during parsing or serialization.
     */
    private ModelReference<? extends AbstractModel> dataRef;

    /**
     * @return The object for data of the section.<br>
     * Possible value type:
     * {@link MRHomeSectionType#OFFER} > BaseCoupon model
     * {@link MRHomeSectionType#CAMPAIGN} > Campaign model
     * {@link MRHomeSectionType#CATEGORY} > CloudCategory model
     * Null if not defined for this section.
     */
    public AbstractModel getData() {
        // Null when no data reference has been set.
        return ModelReference.getModelOrNull(dataRef);
    }

    /**
     * @return The generic reference to an object holding the data for this section.
     * Can be null.
     */
    public ModelReference<? extends AbstractModel> getDataRef() {
        return dataRef;
    }

    /**
     * The type and the data id: an offer, a campaign and a category may share a data id.
     */
    @Override
    public Object getIdentifier() {
        return type + ":" + dataId;
    }

    /**
     * @return The id of the section's data (0 until a data object supplies it).
     */
    public int getDataId() {
        return dataId;
    }

    /**
     * @return Type of section.
     */
    public MRHomeSectionType getType() {
        return type;
    }

    /**
     * @return If this section has additional data ({@link #getDataRef()} != null).
     */
    public boolean hasData() {
        return dataRef != null;
    }

    /**
     * Validation the model after parsing.
     * @return True if the model is valid.
     */
    @Override
    public boolean isModelValidAfterParsing() {
        // dataId is filled only from the data object. A section whose data is missing, or whose
        // type is unknown, therefore fails here.
        return (type != null && dataId > 0);
    }

    /**
     * Serialize the object using a JSONObject.
     *
     * @return The JSON string representing the object.
     */
    @Override
    public String serializeToCacheData() {
        JSONObject jsonObj = new JSONObject();
        // Only the data reference is dropped. dataId stays in the cache, so a restored section
        // passes validation but needs setDataRef before getData returns anything.
        ParsingManagerJson.serializeObjectExcludingFields(jsonObj, this, "dataRef");
        String result = jsonObj.toString();
        ErrorLogger.debug(this, this.getClass().getSimpleName() + " serialized :\n" + result);
        return result;
    }

    /**
     * Setter used to assign value to {@link #dataRef}.
     *
     * @throws IllegalArgumentException If the section has no type, <code>dataRef</code> is null or the data has not a Class matching the section's type.
     */
    public void setDataRef(ModelReference<? extends AbstractModel> dataRef) {

        // Order matters: a missing type throws first, an already set reference is then ignored
        // with a warning, and only after that does a null argument throw.
        if (type == null) {
            throw new IllegalArgumentException("Can't assign a data to a section without type");
        }

        if (this.dataRef != null) {
            ErrorLogger.warn(this, "Try to set the data of a HomeSection but the data has already been set.");
            return;
        }

        if (dataRef == null) {
            throw new IllegalArgumentException();
        }

        // Instances of subclasses of the expected class are accepted as well.
        if (!type.isCorrectSectionDataClass(dataRef.get())) {
            throw new IllegalArgumentException("Can't assign a data to a section without type");
        }
        else {
            this.dataRef = dataRef;
            // The cast needs an Integer identifier. Any other identifier type throws
            // ClassCastException after dataRef has already been assigned.
            this.dataId = (int)dataRef.get().getIdentifier();
        }
    }

    /**
     * Unserialize the object using a JSONObject.
     *
     * @param data The JSON string representing
     *             the data to use to construct the object.
     */
    @Override
    public void unserializeFromCacheData(String data) throws Exception {
        JSONObject jsonObj = new JSONObject(data);
        ParsingManagerJson.unserializeObjectExcludingFields(ParsingMode.CACHE, jsonObj, this, "dataRef");
        if (!isModelValidAfterParsing()) {
            throw new Exception("Automatic unserializing problem");
        }
    }

    /** Use the network serialized object to create the model.
     * @param data The Network object.
     * @throws Exception Throw an exception if parsing is a failure.
     */
    @Override
    public void unserializeFromNetworkData(JSONObject data) throws Exception {
        // dataId is not read directly; it is derived below from the parsed data object.
        ParsingManagerJson.unserializeObjectExcludingFields(ParsingMode.NETWORK, data, this,
                "dataId", "dataRef");

        // The type decides which class the "data" field is parsed into, so without a type the data
        // is skipped.
        if (type != null) {
            ParsingManagerJson.unserializeField(ParsingMode.NETWORK, data, "data",
                    this, "dataRef", (Class) type.getSectionDataClass());
            // No parsed data leaves dataId at 0, which validation then rejects.
            if (dataRef != null) {
                this.dataId = (int) dataRef.get().getIdentifier();
            }
        }

        if (!isModelValidAfterParsing()) {
            throw new Exception("Automatic unserializing problem");
        }
    }

}
