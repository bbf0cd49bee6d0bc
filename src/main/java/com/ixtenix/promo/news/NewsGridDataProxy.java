/*
 * Lets the news code pass a shown-news time to the grid data.
 */
package com.ixtenix.promo.news;

import java.util.Date;

/**
 * The grid data's side of the news: when news was last shown.
 */
public interface NewsGridDataProxy {
    void updateNewsTimestamp(Date timestamp);
}
