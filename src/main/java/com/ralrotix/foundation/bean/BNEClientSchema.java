/*
 * Carries a brand name and its keyword list, the list starting empty rather than null.
 */
package com.ralrotix.foundation.bean;

import com.ralrotix.foundation.ERSObject;

import java.util.ArrayList;

public class BNEClientSchema extends ERSObject {
    public String brandName;
    public ArrayList<String> keywordArray = new ArrayList<String>();
}
