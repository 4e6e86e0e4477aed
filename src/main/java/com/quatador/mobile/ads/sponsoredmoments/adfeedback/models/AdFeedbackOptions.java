package com.quatador.mobile.ads.sponsoredmoments.adfeedback.models;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad feedback config the feedback server returns: the negative feedback choices and the
 * experiment bucket that is reported with each feedback beacon.
 */
public class AdFeedbackOptions {

    public static class Config {
        public List<NegOption> negOptions = new ArrayList<>();
    }

    public Config config = new Config();
    public String bucketId;

    public static AdFeedbackOptions get(String json) {
        AdFeedbackOptions options = new Gson().fromJson(json, AdFeedbackOptions.class);
        if (options.config == null) {
            options.config = new Config();
        }
        if (options.config.negOptions == null) {
            options.config.negOptions = new ArrayList<>();
        }
        return options;
    }
}
