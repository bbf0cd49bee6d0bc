/*
 * Holds one parsed news item unchanged. When built by parseNewsData, the id is empty rather than
 * null if absent, the title and click URL may be null, and the creative list is never null but may
 * be empty.
 */
package com.ixtenix.promo.news;

import java.util.List;

/**
 * One news item of the config (pc.nC): {"id", "t" title, "u" click URL, "iUs" creative URLs}.
 */
public class NewsData {
    private final String id;
    private final String title;
    private final String clickUrl;
    private final List<String> creativeUrls;

    public NewsData(String id, String title, String clickUrl, List<String> creativeUrls) {
        this.id = id;
        this.title = title;
        this.clickUrl = clickUrl;
        this.creativeUrls = creativeUrls;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public List<String> getCreativeUrls() {
        return creativeUrls;
    }

    @Override
    public String toString() {
        // Leaves out the title and click URL.
        return "NewsData{id=" + id + ", creatives=" + creativeUrls + "}";
    }
}
