/*
 * Turns the remote config's news into a current NewsContext whose creatives a NewsPreparer
 * downloads, and tracks whether that item is ready. init reads the config once and then again on
 * each update, handing the parsed JSON to the subclass's initNewsData, which can use the parse,
 * validate and prepare helpers here. Preparer callbacks arrive on the main thread and count only
 * for the context that is still current, so clear or a newer item silently discards older
 * preparations. isNewsReady changes only through setNewsReady or clear.
 */
package com.ixtenix.promo.news;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.felis.core.config.domain.ConfigEvent;
import com.ixtenix.funnetworks.felis.ConfigCompat;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Promo news from the remote config: init reads the cached config's news, and each config update
 * reads the fresh one. The creatives are downloaded into the cache folder; once they are there the
 * news is ready. EventBus carries NEWS_PENDING and NEWS_READY with the new Boolean state.
 */
public abstract class NewsManager {

    public static final int NEWS_PENDING = -24;
    public static final int NEWS_READY = -23;

    protected final String TAG = getClass().getSimpleName();

    private Context context;
    private NewsContext currentNewsContext;
    private NewsEventReporter newsEventReporter;
    private NewsGridDataProxy newsGridDataProxy;
    /**
     * Shared by every preparer given this pool; each preparation is one task, so at most two run
     * at once.
     */
    private final ExecutorService imageHandlerPool = Executors.newFixedThreadPool(2);
    private boolean isNewsReady;
    private Observer<ConfigEvent> configObserver;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setNewsEventReporter(NewsEventReporter newsEventReporter) {
        this.newsEventReporter = newsEventReporter;
    }

    public NewsEventReporter getNewsEventReporter() {
        return newsEventReporter;
    }

    public void setNewsGridDataProxy(NewsGridDataProxy newsGridDataProxy) {
        this.newsGridDataProxy = newsGridDataProxy;
    }

    public NewsGridDataProxy getNewsGridDataProxy() {
        return newsGridDataProxy;
    }

    public ExecutorService getImageHandlerPool() {
        return imageHandlerPool;
    }

    public String getCacheDirPath() {
        // A "news" subfolder of the app cache; the preparer's init creates it, and clear(true)
        // empties it.
        return new File(context.getCacheDir(), "news").getAbsolutePath();
    }

    public NewsContext getCurrentNewsContext() {
        return currentNewsContext;
    }

    protected void setCurrentNewsContext(NewsContext currentNewsContext) {
        this.currentNewsContext = currentNewsContext;
    }

    public boolean isNewsReady() {
        return isNewsReady;
    }

    /** Reads the cached config's news, then each updated config's; call on the main thread. */
    public void init() {
        readConfig(false);
        LiveData<ConfigEvent> events = FelisCore.getConfig().getRepository().getEvents();
        // The event already held is not news of an update after this init.
        boolean[] replayed = {events.getValue() == null};
        // With an event held at init, observeForever delivers it at once and the first branch only
        // flips the flag. With none held, the flag starts true and the first delivered event is
        // judged normally.
        configObserver = event -> {
            if (!replayed[0]) {
                replayed[0] = true;
            } else if (event == ConfigEvent.Update.INSTANCE) {
                // Passed on as onlyWhenNew, which tells initNewsData that this read follows an
                // update rather than startup.
                readConfig(true);
            }
        };
        // observeForever ties the observer to no lifecycle, so only release removes it.
        events.observeForever(configObserver);
    }

    /** Stops following the config and drops the preparation under way; call on the main thread. */
    public void release() {
        if (configObserver != null) {
            FelisCore.getConfig().getRepository().getEvents().removeObserver(configObserver);
        }
        if (currentNewsContext != null) {
            // Stops the preparer's loop before its next URL and suppresses a pending onPrepared.
            currentNewsContext.getPreparer().cancel();
        }
    }

