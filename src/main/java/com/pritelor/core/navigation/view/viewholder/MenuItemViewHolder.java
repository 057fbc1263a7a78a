package com.pritelor.core.navigation.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.core.navigation.view.DrawerMenuTheme;
import com.pritelor.core.navigation.view.item.MenuItem;

/**
 * A drawer menu row
 */
public abstract class MenuItemViewHolder extends RecyclerView.ViewHolder {

    public MenuItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * @return the icon view of the row, if it has one
     */
    @Nullable
    public ImageView getIvIcon() {
        return null;
    }

    /**
     * @return the title view of the row, if it has one
     */
    @Nullable
    public TextView getTvTitle() {
        return null;
    }

    public abstract void bind(@NonNull MenuItem menuItem, @NonNull DrawerMenuTheme theme);
}
