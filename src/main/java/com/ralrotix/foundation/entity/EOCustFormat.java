/*
 * Holds a customer's display patterns for dates, times, names, phones and currency; getCode()
 * returns "US" when the code is empty or equals "others" ignoring case.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSEntityObject;

import java.util.Locale;

public class EOCustFormat extends ERSEntityObject {

  public String dateFormat;
  public String nameFormat;
  public String timeFormat;
  public String shortFormat;
  public String shortFormat1;
  public String tempFormat;
  public String currencyFormat;
  public String code;
  public String phoneFormat; // to format phone number

  public EOCustFormat() {
    super();
  }

  public String getCode() {
    return ( isNonEmptyStr(code) && !code.toLowerCase(Locale.ENGLISH).equals("others") ) ? code : "US";
  }
}
