/*
 * Holds one help entry for registration with IDs, links, steps and auth and unauth details, read
 * from JSON.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSObject;
import com.ralrotix.foundation.bean.BNEAuthUnAuth;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EORegistrationHelp extends ERSObject {
    public String appID;
    public String menuID;
    public String id;
    public String url;
    public String videoUrl;
    /**
     * Gson reads either "textDesc" or "title" into this field and writes it back as "textDesc".
     */
    @SerializedName(value="textDesc",alternate = "title")
    public String title;
    public String compName;
    public String iconName;
    public ArrayList<String> steps = new ArrayList<>();
    public BNEAuthUnAuth auth;
    public BNEAuthUnAuth unauth;
}
