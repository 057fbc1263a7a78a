/*
 * Holds the signed-in User in memory and copies its profile, roles and accounts into Sync
 * preferences, the attendee database and a role store. init queues a load of the user from Sync on
 * the disk executor and then registers on the bus, so attendee profile updates and logouts reach
 * this object. Each mutating method takes the instance lock, builds a new User from the parts of
 * the previous one through UserDefaults, assigns it to mUser and persists the changed pieces. Role
 * saves run asynchronously and are tracked in mDisposables, which onLogout clears along with the
 * user.
 */
package com.pritelor.core.user;

import android.content.ContentValues;

import com.pritelor.core.AppComponent;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.pritelor.database.DatabaseComponent;
import com.pritelor.database.data.Database;
import com.pritelor.database.domain.DatabaseAccessUseCase;
import com.pritelor.push.PushAppComponent;
import com.pritelor.push.messages.tags.PushTagService;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.interfaces.Preference;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.model.userData.UserData;
import com.selbero.azimov.otto.BadgeUpdate;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.Sync;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.MathUtil;
import com.selbero.azimov.util.Util;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class UserManager  implements AppComponent {

    /**
     * These names serve as Sync user-data keys, as data_extensions keys and, for several of them,
     * as attendee column names, so renaming one moves the value in every store at once.
     */
    private static final String EMAIL = "email";
    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String ACTIVE = "active";
    private static final String DETAILS_DISPLAY_TYPE = "details_display_type";
    private static final String PICTURE_URL = "picture_url";
    private static final String PICTURE_BIG_URL = "picture_big_url";
    private static final String HAS_EMAIL = "has_email";

    private static final String PREF_EXTERNAL_USER_PROFILE_ACTIVE = "external_user_profile_active";
    private static final String PREF_EXTERNAL_USER_PROFILE_DISPLAY_TYPE = "external_user_profile_display_type";
    /**
     * Only this has_email value makes updateProfileFromAttendeeDb trust the stored email; any
     * other value gives an empty email.
     */
    private static final String USER_HAS_EMAIL = "1";
    private static final String TAG = "UserManager";

    /**
     * Collects the role-update subscriptions started by saveRoles; clear() in onLogout disposes
     * any that are still running.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    private final Helper mHelper;
    private final ExecutorService mDiskExecutor;
    /**
     * A Provider, so the current attendee database is looked up on each save rather than once at
     * construction.
     */
    private final Provider<DatabaseAccessUseCase> mAttendeeDbAccessUseCase;

    /**
     * Read through the synchronized getUser and written under the instance lock, since the disk
     * executor and callers on other threads both touch it.
     */
    private User mUser;
    private RoleStore mRoleStore;

    /**
     * Takes the collaborators directly; the public constructor supplies the defaults built from
     * ThreadManager and Product.
     */
    UserManager(Helper helper, ExecutorService diskExecutor, Provider<DatabaseAccessUseCase> attendeeDbAccessUseCase) {
        mHelper = helper;
        mDiskExecutor = diskExecutor;
        mAttendeeDbAccessUseCase = attendeeDbAccessUseCase;
    }


    public UserManager(){
        this(new Helper(), ThreadManager.disk().getExecutor(),
                () -> Product.getInstance().getAppComponent(DatabaseComponent.class).attendeeDatabaseUseCase());
    }

    @Override
    public void init() {
        // This only queues the load, so getCurrentUser can still return null right after init
        // returns.
        createUserFromPrefs();
        BusProvider.register(this);
    }

    @Subscribe
    public void onAttendeeProfileUpdated(AttendeeApi.OnAttendeeProfileUpdated attendeeProfileUpdated){
        updateProfileFromAttendeeDb();
    }

    @Subscribe
    public void onAttendeeLogout(AttendeeApi.OnAttendeeLogout attendeeLogout){
        // Swaps in a fresh role store; the in-memory user itself is cleared separately by
        // onLogout.
        mRoleStore = mHelper.createRoleStore();
    }



    /**
     * Update the current user profile
     * from the Attendee table
     */
    private void updateProfileFromAttendeeDb() {

        // Runs on the disk executor because constructing and reading an Attendee reads the
        // database.
        mDiskExecutor.submit(() -> {
            User user = getUser();

            // No user/user id not set
            if(user == null || -1 == user.getId()){
                return;
            }

            Attendee attendee = new Attendee(user.getId());

            // No profile
            if(!attendee.exist()){
                return;
            }

            String firstName = attendee.firstName();
            String lastName = attendee.lastName();
            String profileName = attendee.name();
            String pictureUrl = attendee.picture_url_raw();
            String pictureBigUrl = attendee.picture_big_url_raw();
            // The email is used only when has_email is exactly "1"; for example has_email "0" with
            // a leftover email value still yields "".
            String email = USER_HAS_EMAIL.equals(attendee.getDataExtensionByKey(HAS_EMAIL)) ? attendee.getDataExtensionByKey(EMAIL) : "";
            // A missing active column falls back to 0, so such an attendee is treated as inactive.
            boolean isActive = attendee.getInt(ACTIVE, 0) == 1;
            String detailsDisplayType = attendee.getDetailsDisplayType();

            EventbaseProfile profile = new EventbaseProfile(firstName, lastName, profileName, pictureUrl, pictureBigUrl, email, isActive, detailsDisplayType);

            // Save the profile
            saveProfile(profile);

            // Rebuilds from the latest mUser instead of the snapshot read above, so roles and
            // accounts changed meanwhile are kept, while the id comes from the snapshot;
            // saveProfile above writes only to Sync, because the data was just read from the
            // attendee table.
            synchronized (this) {
                UserDefaults userDefaults = new UserDefaults().invoke(mUser);

                mUser = new User(user.getId(), profile, userDefaults.roleList, userDefaults.accountSet);
            }

        });
    }


    /**
     * Restores the user from Sync values on the disk executor: roles from the role store, then the
     * id, the profile fields and one or two accounts, and finally publishes the result through
     * setUser.
     */
    private void createUserFromPrefs() {
        mDiskExecutor.submit(() -> {

            // Created lazily here and in saveRoles, whichever runs first.
            if (mRoleStore == null) {
                mRoleStore = mHelper.createRoleStore();
            }

            /*
             * Roles
             */
            List<Role> roleList = mRoleStore.getRoles().toList().toMaybe().blockingGet(new ArrayList<>());

            /*
             * User id
             */
            long userId = (Long) Sync.get("Sync_user_id", -1L);
            // With no stored id nothing is published and mUser stays as it was; the roles read
            // above are discarded.
            if (-1 == userId) {
                return;
            }

            /*
             * Profile
             */
            String firstName = (String) Sync.get("external_user_first_name", "");
            String lastName = (String) Sync.get("external_user_last_name", "");
            String profileName = (String) Sync.get("external_user_profile_name", "");
            String pictureUrl = (String) Sync.get("external_user_picture_url", "");
            String pictureBigUrl = (String) Sync.get("external_user_picture_big_url", "");
            String email = (String) Sync.get("external_user_profile_email", "");
            // Defaults of true and "a" apply when saveProfile has never stored these keys.
            Boolean isActive = (Boolean) Sync.get(PREF_EXTERNAL_USER_PROFILE_ACTIVE, true);
            String detailsDisplayType = (String) Sync.get(PREF_EXTERNAL_USER_PROFILE_DISPLAY_TYPE, "a");

            EventbaseProfile profile = new EventbaseProfile(firstName, lastName, profileName, pictureUrl, pictureBigUrl, email, isActive, detailsDisplayType);

            /*
             * Accounts
             */

            Set<Account> accountSet = new HashSet<>();

            // Eventbase
            String accessToken = (String) Sync.get("Sync_token", "");
            String refreshToken = (String) Sync.get("Sync_refresh_token", "");
            long tokenExpires = (Long) Sync.get("Sync_token_expires", 0L);

            // The Eventbase account is always added once an id exists, even if its tokens are
            // empty and the expiry is 0.
            accountSet.add(new EventbaseAccount(userId, accessToken, refreshToken, tokenExpires));

            // External
            String externalProviderId = (String) Sync.get("external_provider_id", "");
            String externalProviderUserId = (String) Sync.get("external_user_id", "");

            // The external account is restored only when Util.hasValue accepts both the provider
            // id and the provider's user id.
            if (Util.hasValue(externalProviderId) && Util.hasValue(externalProviderUserId)) {
                // Reuses the token variables; the Eventbase account above already holds its own
                // copies.
                accessToken = (String) Sync.get("external_token", "");
                tokenExpires = (Long) Sync.get("external_token_expires", 0L);
                refreshToken = (String) Sync.get("external_refresh_token", "");

                accountSet.add(new ExternalAccount(externalProviderId, externalProviderUserId, accessToken, refreshToken, tokenExpires));

            }

            User user = new User(userId, profile, roleList, accountSet);

            // Publishes under the lock so threads reading via getUser see the finished User.
            setUser(user);

        });
    }

    private synchronized void setUser(User user){
        mUser = user;
    }

    private synchronized User getUser(){
        return mUser;
    }

    /**
     * Get user or return null if id not matching
     *
     * @param userId Id of user
     * @return User or null
     */
    public User getUser(long userId){
        User user = getUser();
        if(user != null && user.getId() == userId){
            return user;
        }

        return null;
    }

    /**
     * Get the stored current user
     *
     * @return user or null
     */
    public User getCurrentUser() {
        return getUser();
    }

    /**
     * Replaces the whole user, then writes the profile to Sync and the attendee database, starts
     * the asynchronous role save and stores each account in Sync.
     */
    public synchronized void createUser(long userId, String event, Profile profile, List<Role> roles, List<Account> accounts) {
        mUser = new User(userId, profile, roles, new HashSet<>(accounts));
        saveProfile(profile);
        saveProfileInAttendeeDb(userId, profile);
        saveRoles(userId, event, roles);

        for (Account account : accounts) {
            saveAccount(event, account);
        }
    }

    /**
     * Copies each non-null field of sourceProfile onto destProfile and returns destProfile itself,
     * mutated; nothing is persisted. With source first name "Ann" and last name null, dest gets
     * "Ann" and keeps its own last name; extra properties are replaced as a whole map, not merged
     * key by key.
     */
    public Profile mergeProfile(Profile destProfile, Profile sourceProfile){
        if(destProfile.equals(sourceProfile)){
            return destProfile;
        }

        String firstName = sourceProfile.getFirstName();
        String lastName = sourceProfile.getLastName();
        String profileName = sourceProfile.getProfileName();
        String pictureUrl = sourceProfile.getPictureUrl();
        String bigPictureUrl = sourceProfile.getBigPictureUrl();
        String email = sourceProfile.getEmail();
        Map<String, String> extraProperties = sourceProfile.getExtraProperties();
        Boolean active = sourceProfile.getActive();
        String displayType = sourceProfile.getDisplayType();

        if(firstName != null){
            destProfile.setFirstName(firstName);
        }
        if(lastName != null){
            destProfile.setLastName(lastName);
        }
        if(profileName != null){
            destProfile.setProfileName(profileName);
        }
        if(pictureUrl != null){
            destProfile.setPictureUrl(pictureUrl);
        }
        if(bigPictureUrl != null){
            destProfile.setBigPictureUrl(bigPictureUrl);
        }
        if(email != null){
            destProfile.setEmail(email);
        }
        if(extraProperties != null){
            destProfile.setExtraProperties(extraProperties);
        }
        if(active != null){
            destProfile.setActive(active);
        }
        if(displayType != null){
            destProfile.setDisplayType(displayType);
        }

        return destProfile;

    }


    /**
     * A null profile is ignored; otherwise the given profile replaces the current one outright
     * with no merging, while roles and accounts are carried over from the previous user, or left
     * empty if there was none.
     */
    public synchronized void updateProfile(long userId, Profile profile) {

        if(profile == null){
            return;
        }

        UserDefaults userDefaults = new UserDefaults().invoke(mUser);

        mUser = new User(userId, profile, userDefaults.roleList, userDefaults.accountSet);
        saveProfile(profile);
        saveProfileInAttendeeDb(userId, profile);
    }



    /**
     * The role store is written asynchronously by saveRoles, so it can lag behind the in-memory
     * roles set here.
     */
    public synchronized void updateRoles(long userId, String event, List<Role> roles) {
        saveRoles(userId, event, roles);

        UserDefaults userDefaults = new UserDefaults().invoke(mUser);

        mUser = new User(userId, userDefaults.profile, roles, userDefaults.accountSet);
    }

    public synchronized void addAccount(long userId, String event, Account account) {
        UserDefaults userDefaults = new UserDefaults().invoke(mUser);

        Set<Account> accountSet = userDefaults.accountSet;
        // Removing first matters because HashSet.add keeps an existing equal element; this way the
        // new instance, with its new tokens, replaces the old one.
        accountSet.remove(account);
        accountSet.add(account);

        mUser = new User(userId, userDefaults.profile, userDefaults.roleList, accountSet);

        saveAccount(event, account);
    }

    public synchronized void addAccounts(long userId, String event, Collection<Account> accounts){
        UserDefaults userDefaults = new UserDefaults().invoke(mUser);

        Set<Account> accountSet = userDefaults.accountSet;
        // Same replace-on-equal step as addAccount, applied to a whole collection.
        accountSet.removeAll(accounts);
        accountSet.addAll(accounts);

        mUser = new User(userId, userDefaults.profile, userDefaults.roleList, accountSet);

        // Persists every account in the merged set, including ones already held before this call.
        for (Account account : accountSet) {
            saveAccount(event, account);
        }
    }


    /**
     * Drops the account from memory and clears its Sync keys only if they still belong to that
     * account.
     */
    public synchronized void removeAccount(long userId, String event, Account account) {
        UserDefaults userDefaults = new UserDefaults().invoke(mUser);

        Set<Account> accountSet = userDefaults.accountSet;
        accountSet.remove(account);

        mUser = new User(userId, userDefaults.profile, userDefaults.roleList, accountSet);

        deleteAccount(event, account);
    }

    /**
     * Leaves the values persisted in Sync untouched; only the in-memory user and the pending role
     * saves are cleared.
     */
    public synchronized void onLogout() {
        mUser = null;
        mDisposables.clear();
    }

    /**
     * Null fields are skipped, so a partial profile only overwrites the fields it sets; profile
     * name, active and display type go only to Sync.put, while the other fields are also written
     * with Sync.setUserData.
     */
    private void saveProfile(Profile profile) {
        if (profile == null) {
            return;
        }

        String pictureUrl = profile.getPictureUrl();
        String pictureBigUrl = profile.getBigPictureUrl();
        String email = profile.getEmail();
        String firstName = profile.getFirstName();
        String lastName = profile.getLastName();
        String profileName = profile.getProfileName();
        Boolean active = profile.getActive();
        String displayType = profile.getDisplayType();

        if(pictureUrl != null) {
            Sync.put("external_user_picture_url", pictureUrl);
            Sync.setUserData(PICTURE_URL, pictureUrl);
        }
        if(pictureBigUrl != null) {
            Sync.put("external_user_picture_big_url", pictureBigUrl);
            Sync.setUserData(PICTURE_BIG_URL, pictureBigUrl);
        }
        if(email != null) {
            Sync.put("external_user_profile_email", email);
            // An empty email is still saved, with has_email "0", which clears an earlier address.
            Sync.setUserData(HAS_EMAIL, Util.hasValue(email) ? "1" : "0");
            Sync.setUserData(EMAIL, email);
        }
        if(firstName != null) {
            Sync.put("external_user_first_name", firstName);
            Sync.setUserData(FIRST_NAME, firstName);
        }
        if(lastName != null) {
            Sync.put("external_user_last_name", lastName);
            Sync.setUserData(LAST_NAME, lastName);
        }
        if(profileName != null) {
            Sync.put("external_user_profile_name", profileName);
        }
        if(active != null) {
            Sync.put(PREF_EXTERNAL_USER_PROFILE_ACTIVE, active);
        }
        if(displayType != null) {
            Sync.put(PREF_EXTERNAL_USER_PROFILE_DISPLAY_TYPE, displayType);
        }

    }

    /**
     * Writes the data extension rows and the attendee row in one transaction, and only when the
     * current database is an SQLCipher SQLiteDatabase; otherwise it silently does nothing. Unlike
     * saveProfile, null fields are written as well.
     */
    private void saveProfileInAttendeeDb(long userId, Profile profile) {
        final Database database = mAttendeeDbAccessUseCase.get().currentDatabase();
        if (database == null) {
            return;
        }

        final Object rawDatabase = database.raw();
        if (!(rawDatabase instanceof SQLiteDatabase)) {
            return;
        }

        final SQLiteDatabase db = (SQLiteDatabase) rawDatabase;

        try {
            db.beginTransaction();
            updateUserDataExtension(db, userId, FIRST_NAME, profile.getFirstName());
            updateUserDataExtension(db, userId, LAST_NAME, profile.getLastName());
            updateUserDataExtension(db, userId, PICTURE_URL, profile.getPictureUrl());
            updateUserDataExtension(db, userId, PICTURE_BIG_URL, profile.getBigPictureUrl());
            updateUserDataExtension(db, userId, HAS_EMAIL, Util.hasValue(profile.getEmail()) ? "1" : "0");
            updateUserDataExtension(db, userId, EMAIL, profile.getEmail());

            final Map<String, String> extraProperties = profile.getExtraProperties();
            if (extraProperties != null) {
                for (Map.Entry<String, String> entry : extraProperties.entrySet()) {
                    updateUserDataExtension(db, userId, entry.getKey(), entry.getValue());
                }
            }

            final ContentValues attendeeContentValues = new ContentValues();
            attendeeContentValues.put(FIRST_NAME, profile.getFirstName());
            attendeeContentValues.put(LAST_NAME, profile.getLastName());
            attendeeContentValues.put(PICTURE_URL, profile.getPictureUrl());
            attendeeContentValues.put(ACTIVE, profile.getActive());
            attendeeContentValues.put(DETAILS_DISPLAY_TYPE, profile.getDisplayType());

            // The existence check chooses between update and insert; only a new row needs its
            // serial set to the user id.
            boolean attendeeExist = new Attendee(userId).exist();
            if (attendeeExist) {
                db.update("attendee", attendeeContentValues, "serial=?", new String[]{String.valueOf(userId)});
            } else {
                attendeeContentValues.put("serial", userId);
                db.insert("attendee", null, attendeeContentValues);
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            Log.d(TAG, "Error updating profile in db: " + e.getMessage());
        } finally {
            // In finally so the transaction is always closed, committing only if
            // setTransactionSuccessful ran.
            db.endTransaction();
        }
    }

    /**
     * Stores one key/value row for the user in data_extensions.
     */
    private void updateUserDataExtension(SQLiteDatabase db, long userId, String key, String value) {
        final ContentValues values = new ContentValues();
        values.put("serial_ref", userId);
        values.put("key", key);
        values.put("value", value);

        // CONFLICT_REPLACE removes any row violating a uniqueness constraint before inserting, so
        // saving a key again replaces it rather than failing, provided the table declares such a
        // constraint.
        db.insertWithOnConflict("data_extensions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Starts the role update in the background on the io scheduler without waiting for it; on
     * completion a BadgeUpdate is posted, and errors are only logged.
     */
    private void saveRoles(long userId, String event, List<Role> roles) {

        if (mRoleStore == null) {
            mRoleStore = mHelper.createRoleStore();
        }

        final RolesUseCase rolesUseCase = new RolesUseCase(mRoleStore, mHelper.getPushTagService());
        // ignoreElements keeps only completion or error, which are the only outcomes the
        // subscriber handles.
        final Disposable rolesDisposable = rolesUseCase.updateRoles(userId, roles)
                .ignoreElements()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        () -> BusProvider.post(new BadgeUpdate()),
                        error -> Log.d(TAG, error.getMessage())
                );

        mDisposables.add(rolesDisposable);
    }

    private void saveAccount(String event, Account account) {
        if (account instanceof EventbaseAccount) {
            // The Eventbase user id is stored as a number: "123" becomes 123, and text that does
            // not parse falls back to -1, as does a null result.
            Long userId = MathUtil.parseLong(account.getUserId(), -1L);

            if(userId == null){
                userId = -1L;
            }
            // Eventbase
            Sync.put("Sync_user_id", userId);
            Sync.put("Sync_token", account.getAccessToken());
            Sync.put("Sync_token_expires", account.getAccessTokenExpireTime());
            Sync.put("Sync_refresh_token", account.getRefreshToken());

        } else if (account instanceof ExternalAccount) {

            // External
            Sync.put("external_provider_id", account.getProviderId());
            Sync.put("external_token", account.getAccessToken());
            Sync.put("external_token_expires", account.getAccessTokenExpireTime());
            Sync.put("external_refresh_token", account.getRefreshToken());
            Sync.put("external_user_id", account.getUserId());
        }
    }

    /**
     * Removes Sync keys only when they belong to the given account, so removing a stale account
     * cannot wipe a different live login; with a stored id of 42 the string "42" is compared with
     * the account's user id.
     */
    private void deleteAccount(String event, Account account) {
        if (account instanceof EventbaseAccount) {

            // Stored user
            String liveUserId = String.valueOf((long) (Long) Sync.get("Sync_user_id", -1L));

            if (liveUserId.equals(account.getUserId())) {
                Sync.remove("Sync_user_id");
                Sync.remove("Sync_token");
                Sync.remove("Sync_token_expires");
                Sync.remove("Sync_refresh_token");
            }

        } else if (account instanceof ExternalAccount) {

            String externalUserId = (String) Sync.get("external_user_id", "");

            if (account.getUserId().equals(externalUserId)) {

                Sync.remove("external_provider_id");
                Sync.remove("external_token");
                Sync.remove("external_token_expires");
                Sync.remove("external_refresh_token");
                Sync.remove("external_user_id");

            }
        }
    }

    /**
     * Wraps the global lookups this class uses, so they can be replaced through the
     * package-private constructor.
     */
    static class Helper{
        Preference getEventbasePreferences(String preferencesName){
            return Sync.getPreference();
        }
        Preference getExternalPreferences(){
            return Sync.getPreference();
        }
        Preference getSocialPreferences(){
            return Sync.getPreference();
        }
        Preference getProfilePreferences(){
            return Sync.getPreference();
        }
        String getCurrentEventCode(){
            String code = Product.getInstance().getAppComponent(AppInfoProvider.class).getAppInfo().getEventCode();
            // A missing event code becomes "" so callers never get null.
            return code == null ? "" : code;
        }

        PushTagService getPushTagService() {
            return Product.getInstance().getAppComponent(PushAppComponent.class).getTagService();
        }

        RoleStore createRoleStore() {

            final UserData db = UserData.getInstance();
            // The role table is created before the store that uses it is built.
            db.createTable(new RoleTable());

            final SQLiteDatabase sqLiteDatabase = db.getdb();
            return new DefaultRoleStore(sqLiteDatabase);
        }

        AttendeeApi getAttendeeApi(){
            return AttendeeApi.getInstance();
        }
    }

    /**
     * Supplies the previous user's profile, roles and accounts, or null and empty collections when
     * no user is loaded, so updates can rebuild a User either way.
     */
    private static class UserDefaults {
        private Profile profile = null;
        private List<Role> roleList = new ArrayList<>();
        private Set<Account> accountSet = new HashSet<>();

        /**
         * Returns itself so a call can be chained straight after construction.
         */
        UserDefaults invoke(User user) {

            if (user != null) {
                this.profile = user.getProfile();
                this.roleList = user.getRoles();
                this.accountSet = user.getAccounts();
            }

            return this;
        }
    }
}
