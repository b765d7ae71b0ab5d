/*
 * Install attribution values: source and campaign strings, organic and first-launch flags, an
 * install time and a raw key-value map. Instances come either from the Builder, which hands itself
 * to the private constructor, or from the public no-argument constructor, which leaves every field
 * at its default. There are no setters, and the raw map is copied when the object is built and
 * exposed only as a read-only view.
 */
package com.norvovex.sdk.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AttributionData {
    private String source;
    private String mediaSource;
    private String campaign;
    private String adset;
    private String ad;
    private String afStatus;
    private boolean organic;
    private boolean firstLaunch;
    private long installTimeMs;
    private Map<String, Object> rawData;

    /**
     * Copies the builder's map into a new HashMap, so later changes to the map given to
     * Builder.rawData do not reach this object; a null map becomes an empty one. The copy is
     * shallow, so mutable values inside the map are still shared.
     */
    private AttributionData(Builder builder) {
        this.source = builder.source;
        this.mediaSource = builder.mediaSource;
        this.campaign = builder.campaign;
        this.adset = builder.adset;
        this.ad = builder.ad;
        this.afStatus = builder.afStatus;
        this.organic = builder.organic;
        this.firstLaunch = builder.firstLaunch;
        this.installTimeMs = builder.installTimeMs;
        this.rawData = builder.rawData != null ? new HashMap<>(builder.rawData) : new HashMap<>();
    }

    /**
     * Gives null strings, false flags, an install time of 0 and an empty raw map.
     */
    public AttributionData() {
        this.rawData = new HashMap<>();
    }

    public String getAd() {
        return ad;
    }

    public String getAdset() {
        return adset;
    }

    public String getAfStatus() {
        return afStatus;
    }

    public String getCampaign() {
        return campaign;
    }

    public long getInstallTimeMs() {
        return installTimeMs;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    /**
     * Both constructors assign rawData, so the null branch only covers a field that was never set.
     * The suppression is for the raw Collections.EMPTY_MAP.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getRawData() {
        // The view tracks the internal map but rejects writes with UnsupportedOperationException.
        return rawData != null ? Collections.unmodifiableMap(rawData) : Collections.EMPTY_MAP;
    }

    public String getSource() {
        return source;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public boolean isOrganic() {
        return organic;
    }

    /**
     * Fields start as null, false and 0. Each setter returns the builder for chaining, and build
     * can be called repeatedly, with each call giving a separate object that holds its own map
     * copy.
     */
    public static class Builder {
        private String source;
        private String mediaSource;
        private String campaign;
        private String adset;
        private String ad;
        private String afStatus;
        private boolean organic;
        private boolean firstLaunch;
        private long installTimeMs;
        private Map<String, Object> rawData;

        public Builder ad(String ad) {
            this.ad = ad;
            return this;
        }

        public Builder adset(String adset) {
            this.adset = adset;
            return this;
        }

        public Builder afStatus(String afStatus) {
            this.afStatus = afStatus;
            return this;
        }

        public AttributionData build() {
            return new AttributionData(this);
        }

        public Builder campaign(String campaign) {
            this.campaign = campaign;
            return this;
        }

        public Builder firstLaunch(boolean firstLaunch) {
            this.firstLaunch = firstLaunch;
            return this;
        }

        public Builder installTimeMs(long installTimeMs) {
            this.installTimeMs = installTimeMs;
            return this;
        }

        public Builder mediaSource(String mediaSource) {
            this.mediaSource = mediaSource;
            return this;
        }

        public Builder organic(boolean organic) {
            this.organic = organic;
            return this;
        }

        /**
         * Stores only the reference. The copy happens in build, so edits made to the map before
         * build are included.
         */
        public Builder rawData(Map<String, Object> rawData) {
            this.rawData = rawData;
            return this;
        }

        public Builder source(String source) {
            this.source = source;
            return this;
        }
    }
}
