/*
 * Adds an already-shown event to news reporting, carrying no news id or info.
 */
package com.ixtenix.promo.news.auto;

import com.ixtenix.promo.news.NewsEventReporter;

public class AutoNewsEventReporter extends NewsEventReporter {

    public void onNewsAlreadyShown() {
        report("already-shown", null, null);
    }
}
