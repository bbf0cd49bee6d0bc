/*
 * Binds one video offer row of the game wall. It fills the title, icon and thumbnail from the
 * offer, sends clicks on the player, thumbnail, icon and link button to one listener that starts
 * the promo offer, and attaches a playback listener to the ExoPlayer passed to the constructor.
 * That listener sets the playing flag when playback becomes ready and clears it when playback
 * ends, and startPlayer only resumes while the flag is set. The sound toggle keeps its state in
 * shared preferences, so it outlives any single bind. pausePlayer, startPlayer and releasePlayer
 * let the owner drive the player from outside.
 */
package com.ixtenix.gamewall.adapter.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.ui.OutlineTextView;
import com.ixtenix.gamewall.R;
import com.ixtenix.gamewall.analytics.GameWallAnalyticsEvents;
import com.ixtenix.gamewall.configuration.GWConfiguration;
import com.ixtenix.gamewall.data.GWBaseData;
import com.ixtenix.gamewall.data.GWOfferData;
import com.ixtenix.gamewall.utils.BackendCommunication;
import com.ixtenix.gamewall.utils.CommonUtils;
import com.squareup.picasso.Picasso;

public class VideoViewHolder extends GWItemsHolder {

    /**
     * Preference file and key for the stored sound flag, which only toggleSoundVolume reads and
     * writes.
     */
    private static final String VIDEO_NEWS_GROUP = "NewsHelper.VideoNews";
    private static final String VIDEO_NEWS_SOUND_PREF = "soundPreference";

    private ImageView thumbnail;
    private ImageView icon;
    private TextView title;
    private TextView adLabel;
    private OutlineTextView videoLink;

    /**
     * Public, so code outside the holder can reach the player view directly.
     */
    public PlayerView playerView;
    private AppCompatImageView volumeControl;
    /**
     * Supplied by the constructor rather than built here; pausePlayer, startPlayer and
     * releasePlayer all act on this same instance.
     */
    private SimpleExoPlayer videoPlayer;

    private BackendCommunication backendCommunication;
    private GWConfiguration gwConfiguration;

    /**
     * Becomes true when the player reports STATE_READY with playWhenReady set, and false again at
     * STATE_ENDED. startPlayer does nothing while it is false.
     */
    private boolean playing;
    // The listener of the current bind; a new bind removes it from the player.
    private Player.EventListener playerListener;

    public VideoViewHolder(View view, GWConfiguration gwConfiguration,
                           BackendCommunication backendCommunication, SimpleExoPlayer videoPlayer) {
        super(view);

        this.backendCommunication = backendCommunication;
        this.gwConfiguration = gwConfiguration;
        this.videoPlayer = videoPlayer;

        playerView = view.findViewById(R.id.player_view);
        icon = view.findViewById(R.id.imageview_video_icon);
        thumbnail = view.findViewById(R.id.imageview_video_thumbnail);
        title = view.findViewById(R.id.textview_video_title);
        adLabel = view.findViewById(R.id.textview_video_ad_label);
        // The sound toggle is looked up inside the player view, as part of its controller layout.
        volumeControl = playerView.findViewById(R.id.exo_toggle_sound);
        videoLink = view.findViewById(R.id.otextview_video_button);

        // Keeps the controller, and with it the sound toggle, on screen when the view is touched.
        playerView.setControllerHideOnTouch(false);

        // Hidden once for this holder; onBind never touches the label, so it stays hidden for
        // every later bind.
        if (!gwConfiguration.isVideoCpAddLabel()) {
            adLabel.setVisibility(View.GONE);
        }
    }

