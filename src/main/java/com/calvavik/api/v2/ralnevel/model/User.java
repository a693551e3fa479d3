/*
 * Holds a user's profile, filled from cache or network JSON by ParsingManagerJson writing into
 * this instance. A user counts as valid only with a positive id, and both unserialize methods
 * throw when parsing leaves it invalid. Getters return the raw fields, except the birthday, which
 * loses its time of day, and the role, which is mapped from its stored integer.
 */
package com.calvavik.api.v2.ralnevel.model;

import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;
import com.calvavik.api.v2.main.model.AbstractModel;
import com.calvavik.utils_common.ErrorLogger;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class User extends AbstractModel {

    private int id_user;
    private String login;
    private String city;
    private String user_level;
    private String public_description;
    private Date date_add;
    private String zip;
    private int user_role;
    private String address;
    private Gender gender;
    private String first_name;
    private String last_name;
    private String email;
    private Date birthday;
    private String avatar_url;

    // --------------------------------------------- getters and setters ---------------------------------------------

    public String getAddress() {
        return address;
    }

    public String getAvatarUrl() {
        return avatar_url;
    }

    public Date getBirthdayDate() { // delete time part

        Date date = this.birthday;
        if (date == null) {
            return null;
        }

        // Truncates in the Calendar's default time zone and returns a new Date, leaving the stored
        // birthday unchanged. Example: 14:35 on some day becomes 00:00 of that same local day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    public String getCity() {
        return city;
    }

    public Date getDateAdd() {
        return date_add;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return first_name;
    }

    public Gender getGender() {
        return gender;
    }

    @Override
    public Object getIdentifier() {
        return this.id_user;
    }

    public String getLastName() {
        return last_name;
    }

    public String getLogin() {
        return login;
    }

    public String getPublicDescription() {
        return public_description;
    }

    public int getUserId() {
        return this.id_user;
    }

    public UserRole getUserRole() {
        // Maps the raw number by thresholds: below 5 is STANDARD, 5 to 9 is MODERATOR, 10 and
        // above is ADMIN, so 7 gives MODERATOR.
        return UserRole.getUserRole(this.user_role);
    }

    public String getZip() {
        return zip;
    }

    @Override
    public boolean isModelValidAfterParsing() {
        // there must be at least a valid id
        if (this.id_user <= 0) {
            // An id still at the int default of 0, or a negative one, fails here.
            return false;
        }

        return true;
    }

    // --------------------------------------------- autoserialize ---------------------------------------------

    @Override
    public String serializeToCacheData() {

        JSONObject json = new JSONObject();
        ParsingManagerJson.serializeObject(json, this);

        String res = json.toString();
        // Only the fact is logged: the record holds the user's personal details.
        ErrorLogger.logWithSource(this, this.getClass().getSimpleName() + " serialized");

        return res;
    }

    public void setEmail(String email) {
        // Null is rejected, so the email can't be cleared through this method.
        if (email == null) {
            throw new IllegalArgumentException();
        }
        this.email = email;
    }

    @Override
    public void unserializeFromCacheData(String data) throws Exception {

        JSONObject json = new JSONObject(data);
        ParsingManagerJson.unserializeObjectExcludingFields(ParsingMode.CACHE, json, this);
        // The check runs after the parser has written into this instance, so when it throws the
        // fields already hold the parsed values.
        if (!(this.isModelValidAfterParsing())) {
            throw new Exception("Automatic unserializing problem");
        }

    }

    @Override
    public void unserializeFromNetworkData(JSONObject json) throws Exception {

        // Same validity rule as the cache path, applied to data parsed in NETWORK mode.
        ParsingManagerJson.unserializeObjectExcludingFields(ParsingMode.NETWORK, json, this);
        if (!(this.isModelValidAfterParsing())) {
            throw new Exception("Automatic unserializing problem");
        }

    }

}
