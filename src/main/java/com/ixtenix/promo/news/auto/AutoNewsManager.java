/*
 * Decides when one piece of promotional news, read from a JSON config, may be offered, and keeps a
 * shown flag, the session ID of the last display and the time of the last display in the "prefs"
 * SharedPreferences. init must run first because it opens those prefs and loads the stored values;
 * initNewsData then parses, validates and wraps the news in a NewsContext backed by a
 * NewsPreparer, making it current, not ready and pending. onNewsReady holds the news back while
 * the current session ID equals the session of the last display, and onNewSession offers it again
 * later. Pending changes fire NEWS_PENDING on the EventBus only for the current context and only
 * when the value actually changes.
 */
package com.ixtenix.promo.news.auto;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsData;
import com.ixtenix.promo.news.NewsManager;
import com.ixtenix.promo.news.NewsPreparer;
import com.ixtenix.talkingfriends.event.EventBus;

import java.util.Date;

import org.json.JSONObject;

public class AutoNewsManager extends NewsManager {

    /**
     * The three keys are removed together by clear(true), clearPrefs and resetNewsShown;
     * checkAndHandleNewsAlreadyShown removes only the shown flag.
     */
    private final String NEWS_SHOWN_PREF_KEY = "AutoNewsManager.News.Shown";
    private final String NEWS_LAST_SHOWN_SESSION_ID_PREF_KEY = "AutoNewsManager.News.LastShownSessionId";
    private final String NEWS_LAST_SHOWN_TIME_PREF_KEY = "AutoNewsManager.News.LastShownTime";

    private SharedPreferences prefs;

    /**
     * Changed only through setNewsPending, so a repeated value or a context that is not current
     * never fires a second event.
     */
    private boolean isNewsPending;

    /**
     * Read only by resetNewsShown during init, so setClearNewsShown has an effect only if it is
     * called before init.
     */
    private boolean clearNewsShown;

    /**
     * ID of the session in which the last news was shown (0 if not shown yet).
     */
    private int lastNewsShownSessionId;

    /**
     * Timestamp of the last news shown.
     */
    private Date lastNewsShownTime;

    // News that became ready in the same session in which the last news was
    // shown; it is set as ready when a new session starts.
    private NewsContext sessionNewsReadyContext;

    public AutoNewsManager() {
    }

    @Override
    public void init() {
        Logger.debug(TAG, "Initing...");

        // Every other method that touches prefs depends on this assignment, so calling them before
        // init throws a NullPointerException.
        prefs = getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // The wipe runs before the values are read, so a requested reset makes the loads below
        // fall back to 0 and the epoch.
        resetNewsShown();
        lastNewsShownSessionId = prefs.getInt(NEWS_LAST_SHOWN_SESSION_ID_PREF_KEY, 0);
        // The default is the epoch, so any real time passed to setLastNewsShownTime counts as
        // newer.
        lastNewsShownTime = new Date(prefs.getLong(NEWS_LAST_SHOWN_TIME_PREF_KEY, (new Date(0)).getTime()));

        // Passing the current context satisfies the identity check in setNewsPending, which turns
        // pending on and fires NEWS_PENDING before super.init runs.
        setNewsPending(getCurrentNewsContext(), true, true);

        super.init();

        Logger.debug(TAG, "Done, cache=%s, lastShownSessionId=%d, lastShownTime=%s",
                getCacheDirPath(), lastNewsShownSessionId, lastNewsShownTime);
    }

