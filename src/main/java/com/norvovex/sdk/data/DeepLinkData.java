/*
 * Deep-link payload holding a URI, source, campaign, link value, a deferred flag and a raw
 * key-value map. It is built through its Builder or left empty by the no-argument constructor, and
 * it has no setters. The raw map is copied at build time and exposed read-only, and getSubValue
 * reads numbered entries out of it.
 */
package com.norvovex.sdk.data;

import com.norvovex.sdk.StringDecoder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DeepLinkData {
    private String source;
    private String campaign;
    private String deepLinkValue;
    private boolean deferred;
    private String uri;
    private Map<String, Object> rawData;

    /**
     * Shallow copy of the builder's map; a null map gives an empty one.
     */
    private DeepLinkData(Builder builder) {
        this.uri = builder.uri;
        this.source = builder.source;
        this.deepLinkValue = builder.deepLinkValue;
        this.campaign = builder.campaign;
        this.deferred = builder.deferred;
        this.rawData = builder.rawData != null ? new HashMap<>(builder.rawData) : new HashMap<>();
    }

    public DeepLinkData() {
        this.rawData = new HashMap<>();
    }

    public String getCampaign() {
        return campaign;
    }

    public String getDeepLinkValue() {
        return deepLinkValue;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getRawData() {
        return rawData != null ? Collections.unmodifiableMap(rawData) : Collections.emptyMap();
    }

    public String getSource() {
        return source;
    }

    /**
     * Accepts indexes 1 to 10 only; 0 or 11 return null without a lookup. The key is the string
     * returned by StringDecoder.decrypt with the index appended, so index 10 appends "10". A found
     * value becomes text through String.valueOf, for example an Integer 7 gives "7", and a missing
     * key gives null.
     */
    public String getSubValue(int index) {
        if (index < 1 || index > 10) {
            return null;
        }
        Object val = getRawData().get(StringDecoder.decrypt("", "") + index);
        return val != null ? String.valueOf(val) : null;
    }

    public String getUri() {
        return uri;
    }

    public boolean isDeferred() {
        return deferred;
    }

    /**
     * Fields start as null or false. Setters return the builder for chaining, and each build call
     * makes a new instance with its own copy of the map.
     */
    public static class Builder {
        private String uri;
        private String source;
        private String deepLinkValue;
        private String campaign;
        private boolean deferred;
        private Map<String, Object> rawData;

        public DeepLinkData build() {
            return new DeepLinkData(this);
        }

        public Builder campaign(String campaign) {
            this.campaign = campaign;
            return this;
        }

        public Builder deepLinkValue(String deepLinkValue) {
            this.deepLinkValue = deepLinkValue;
            return this;
        }

        public Builder deferred(boolean deferred) {
            this.deferred = deferred;
            return this;
        }

        public Builder rawData(Map<String, Object> rawData) {
            this.rawData = rawData;
            return this;
        }

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public Builder uri(String uri) {
            this.uri = uri;
            return this;
        }
    }
}
