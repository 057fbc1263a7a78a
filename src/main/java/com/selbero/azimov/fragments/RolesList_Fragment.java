/*
 * Shows the roles from the user database in a vertical list, or an empty view when there are none.
 * Each onResume subscribes to DefaultRoleStore on the io scheduler, gathers all roles into one
 * list and delivers it on the main thread to onRoles. onPause clears that subscription so no
 * result arrives while the screen is paused. A menu action starts badge linking through
 * AttendeeApi.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.core.user.DefaultRoleStore;
import com.pritelor.core.user.Role;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.adapter.RolesAdapter;
import com.selbero.azimov.enums.FragmentPlacement;
import com.selbero.azimov.listeners.EmptyOnFinishListener;
import com.selbero.azimov.model.userData.UserData;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.view.emptyview.EmptyView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RolesList_Fragment extends AzimovFragmentImpl {
    private static final String TAG = "RolesList_Fragment";

    private RecyclerView mRvRoles;
    private RolesAdapter mAdapter;
    private EmptyView mEvEmpty;
    
    /**
     * Holds the live role query. It is cleared but not disposed on pause, so it can take a new
     * subscription on the next resume.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_roles, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // find views
        mRvRoles = view.findViewById(R.id.rv_roles);
        mEvEmpty = view.findViewById(R.id.ev_empty);
        mAdapter = new RolesAdapter( );

        LinearLayoutManager  rLayoutManager = new LinearLayoutManager(Controller.getContext(),  RecyclerView.VERTICAL,false);
        mRvRoles.setLayoutManager(rLayoutManager);
        mRvRoles.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on each resume picks up roles that changed while the screen was away.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stopping the query here keeps a late result from updating views while paused.
        mDisposable.clear();
    }

    public void initData() {
        // toList collects every emitted role into one list, so the adapter receives the full set
        // at once. Errors are only logged, and the previously shown list stays in place.
        final Disposable subscribe = new DefaultRoleStore(
                UserData.getInstance().getdb())
                .getRoles().
                toList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRoles, throwable -> Log.d(TAG, throwable.getMessage()));

        mDisposable.add(subscribe);
    }

    private void onRoles(final List<Role> roleList) {
        // An empty list shows the empty view in its default state and hides the list; in both
        // cases the adapter receives the new list.
        if (roleList.isEmpty()) {
            mEvEmpty.setState(EmptyView.STATE_DEFAULT);
            mRvRoles.setVisibility(View.GONE);
            mEvEmpty.setVisibility(View.VISIBLE);
        } else {
            mEvEmpty.setVisibility(View.GONE);
            mRvRoles.setVisibility(View.VISIBLE);
        }

        mAdapter.swapRoles(roleList);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only this screen's items in the menu.
        menu.clear();
        inflater.inflate(R.menu.menu_roles_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the badge item is consumed here; any other item goes to the superclass.
        if (R.id.menu_item_link_badge == id) {
            AttendeeApi.getInstance().activateBadge(getActivity(), new EmptyOnFinishListener());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public FragmentPlacement getFragmentPlacement() {
        return FragmentPlacement.MASTER;
    }
}
