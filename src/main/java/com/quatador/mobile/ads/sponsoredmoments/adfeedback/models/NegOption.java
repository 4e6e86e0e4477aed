package com.quatador.mobile.ads.sponsoredmoments.adfeedback.models;

/**
 * One negative feedback choice offered by the ad feedback config: its id and the text shown.
 */
public class NegOption {
    public int id;
    public String value;
}
