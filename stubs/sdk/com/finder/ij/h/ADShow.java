// Stand-in for the Jinke ad SDK (not available here). Loads answer on the main thread with
// success, or with an error while setFailLoads(true) is set (for tests). A full-page ad shows a
// plain overlay over the activity with a close button (tag CLOSE_TAG); a video or rewarded video
// counts as watched AD_LENGTH_MS after it is shown. A banner is a plain view in its container.
package com.finder.ij.h;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ADShow {

    public static final String CLOSE_TAG = "jinke_ad_close";
    public static final long AD_LENGTH_MS = 5000;

    private static ADShow instance;
    private static volatile boolean failLoads;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        if (instance == null) {
            instance = new ADShow();
        }
    }

    /** The real SDK's debug output; this stand-in has none. */
    public static void setDebug(boolean value) {
    }

    public static void setFailLoads(boolean value) {
        failLoads = value;
    }

    public static ADShow getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ADShow.init was not called");
        }
        return instance;
    }

    private void answerLoad(ADListener listener) {
        handler.post(() -> {
            if (failLoads) {
                // Every failed load gives this one code and message, whatever the ad type or
                // request.
                listener.onError(new ADError(40020, "no ad"));
            } else {
                listener.onSuccess();
            }
        });
    }

    /** A full-page overlay; closing it removes it and tells the listener. */
    private View showOverlay(Activity activity, String text, ADListener listener, Runnable onWatched) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        overlay.addView(label, new FrameLayout.LayoutParams(-1, -1));
        Button close = new Button(activity);
        close.setText("X");
        close.setTag(CLOSE_TAG);
        overlay.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        Runnable watched = onWatched;
        if (watched != null) {
            handler.postDelayed(watched, AD_LENGTH_MS);
        }
        close.setOnClickListener(v -> {
            if (watched != null) {
                handler.removeCallbacks(watched);
            }
            decor.removeView(overlay);
            listener.onClose();
        });
        decor.addView(overlay, new FrameLayout.LayoutParams(-1, -1));
        return overlay;
    }

    public ADBanner addBanner(Activity activity, ViewGroup container, boolean closable, ADListener listener) {
        return new ADBanner(activity, container, closable, listener);
    }

    /** The interstitial starts loading at once. */
    public ADInterstitial addInterstitial(Activity activity, boolean landscape, ADListener listener) {
        ADInterstitial ad = new ADInterstitial(activity, listener);
        answerLoad(listener);
        return ad;
    }

    /**
     * The landscape flag is ignored here, as in addInterstitial; every overlay fills the
     * activity's decor view in any orientation.
     */
    public ADVideo addVideo(Activity activity, boolean landscape, ADVideoListener listener) {
        return new ADVideo(activity, listener);
    }

    public ADRewardNative adPreVideo(Activity activity, ADRewardListener listener) {
        return new ADRewardNative(activity, listener);
    }

    public class ADBanner {
        private final ViewGroup container;
        private final ADListener listener;
        private final FrameLayout view;
        private final TextView title;

        ADBanner(Activity activity, ViewGroup container, boolean closable, ADListener listener) {
            this.container = container;
            this.listener = listener;
            view = new FrameLayout(activity);
            view.setBackgroundColor(Color.LTGRAY);
            title = new TextView(activity);
            title.setText("Jinke banner ad");
            view.addView(title);
            if (closable) {
                Button close = new Button(activity);
                close.setText("X");
                close.setTag(CLOSE_TAG);
                // The close button only tells the listener; the banner stays in its container
                // until removeBanner is called.
                close.setOnClickListener(v -> listener.onClose());
                view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END));
            }
        }

        public void loadAd() {
            container.addView(view);
            answerLoad(listener);
        }

        public void setVisible(boolean visible) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void removeBanner() {
            container.removeView(view);
        }

        public void setTitleFontSize(int size) {
            title.setTextSize(size);
        }

        public void setSubtitleFontSize(int size) {
        }

        public void setTitleColor(String color) {
            title.setTextColor(Color.parseColor(color));
        }
    }

    public class ADInterstitial {
        private final Activity activity;
        private final ADListener listener;
        private View overlay;

        ADInterstitial(Activity activity, ADListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public void show() {
            overlay = showOverlay(activity, "Jinke interstitial ad", listener, null);
        }

        public void closeAd() {
            if (overlay != null) {
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(overlay);
                overlay = null;
            }
        }
    }

    public class ADVideo {
        private final Activity activity;
        private final ADVideoListener listener;

        ADVideo(Activity activity, ADVideoListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public void loadAd() {
            answerLoad(listener);
        }

        public void showAd() {
            showOverlay(activity, "Jinke video ad", listener, listener::onComplete);
        }
    }

    public class ADRewardNative {
        private final Activity activity;
        private final ADRewardListener listener;

        ADRewardNative(Activity activity, ADRewardListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public void loadAd() {
            answerLoad(listener);
        }

        public void showAd() {
            showOverlay(activity, "Jinke rewarded video ad", listener, listener::onReward);
        }
    }
}
