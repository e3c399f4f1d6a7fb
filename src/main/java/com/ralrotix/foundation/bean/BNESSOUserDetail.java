/*
 * Holds an initially empty list of SSO user details together with a route URL string.
 */
package com.ralrotix.foundation.bean;

import com.ralrotix.foundation.ERSObject;
import com.ralrotix.foundation.entity.SSOUserDetail;

import java.util.ArrayList;

public class BNESSOUserDetail extends ERSObject {
    public ArrayList<SSOUserDetail> userDetailArray = new ArrayList<SSOUserDetail>();
    public String routeUrl;

}
