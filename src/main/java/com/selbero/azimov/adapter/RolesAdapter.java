package com.selbero.azimov.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.core.user.Role;
import com.selbero.azimov.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the names of the user's roles
 */
public class RolesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Role> mRoles = new ArrayList<>();

    /**
     * Shows these roles instead of the current ones
     */
    public void swapRoles(List<Role> roles) {
        mRoles = roles;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_roles, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(mRoles.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return mRoles.size();
    }
}
