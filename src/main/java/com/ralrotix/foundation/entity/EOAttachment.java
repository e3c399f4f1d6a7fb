/*
 * Attachment record holding file data, name, type, URL and size.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSEntityObject;

public class EOAttachment extends ERSEntityObject
{
    public String data ;
    public String fileName, fileType, url ;
    public long fileSize ;

}