    @Override
    protected void initNewsData(JSONObject newsJson, Date timestamp, boolean onlyWhenNew) {
        Logger.debug(TAG, "Initing news data (timestamp=%s, fresh=%b)...", timestamp, onlyWhenNew);

        // Stale data is ignored once a context exists; only fresh data (onlyWhenNew true) replaces
        // it.
        if (!onlyWhenNew && getCurrentNewsContext() != null) {
            Logger.debug(TAG, "News data already inited (no fresh data)");
            return;
        }

        // Already-shown stale news clears the current context but keeps the stored shown keys,
        // since clear is called with false.
        if (checkAndHandleNewsAlreadyShown(onlyWhenNew)) {
            clear(false);
            return;
        }

        NewsData newsData = null;
        // The news sits under "pc" and then "nC"; if "pc" is missing, newsData stays null and the
        // manager is cleared.
        JSONObject newData = newsJson.optJSONObject("pc");
        if (newData != null) {
            newsData = parseNewsData(newData.optJSONObject("nC"));
        }

        if (newsData == null) {
            clear(false);
            return;
        }

        if (!validateNewsData(newsData)) {
            clear(false);
            return;
        }

        // The preparer gets this manager's reporter, image pool and cache directory, so prepared
        // creatives land in the same cache.
        NewsPreparer newsPreparer = new NewsPreparer();
        newsPreparer.setNewsData(newsData);
        newsPreparer.setEventReporter(getNewsEventReporter());
        newsPreparer.setImageHandlerPool(getImageHandlerPool());
        newsPreparer.setCacheDirPath(getCacheDirPath());
        newsPreparer.init();

        // The context must be current before setNewsPending runs, because that method ignores any
        // other context.
        setCurrentNewsContext(new NewsContext(newsData, newsPreparer));
        // The news starts as not ready; readiness is decided later in onNewsReady after
        // prepareNewsCreatives.
        setNewsReady(getCurrentNewsContext(), false, true);
        setNewsPending(getCurrentNewsContext(), true, true);

        Logger.debug(TAG, "News data valid: " + newsData);

        prepareNewsCreatives(getCurrentNewsContext());
    }

    @Override
    public void clear(boolean clearStored) {
        // Besides removing the keys, the in-memory values are reset so the getters report 0 and
        // the epoch at once.
        if (clearStored) {
            lastNewsShownSessionId = 0;
            lastNewsShownTime = new Date(0);

            SharedPreferences.Editor e = prefs.edit();
            e.remove(NEWS_SHOWN_PREF_KEY);
            e.remove(NEWS_LAST_SHOWN_SESSION_ID_PREF_KEY);
            e.remove(NEWS_LAST_SHOWN_TIME_PREF_KEY);
            e.apply();
        }

        super.clear(clearStored);

        // Dropping the held-back context keeps onNewSession from reviving news that was cleared.
        sessionNewsReadyContext = null;
        setNewsPending(getCurrentNewsContext(), false, true);
    }

    @Override
    public void clearPrefs() {
        // Unlike clear(true), this leaves lastNewsShownSessionId and lastNewsShownTime in memory
        // unchanged.
        super.clearPrefs();

        SharedPreferences.Editor e = prefs.edit();
        e.remove(NEWS_SHOWN_PREF_KEY);
        e.remove(NEWS_LAST_SHOWN_SESSION_ID_PREF_KEY);
        e.remove(NEWS_LAST_SHOWN_TIME_PREF_KEY);
        e.apply();
    }

    // When a new session starts, news that was held back in the previous
    // session is handled as ready again.
    public void onNewSession() {
        if (sessionNewsReadyContext == null) {
            return;
        }

        // onNewsReady compares session IDs again; the reporter receives a second onNewsReady call,
        // this time with null info.
        onNewsReady(sessionNewsReadyContext, null);
    }

    /**
     * Checks if current news has already been shown.
     *
     * Current news has already been shown if the shown pref is true and the
     * data is not fresh (and not in debug mode). If news has already been
     * shown, this is reported to the event reporter. Otherwise a set shown
     * pref is removed.
     *
     * @param fresh Is this fresh data?
     * @return True if current news has already been shown, otherwise false.
     */
    private boolean checkAndHandleNewsAlreadyShown(boolean fresh) {
        boolean newsAlreadyShown = prefs.getBoolean(NEWS_SHOWN_PREF_KEY, false);
        if (!newsAlreadyShown) {
            return false;
        }

        // Removing the flag and returning false lets initNewsData go on to parse the news as if it
        // had never been shown.
        if (fresh || AppConfig.DEBUG) {
            SharedPreferences.Editor e = prefs.edit();
            e.remove(NEWS_SHOWN_PREF_KEY);
            e.apply();
        } else {
            Logger.debug(TAG, "This news has already been shown");

            ((AutoNewsEventReporter) getNewsEventReporter()).onNewsAlreadyShown();

            return true;
        }

        return false;
    }

