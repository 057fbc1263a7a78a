package com.selbero.azimov.factories;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.FragmentActivity;

import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.pritelor.core.model.Product;
import com.pritelor.core.user.Profile;
import com.pritelor.core.user.User;
import com.pritelor.core.user.UserManager;
import com.selbero.azimov.R;
import com.selbero.azimov.interfaces.ProfileTile;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.ReplaceInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The default tiles of the profile screen: the header of the logged-in attendee (or the login invitation) and,
 * once logged in, the attendee's roles and tags.
 */
public class GenericProfileTileFactory implements ProfileTileFactory {

    @Override
    public List<ProfileTile> getTiles() {
        List<ProfileTile> tiles = new ArrayList<>();
        tiles.add(new HeaderTile());
        AttendeeApi attendeeApi = AttendeeApi.getInstance();
        if (attendeeApi.isLoggedIn()) {
            tiles.add(new NavTile(SEMANTICS.myProfileRolesTileTitle(), R.drawable.ic_my_profile_roles, "/roles"));
            if (attendeeApi.isDBPresent()) {
                tiles.add(new NavTile(SEMANTICS.sectionEditTags(), R.drawable.btn_tags,
                        "/tags_selection?serial=" + attendeeApi.getCurrentAttendeeId()));
            }
        }
        return tiles;
    }

    /**
     * The name and email of the logged-in attendee, with the button that edits the profile if editing is enabled;
     * the login invitation otherwise
     */
    static class HeaderTile implements ProfileTile {

        @Override
        public int getLayout() {
            return R.layout.my_profile_header;
        }

        @Override
        public boolean isFullRow() {
            return true;
        }

        @Override
        public void bind(View view, FragmentActivity activity) {
            TextView name = view.findViewById(R.id.header_name);
            TextView subtitle = view.findViewById(R.id.my_profile_header_content);
            TextView button = view.findViewById(R.id.my_profile_btn);
            User user = Product.getInstance().getAppComponent(UserManager.class).getCurrentUser();
            Profile profile = user == null ? null : user.getProfile();
            if (AttendeeApi.getInstance().isLoggedIn() && profile != null) {
                name.setText(profile.getProfileName());
                subtitle.setText(profile.getEmail());
                button.setText(SEMANTICS.editProfileButton());
                button.setVisibility(CONFIG.attendeesEnableProfileEditing() ? View.VISIBLE : View.GONE);
                button.setOnClickListener(v -> showEditDialog(activity, profile));
            } else {
                name.setText(SEMANTICS.myProfileLoginTitle());
                subtitle.setText(SEMANTICS.myProfileLoginSubtitle());
                button.setText(R.string.login);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(v -> AttendeeApi.getInstance().login(activity, new AttendeeApi.OnAttendeeActivatedListener() {
                    @Override
                    public void onAttendeeActivated(boolean newAttendee) {
                    }

                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onCancel() {
                    }
                }));
            }
        }

        /**
         * Edits the attendee's first and last name; the server saves them
         */
        private void showEditDialog(FragmentActivity activity, Profile profile) {
            EditText firstName = new EditText(activity);
            firstName.setText(profile.getFirstName());
            EditText lastName = new EditText(activity);
            lastName.setText(profile.getLastName());
            LinearLayout fields = new LinearLayout(activity);
            fields.setOrientation(LinearLayout.VERTICAL);
            fields.addView(firstName);
            fields.addView(lastName);
            new AlertDialog.Builder(activity)
                    .setTitle(SEMANTICS.editProfileDialogTitle())
                    .setView(fields)
                    .setPositiveButton(R.string.save, (dialog, which) -> {
                        Map<String, String> updates = new HashMap<>();
                        updates.put("first_name", firstName.getText().toString());
                        updates.put("last_name", lastName.getText().toString());
                        AttendeeApi.getInstance().updateAttendeeProfile(updates, null, success -> {
                            if (success == null || !success) {
                                activity.runOnUiThread(() -> Toast.makeText(activity, R.string.attendee_saving_failed,
                                        Toast.LENGTH_LONG).show());
                            }
                        });
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    /**
     * A tile with an icon and a title that opens a screen
     */
    static class NavTile implements ProfileTile {

        private final String mTitle;
        private final int mIcon;
        private final String mPath;

        NavTile(String title, @DrawableRes int icon, String path) {
            mTitle = title;
            mIcon = icon;
            mPath = path;
        }

        @Override
        public int getLayout() {
            return R.layout.my_profile_tile;
        }

        @Override
        public boolean isFullRow() {
            return false;
        }

        @Override
        public void bind(View view, FragmentActivity activity) {
            ((TextView) view.findViewById(R.id.my_profile_tile_title)).setText(mTitle);
            ((ImageView) view.findViewById(R.id.my_profile_tile_icon)).setImageResource(mIcon);
            view.setOnClickListener(v -> {
                Nav nav = new Nav(mPath);
                nav.setTitle(mTitle);
                ReplaceInfoUtil.post(nav);
            });
        }
    }
}
