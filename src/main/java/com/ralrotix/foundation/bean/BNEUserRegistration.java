/*
 * Plain registration record covering identity, store, address, contact, location and status
 * fields. Three fields carry Gson name mappings so that two JSON spellings map onto one field.
 * Apart from that mapping, the class only stores data.
 */
package com.ralrotix.foundation.bean;

import com.ralrotix.foundation.ERSObject;
import com.google.gson.annotations.SerializedName;

public class BNEUserRegistration extends ERSObject {

    /**
     * Gson writes "storeNumber" and reads either "storeNumber" or "idenNo"; the address and schema
     * fields below follow the same pattern.
     */
    @SerializedName(value = "storeNumber", alternate = {"idenNo"})
    public String idenNo;

    @SerializedName(value = "storeAddress", alternate = {"address"})
    public String address;

    @SerializedName(value = "schemaName",alternate = "schema")
    public String schema;
    public String city;
    public String empID;
    public String userID;
    public String firstName;
    public String middleName;
    public String lastName;
    public String brandName;
    public String zipCode;
    public String timecard;
    public String contactNumber;
    public String emailID;
    public String timezone;
    public String isdCode;
    public String status;
    public String latitude;
    public String longitude;
    public String siteName;
    public String formattedAddress;
    public String googlePlaceID;
    public String failureKeys;
    public String tempAddress;

}