    private void readConfig(boolean fresh) {
        String raw = ConfigCompat.getRawData();
        // Without any config data there is nothing to read, and the call does nothing.
        if (raw == null) {
            return;
        }
        try {
            Long timestamp = ConfigCompat.getTimeStamp();
            // A missing timestamp becomes the epoch, so it is older than any real one.
            initNewsData(new JSONObject(raw), new Date(timestamp == null ? 0 : timestamp), fresh);
        } catch (JSONException e) {
            // Unparseable JSON is logged and skipped, leaving the current news as it was.
            Logger.warn(TAG, "Config not readable: %s", e);
        }
    }

    protected abstract void initNewsData(JSONObject newsJson, Date timestamp, boolean onlyWhenNew);

    /** The news of the config's nC object, or null without one. */
    protected NewsData parseNewsData(JSONObject json) {
        if (json == null) {
            return null;
        }
        List<String> creatives = new ArrayList<>();
        // A missing array gives an empty list, which validateNewsData then rejects.
        JSONArray urls = json.optJSONArray("iUs");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            creatives.add(urls.optString(i));
        }
        // optString("id") yields an empty string when the key is absent, while the title and URL
        // fall back to null.
        return new NewsData(json.optString("id"), json.optString("t", null), json.optString("u", null), creatives);
    }

    /** News needs an id and at least one creative. */
    protected boolean validateNewsData(NewsData newsData) {
        // For example, {"id":"a","iUs":[]} parses but fails here because it has no creatives.
        return !newsData.getId().isEmpty() && !newsData.getCreativeUrls().isEmpty();
    }

    protected void prepareNewsCreatives(NewsContext ctx) {
        ctx.getPreparer().prepare(new NewsPreparer.Listener() {
            @Override
            public void onPrepared(NewsPreparer preparer) {
                if (ctx == currentNewsContext) {
                    // The info passed on is the cache path of the first creative, which exists now
                    // because every URL was prepared.
                    onNewsReady(ctx, preparer.getCreativeFile(ctx.getData().getCreativeUrls().get(0)).getPath());
                    onNewsDone(ctx);
                }
            }

            @Override
            public void onFailed(NewsPreparer preparer, String url) {
                if (ctx == currentNewsContext) {
                    // A failed download ends the item without making it ready.
                    onNewsDone(ctx);
                }
            }
        });
    }

    protected boolean setNewsReady(NewsContext ctx, boolean newsReady, boolean sendEvent) {
        // Refuses stale contexts and unchanged states, so NEWS_READY fires only when the state
        // really flips; the return value tells whether it did.
        if (ctx != currentNewsContext || newsReady == isNewsReady) {
            return false;
        }
        isNewsReady = newsReady;
        if (sendEvent) {
            EventBus.getInstance().fireEvent(NEWS_READY, newsReady);
        }
        return true;
    }

    /**
     * The base only marks the item ready and fires the event; subclasses may override this.
     */
    protected void onNewsReady(NewsContext ctx, String info) {
        setNewsReady(ctx, true, true);
    }

    /** The news' preparation has ended, with its creatives or without. */
    protected void onNewsDone(NewsContext ctx) {
        Logger.debug(TAG, "News done: %s", ctx.getData());
    }

    /** Drops the current news; with clearStored its cached creatives go too. */
    public void clear(boolean clearStored) {
        if (currentNewsContext != null) {
            currentNewsContext.getPreparer().cancel();
            // Fires NEWS_READY with false only if the item had been ready.
            setNewsReady(currentNewsContext, false, true);
        }
        currentNewsContext = null;
        // Also covers the case with no current context, where setNewsReady was not called.
        isNewsReady = false;
        if (clearStored) {
            File[] files = new File(getCacheDirPath()).listFiles();
            // listFiles gives null when the folder does not exist yet, which ends the loop at
            // once.
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /** The base keeps nothing in preferences; subclasses remove their own keys. */
    public void clearPrefs() {
    }
}
