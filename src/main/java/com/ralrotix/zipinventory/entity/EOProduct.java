/*
 * Product entity carrying just a display name on top of ERSEntityObject.
 */
package com.ralrotix.zipinventory.entity;

import com.ralrotix.foundation.ERSEntityObject;

public class EOProduct extends ERSEntityObject {
    public String name;
}
