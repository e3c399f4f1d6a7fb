package com.android.foundation;

/**
 * Base class of entities stored on the server under a numeric primary key; 0 means not saved yet.
 */
public class FNEntityObject extends FNObject {

    /**
     * Public so JSON and objectMap() read it. primaryKey() returns it boxed as a Long unless
     * overridden.
     */
    public long primaryKey;
    /** Selection in a list; screen state only, so it is not sent or parcelled. */
    private transient boolean isSelected;

    /**
     * The key that identifies the entity; subclasses may use another field, e.g. an e-mail.
     */
    public Object primaryKey() {
        return primaryKey;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean pSelected) {
        isSelected = pSelected;
    }
}
