/*
 * Describes the server instances the app can reach: a preferred URL, a list of other UI instances,
 * and a nested redirect record of the same type that supplies either value when this one lacks it.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSObject;
import com.android.foundation.util.FNObjectUtil;

import java.util.ArrayList;
import java.util.Random;

public class ERSInstanceManager extends ERSObject {
    public String noAppLive;
    public String errorMsg;
    public ArrayList<String> OtherUIInstances = new ArrayList<>();
    private String StorePrefferdURL;
    private ERSInstanceManager redirectUrl;
    private ArrayList<String> urlsList= null;

    /**
     * Uses this record's preferred URL, or the redirect record's when this one is empty.
     */
    public String ersAppUrl() {
        return FNObjectUtil.isEmptyStr(StorePrefferdURL)?redirectUrl.StorePrefferdURL:StorePrefferdURL;
    }
    public ArrayList<String> getOtherInstanceUrl(){
        return !isEmpty(OtherUIInstances) ? OtherUIInstances :
                !isEmpty(redirectUrl) ? redirectUrl.OtherUIInstances : new ArrayList<>();
    }
    /**
     * Writes the redirect record too, so ersAppUrl returns the new value whichever record it
     * reads.
     */
    public void updatedStoredPreferedUrl(String url){
          StorePrefferdURL= url;
          if(redirectUrl!=null){
              redirectUrl.StorePrefferdURL = url;
          }
    }
    /**
     * Rebuilds the list on each call: the preferred URL first, then one other instance picked at
     * random, so it holds at most two entries.
     */
    public ArrayList<String> getAllInstancesUrl(){
        urlsList = new ArrayList<>();
        urlsList.add(ersAppUrl());
        if(isNonEmpty(getOtherInstanceUrl())){
            int index = new Random().nextInt(getOtherInstanceUrl().size());
            urlsList.add(getOtherInstanceUrl().get(index));
        }
        return urlsList;
    }
}
