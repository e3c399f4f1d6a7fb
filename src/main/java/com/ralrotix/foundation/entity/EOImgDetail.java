/*
 * Holds an image reference with its URLs, a save number and the name of the entity it belongs to.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSEntityObject;

public class EOImgDetail extends ERSEntityObject {
    public String url;
    public String imgUrl;
    public long saveNo;
    public String entityName;
}
