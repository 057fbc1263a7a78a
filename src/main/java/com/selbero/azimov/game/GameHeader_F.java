/*
 * Shows the gamification header: the user's profile picture and a themed background, then either
 * the score and rank block or a not-logged-in text. Stats come from GameApi.getUserGlobalStats()
 * in onCreate and are refreshed by otto events while the fragment is registered, between
 * onActivityCreated and onDestroyView. A login event rebuilds the whole header, while a stats
 * event redraws only the stats block and only while a view exists. The score, rank and their
 * labels can be hidden through CONFIG flags, and rank 1 to 10 gets its own badge drawable.
 */
package com.selbero.azimov.game;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;

import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.pritelor.core.model.Product;
import com.pritelor.core.user.Profile;
import com.pritelor.core.user.UserManager;
import com.pritelor.core.user.UserManagerExtKt;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.R;
import com.selbero.azimov.model.Reflect;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.Restrictions;
import com.selbero.azimov.util.ImageUtil;

/**
 * Fragment which displays the gamification header.
 */
public class GameHeader_F extends Fragment {

    /**
     * After login the stats are fetched again, since stats read before login may belong to no
     * user, and the whole header is rebuilt including the picture.
     */
    @Subscribe
    public void onAttendeeLogin(AttendeeApi.OnAttendeeLogin attendeeLogin) {
        final View root = getView();
        mGameUserGlobalStats = GameApi.getInstance().getUserGlobalStats();
        initHeader(root);
    }

    /**
     * Uses the stats carried by the event and redraws the stats block without the isEnabled check
     * that initHeader makes.
     */
    @Subscribe
    public void onGameUserGlobalStatsChanged(OnGameUserGlobalStatsChanged gameUserGlobalStatsChanged) {
        mGameUserGlobalStats = gameUserGlobalStatsChanged.getGameUserGlobalStats();
        final View root = getView();
        if (root != null) {
            initHeaderUserGlobalStats(root);
        }
    }

