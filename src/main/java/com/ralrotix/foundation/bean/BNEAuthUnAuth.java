/*
 * Plain holder for three string fields: trainingVideos, crew and others.
 */
package com.ralrotix.foundation.bean;

public class BNEAuthUnAuth {
    public String trainingVideos;
    public String crew;
    public String others;
}
