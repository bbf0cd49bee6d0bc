/*
 * Pairs one news item with the preparer that downloads its creatives; NewsManager compares these
 * objects by identity to tell the current item's callbacks from stale ones.
 */
package com.ixtenix.promo.news;

/**
 * A news item with the preparer of its creatives.
 */
public class NewsContext {
    private final NewsData data;
    private final NewsPreparer preparer;

    public NewsContext(NewsData data, NewsPreparer preparer) {
        this.data = data;
        this.preparer = preparer;
    }

    public NewsData getData() {
        return data;
    }

    public NewsPreparer getPreparer() {
        return preparer;
    }
}
