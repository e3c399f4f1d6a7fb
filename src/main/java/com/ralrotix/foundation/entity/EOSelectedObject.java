/*
 * Holds the keys of the current selection as boxed values, so any field can be null when it is
 * unset.
 */
package com.ralrotix.foundation.entity;

public class EOSelectedObject {
    public String suEmail;
    public String empTimeCard;
    public Long ssPK;
    public Long storePK;
    public String storeIdenNo;
    public String storeIdeno;
    public Long userPK;
    public Long scPK;
    public Long scuPK;
    public Long suPK;

    public Boolean isUserLogin;

}
