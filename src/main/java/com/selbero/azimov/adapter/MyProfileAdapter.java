package com.selbero.azimov.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.interfaces.ProfileTile;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the tiles of the profile screen in a grid; a full row tile spans all the columns
 */
public class MyProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final FragmentActivity mActivity;
    private final int mColumns;
    private List<ProfileTile> mTiles = new ArrayList<>();

    public MyProfileAdapter(FragmentActivity activity, int columns) {
        mActivity = activity;
        mColumns = columns;
    }

    /**
     * @return the span of each tile in the grid
     */
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mTiles.get(position).isFullRow() ? mColumns : 1;
            }
        };
    }

    /**
     * Shows these tiles instead of the current ones
     */
    public void swapTiles(List<ProfileTile> tiles) {
        mTiles = tiles;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mTiles.get(position).getLayout();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mTiles.get(position).bind(holder.itemView, mActivity);
    }

    @Override
    public int getItemCount() {
        return mTiles.size();
    }
}
