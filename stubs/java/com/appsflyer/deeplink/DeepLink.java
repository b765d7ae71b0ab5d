// Stand-in for the AppsFlyer deep link values (ad-attribution service, not rebuilt).
package com.appsflyer.deeplink;

import org.json.JSONObject;

import java.util.Map;

public class DeepLink {
    private final Map<String, String> values;
    private final boolean deferred;

    public DeepLink(Map<String, String> values, boolean deferred) {
        this.values = values;
        this.deferred = deferred;
    }

    public JSONObject getClickEvent() {
        return new JSONObject(values);
    }

    public String getDeepLinkValue() {
        return values.get("deep_link_value");
    }

    public String getMediaSource() {
        return values.get("media_source");
    }

    public String getCampaign() {
        return values.get("campaign");
    }

    public String getCampaignId() {
        return values.get("campaign_id");
    }

    public String getAfSub1() {
        return values.get("deep_link_sub1");
    }

    public String getAfSub2() {
        return values.get("deep_link_sub2");
    }

    public String getAfSub3() {
        return values.get("deep_link_sub3");
    }

    public String getAfSub4() {
        return values.get("deep_link_sub4");
    }

    public String getAfSub5() {
        return values.get("deep_link_sub5");
    }

    public Boolean isDeferred() {
        return deferred;
    }
}