    /**
     * Never null once onCreate has run, because getUserGlobalStats always returns an instance.
     */
    private GameUserGlobalStats mGameUserGlobalStats;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view exists so onViewCreated can draw stats straight away.
        mGameUserGlobalStats = GameApi.getInstance().getUserGlobalStats();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered only from onActivityCreated to onDestroyView, so events arriving before or
        // after that span are missed.
        BusProvider.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.game_header, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader(view);
    }

    /**
     * The picture and background are set in every state; the stats block is chosen only when
     * isEnabled holds, otherwise the not-logged-in text is shown.
     */
    private void initHeader(View root) {
        initHeaderProfilePicture(root);
        initHeaderBackground(root);
        if (isEnabled()) {
            initHeaderUserGlobalStats(root);
        } else {
            initNotLoggedInText(root);
        }
    }

    /**
     * TODO: TO_FIX: should be replaced by a drawable already set in xml
     */
    private void initHeaderBackground(View root) {
        // use the game_header view when present, otherwise the root view itself
        View gameHeaderRoot = root.findViewById(R.id.game_header);
        // Falls back to the root when the layout has no game_header view.
        if (gameHeaderRoot == null) {
            gameHeaderRoot = root;
        }
        Reflect.setViewBackgroundDrawable(
                gameHeaderRoot,
                Theme.DrawableBuilder.with(getActivity())
                        .res(R.color.game_header_bgColor)
                        .build()
        );
    }

    private boolean isLoggedIn() {
        return AttendeeApi.getInstance().isLoggedIn();
    }

    /**
     * Requires login as well, unlike GameApi's check, so a logged-out user sees the not-logged-in
     * text.
     */
    @UiThread
    private boolean isEnabled() {
        return CONFIG.actionsEnabled()
                && isLoggedIn()
                && Restrictions.getInstance().isAllowed(Restrictions.Permission.action_connections);
    }

    /**
     * Show profile picture, preferring the big picture
     */
    private void initHeaderProfilePicture(View root) {
        RoundedImageView profilePictureRoundedImageView = (RoundedImageView) root.findViewById(R.id.game_header_profile_picture);

        String pictureUrl = null;
        // Prefers the big picture and falls back to the regular one; with no profile the URL stays
        // null and the placeholder is configured.
        Profile currentProfile = UserManagerExtKt.currentProfile(Product.getInstance().getAppComponent(UserManager.class));
        if (currentProfile != null) {
            pictureUrl = currentProfile.getBigPictureUrl();
            if (TextUtils.isEmpty(pictureUrl)) {
                pictureUrl = currentProfile.getPictureUrl();
            }
        }
        ImageUtil.PopulateImageView.with(profilePictureRoundedImageView, pictureUrl)
                .placeholder(R.drawable.profile_placeholder)
                .run();

        profilePictureRoundedImageView.setBorderColor(getHeaderRoundedBorderColor());
    }

    @UiThread
    private void initHeaderUserGlobalStats(View root) {

        // Shows the stats block and hides the not-logged-in text, reversing initNotLoggedInText.
        root.findViewById(R.id.game_header_stats).setVisibility(View.VISIBLE);
        root.findViewById(R.id.game_header_not_loggedin).setVisibility(View.GONE);

        int headerTextColor = getHeaderTextColor();

        TextView unableToLoadHeaderTextView = (TextView) root.findViewById(R.id.game_header_stats_my_points_label);
        unableToLoadHeaderTextView.setText(SEMANTICS.actionsGameHeaderScoreHeading());
        unableToLoadHeaderTextView.setTextColor(headerTextColor);

        TextView pointsTextView = (TextView) root.findViewById(R.id.game_header_stats_my_points_value);
        pointsTextView.setTextColor(headerTextColor);
        Integer points = mGameUserGlobalStats.getPoints();
        // A null or zero score is shown as "-".
        pointsTextView.setText((points == null || points == 0) ? "-" : points.toString());

        if (!CONFIG.actionsHeaderShowScore()) {
            unableToLoadHeaderTextView.setVisibility(View.GONE);
            pointsTextView.setVisibility(View.GONE);
        }

        TextView rankTextView = (TextView) root.findViewById(R.id.game_header_stats_my_rank_label);
        rankTextView.setTextColor(headerTextColor);

        TextView rankValueTextView = (TextView) root.findViewById(R.id.game_header_stats_my_rank_value);
        rankValueTextView.setTextColor(headerTextColor);
        Integer rank = mGameUserGlobalStats.getRank();
        // A null or zero value on either side becomes "-", so rank 4 of 120 shows "4/120" and
        // missing stats show "-/-".
        String rankToDisplay = (rank == null || rank == 0) ? "-" : rank.toString();
        Integer totalPlayers = mGameUserGlobalStats.getTotalPlayers();
        String totalPlayersToDisplay = (totalPlayers == null || totalPlayers == 0) ? "-" : totalPlayers.toString();
        rankValueTextView.setText(rankToDisplay + "/" + totalPlayersToDisplay);

        ImageView rankBg = (ImageView) root.findViewById(R.id.game_header_stats_my_rank_bg);
        if (rankBg != null) {
            Drawable bg = null;
            // Ranks 1, 2 and 3 get their own badge and 4 to 10 share the top-10 badge; any other
            // rank sets a null drawable, clearing a badge left from an earlier rank.
            if (rank != null && rank == 1) {
                bg = Theme.DrawableBuilder.with(getActivity()).res(R.drawable.game_header_stats_my_rank_first_bg).build();
            } else if (rank != null && rank == 2) {
                bg = Theme.DrawableBuilder.with(getActivity()).res(R.drawable.game_header_stats_my_rank_second_bg).build();
            } else if (rank != null && rank == 3) {
                bg = Theme.DrawableBuilder.with(getActivity()).res(R.drawable.game_header_stats_my_rank_third_bg).build();
            } else if (rank != null && rank > 0 && rank <= 10) {
                bg = Theme.DrawableBuilder.with(getActivity()).res(R.drawable.game_header_stats_my_rank_top10_bg).build();
            }
            rankBg.setImageDrawable(bg);
        }

        // Hides the rank label, value and badge together when the rank is turned off in CONFIG.
        if (!CONFIG.actionsHeaderShowRank()) {
            rankTextView.setVisibility(View.GONE);
            rankValueTextView.setVisibility(View.GONE);
            if (rankBg != null) rankBg.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the text and hides the stats block; gravity comes from an integer resource read
     * through Theme.
     */
    @UiThread
    private void initNotLoggedInText(View root) {
        TextView headerTextView = (TextView) root.findViewById(R.id.game_header_not_loggedin);
        headerTextView.setVisibility(View.VISIBLE);
        root.findViewById(R.id.game_header_stats).setVisibility(View.GONE);
        headerTextView.setTextColor(getHeaderTextColor());
        headerTextView.setGravity(Theme.getDimensionIntRes(R.integer.game_header_textGravity));
    }

    @ColorInt
    private int getHeaderTextColor() {
        return Theme.GetColor.with(getActivity()).res(R.color.game_header_textColor).requireColor();
    }

    @ColorInt
    private int getHeaderRoundedBorderColor() {
        return Theme.GetColor.with(getActivity()).res(R.color.game_header_roundedBorderColor).requireColor();
    }
}
