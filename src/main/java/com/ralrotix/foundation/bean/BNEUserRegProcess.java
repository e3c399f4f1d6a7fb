/*
 * Registration process content: header, message, ordered steps, footer and a nested detail list of
 * the same type, so entries can form a tree.
 */
package com.ralrotix.foundation.bean;

import com.ralrotix.foundation.ERSObject;

import java.util.ArrayList;

public class BNEUserRegProcess extends ERSObject {

    public String headerInfoString;
    public String registrationMsg;
    public ArrayList<String> steps = new ArrayList<String>();
    public String footerInfo;
    public boolean showProfile;
    public ArrayList<BNEUserRegProcess> detail = new ArrayList<BNEUserRegProcess>();
    public String type;
    public String title;
    public String videoUrl;
    public String compName;

}
