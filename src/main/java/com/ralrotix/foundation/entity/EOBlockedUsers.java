/*
 * Blocked-user record whose equals serves as a name search.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSEntityObject;

public class EOBlockedUsers extends ERSEntityObject {

    public String name;
    public String objUrl;

    @Override
    public boolean equals(Object searchString)
    {
        String searchStr = searchString.toString().toLowerCase() ;
        return  name.toLowerCase().contains(searchStr) ;
    }

}