    /**
     * Writes to prefs only when the ID differs and returns whether it did.
     */
    private boolean setNewsLastShownSessionId(int newLastShownSessionId) {
        if (newLastShownSessionId == lastNewsShownSessionId) {
            return false;
        }

        lastNewsShownSessionId = newLastShownSessionId;
        prefs.edit().putInt(NEWS_LAST_SHOWN_SESSION_ID_PREF_KEY, lastNewsShownSessionId).apply();
        Logger.verbose(TAG, "Last news shown session ID set to: " + newLastShownSessionId);

        return true;
    }

    @Override
    protected void onNewsDone(NewsContext ctx) {
        setNewsPending(ctx, false, true);
        super.onNewsDone(ctx);
    }

    @Override
    protected void onNewsReady(NewsContext ctx, String info) {
        // The reporter is told about readiness even when the news is then held back.
        getNewsEventReporter().onNewsReady(ctx.getData(), info);

        // Example: news last shown in session 5 and ready in session 5 is kept in
        // sessionNewsReadyContext; ready in session 6 it is marked ready. With nothing shown yet,
        // the stored ID is 0, so a session whose ID is 0 also holds it back.
        int currSessionId = (int) FelisCore.getSession().getId();
        if (currSessionId == lastNewsShownSessionId) {
            sessionNewsReadyContext = ctx;

            boolean firstSession = lastNewsShownSessionId == 0;
            Logger.info(TAG, "Cannot set news to ready on %s session (ID=%d)",
                    firstSession ? "first" : "same", lastNewsShownSessionId);

            return;
        }

        sessionNewsReadyContext = null;
        setNewsReady(ctx, true, true);
    }

    private boolean setNewsPending(NewsContext ctx, boolean newNewsPending, boolean sendEvent) {
        if (ctx != getCurrentNewsContext()) {
            return false;
        }

        if (newNewsPending == this.isNewsPending) {
            return false;
        }

        isNewsPending = newNewsPending;
        Logger.verbose(TAG, "News set to pending: " + newNewsPending);

        if (sendEvent) {
            EventBus.getInstance().fireEvent(NEWS_PENDING, newNewsPending);
        }

        return true;
    }

    /**
     * The session ID is recorded even for a context that is not current; only the shown flag is
     * limited to the current context, and passing false leaves the session ID alone.
     */
    public boolean setNewsShown(NewsContext ctx, boolean newNewsShown) {
        if (newNewsShown) {
            setNewsLastShownSessionId((int) FelisCore.getSession().getId());
        }

        if (ctx != getCurrentNewsContext()) {
            return false;
        }

        prefs.edit().putBoolean(NEWS_SHOWN_PREF_KEY, newNewsShown).apply();
        Logger.verbose(TAG, "News set as shown: " + newNewsShown);

        return true;
    }

    public boolean setLastNewsShownTime(Date newLastNewsShownTime) {
        // The grid proxy is updated on every call, but the stored time only moves forward: with
        // 10:00 stored, passing 9:00 or 10:00 returns false.
        getNewsGridDataProxy().updateNewsTimestamp(newLastNewsShownTime);

        if (newLastNewsShownTime.before(lastNewsShownTime) || newLastNewsShownTime.equals(lastNewsShownTime)) {
            return false;
        }
        lastNewsShownTime = newLastNewsShownTime;

        prefs.edit().putLong(NEWS_LAST_SHOWN_TIME_PREF_KEY, lastNewsShownTime.getTime()).apply();
        Logger.verbose(TAG, "Last news shown time set to: " + newLastNewsShownTime);

        return true;
    }

    public boolean isNewsPending() {
        return isNewsPending;
    }

    public int getLastNewsShownSessionId() {
        return lastNewsShownSessionId;
    }

    public Date getLastNewsShownTime() {
        return lastNewsShownTime;
    }

    public void setClearNewsShown(boolean clearNewsShown) {
        this.clearNewsShown = clearNewsShown;
    }

    /**
     * Removes the stored keys but not the in-memory fields, which is why init calls it before
     * loading them.
     */
    protected void resetNewsShown() {
        if(!clearNewsShown) {
            return;
        }

        SharedPreferences.Editor e = prefs.edit();
        e.remove(NEWS_SHOWN_PREF_KEY);
        e.remove(NEWS_LAST_SHOWN_SESSION_ID_PREF_KEY);
        e.remove(NEWS_LAST_SHOWN_TIME_PREF_KEY);
        e.apply();
    }
}