    public void onBind(GWOfferData gwOfferData) {
        // Lets code that holds only the row view get back to this holder.
        itemView.setTag(this);
        setGWItem(gwOfferData);
        title.setText(gwOfferData.getName());
        videoLink.setBackground(AppCompatResources.getDrawable(itemView.getContext(), R.drawable.gw_btn_blank));
        Picasso.get().load(gwOfferData.getIconUrl()).placeholder(R.drawable.gw_placeholder_icon).into(icon);
        Picasso.get().load(gwOfferData.getCreativeUrl()).into(thumbnail);

        // One listener, tied to this offer, serves four views; a rebind replaces it with a
        // listener for the new offer.
        VideoOfferClickListener videoOfferClickListener = new VideoOfferClickListener(gwOfferData);

        playerView.setOnClickListener(videoOfferClickListener);
        thumbnail.setOnClickListener(videoOfferClickListener);
        videoLink.setOnClickListener(videoOfferClickListener);
        icon.setOnClickListener(videoOfferClickListener);
        icon.setClickable(true);
        videoLink.setClickable(true);
        volumeControl.setOnClickListener(v -> toggleSoundVolume());

        // Each old listener holds its own offer but the same thumbnail field. Left attached, it
        // would load the old offer's creative into this row when playback ends.
        if (playerListener != null) {
            videoPlayer.removeListener(playerListener);
        }
        playerListener = new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // On end, the thumbnail is shown again over the player and reloaded with the
                // creative. The flag is cleared so startPlayer will not resume.
                if (playbackState == Player.STATE_ENDED) {
                    thumbnail.setVisibility(View.VISIBLE);
                    Picasso.get().load(gwOfferData.getCreativeUrl()).into(thumbnail);
                    playing = false;
                } else if (playbackState == Player.STATE_READY && playWhenReady && !playing) {
                    playing = true;
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        };
        videoPlayer.addListener(playerListener);
        // Every bind starts the player muted.
        videoPlayer.setVolume(0);

    }

    /**
     * Flips the stored sound flag, which reads as true when absent, and applies the new state. A
     * flag that was on gives volume 0 and the off icon; a flag that was off gives volume 0.8 and
     * the on icon. For example, the first tap with nothing stored reads true, so it mutes and
     * stores false.
     */
    private void toggleSoundVolume() {
        SharedPreferences sharedPreferences = itemView.getContext().getSharedPreferences(VIDEO_NEWS_GROUP, Context.MODE_PRIVATE);
        boolean isSoundEnabled = sharedPreferences.getBoolean(VIDEO_NEWS_SOUND_PREF, true);

        // With no player, neither the stored flag nor the icon changes.
        if (videoPlayer != null) {
            if (isSoundEnabled) {
                videoPlayer.setVolume(0f);
                sharedPreferences.edit().putBoolean(VIDEO_NEWS_SOUND_PREF, false).apply();
                volumeControl.setImageResource(R.drawable.gw_btn_sound_off);
            } else {
                videoPlayer.setVolume(0.8f);
                sharedPreferences.edit().putBoolean(VIDEO_NEWS_SOUND_PREF, true).apply();
                volumeControl.setImageResource(R.drawable.gw_btn_sound_on);
            }
        }
    }

    /**
     * Clearing playWhenReady halts playback at the current position and keeps the loaded media.
     */
    public void pausePlayer() {
        if (videoPlayer != null) {
            videoPlayer.setPlayWhenReady(false);
            videoPlayer.getPlaybackState();
        }
    }

    /**
     * Resumes only after the listener has marked playback as started. Before the first ready
     * state, or after the end, it does nothing.
     */
    public void startPlayer() {
        if (videoPlayer != null && playing) {
            videoPlayer.setPlayWhenReady(true);
            videoPlayer.getPlaybackState();
        }
    }

    /**
     * Stops playback, then frees the player's resources; a released ExoPlayer cannot be used
     * again.
     */
    public void releasePlayer() {
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.release();
        }
    }

    /**
     * Click handler bound to one offer. Only CP-type offers react; clicks on any other type do
     * nothing.
     */
    private class VideoOfferClickListener implements View.OnClickListener {
        GWOfferData gwOfferData;

        public VideoOfferClickListener(GWOfferData gwOfferData) {
            this.gwOfferData = gwOfferData;
        }

        @Override
        public void onClick(View v) {
            // Order for CP offers: log the click event if the gamewall analytics group is active,
            // start the promo offer, then log a close event for "CP" under the same check.
            if (gwOfferData.getType() == GWBaseData.ItemType.CP) {
                if (FelisCore.getAnalytics().isGroupActive("gamewall")) {
                    FelisCore.getAnalytics().logEvent(new GameWallAnalyticsEvents.GwOnClickAnalyticsEvent(gwOfferData.getUnitTypeStr(),
                            gwOfferData.getAppId(), gwOfferData.getRowIdx(), gwOfferData.getColIdx(),
                            gwOfferData.getType().getName(), gwOfferData.prepareItemConf()));
                }
                CommonUtils.postStartPromoOffer(gwOfferData, itemView.getContext(), backendCommunication);
                if (FelisCore.getAnalytics().isGroupActive("gamewall")) {
                    FelisCore.getAnalytics().logEvent(new GameWallAnalyticsEvents.GwCloseAnalyticsEvent("CP"));
                }
            }
        }
    }
}
