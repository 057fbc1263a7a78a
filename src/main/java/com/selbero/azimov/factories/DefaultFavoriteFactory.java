package com.selbero.azimov.factories;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.pritelor.config.CONFIG;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.enums.FavoriteStatus;
import com.selbero.azimov.interfaces.Favorite;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.pojo.FavoriteChange;
import com.selbero.azimov.view.FavoriteView;

/**
 * Creates the favorite of a data object: a button that adds the object to the user's favorites or
 * removes it.
 */
public class DefaultFavoriteFactory implements IFavoriteFactory {

    @Override
    public Favorite getFavorite(DataObject item) {
        return new DataObjectFavorite(item);
    }

    private static class DataObjectFavorite implements Favorite {
        private final DataObject mItem;
        private String mBaseName = "";
        private FavoriteObserver mObserver;

        DataObjectFavorite(DataObject item) {
            mItem = item;
        }

        @Override
        public FavoriteStatus getStatus() {
            return FavoriteStatus.UNSET;
        }

        @Override
        public void setBaseName(String baseName) {
            mBaseName = baseName == null ? "" : baseName;
        }

        @Override
        public void setObserver(FavoriteObserver observer) {
            mObserver = observer;
        }

        @Override
        public View.OnClickListener getOnClick(FragmentActivity activity, FavoriteView view) {
            if (!mItem.isFavoritable()) {
                return null;
            }
            return v -> {
                if (mItem.isFavorite()) {
                    mItem.removeFavorite(activity);
                } else {
                    mItem.setFavorite(activity);
                }
                mObserver.onFavoriteStatusChanged();
            };
        }

        @Override
        public boolean hasSeparator() {
            return CONFIG.enableFavoriteSeparatorForType(mItem.getTypeShort());
        }

        @Override
        public String getStatusDescription() {
            return Controller.getContext().getString(mItem.isFavorite() ? R.string.favorited : R.string.not_favorited);
        }

        @Override
        public boolean isPending() {
            return false;
        }

        @Override
        public Drawable getIcon() {
            int icon = !mItem.isFavoritable() ? R.drawable.btn_unfavoritable
                    : mItem.isFavorite() ? R.drawable.btn_favorite_1 : R.drawable.btn_favorite_0;
            return Theme.DrawableBuilder.with(Controller.getContext()).prefix(mBaseName).res(icon).build();
        }

        @Override
        public String getActionDescription() {
            return Controller.getContext().getString(mItem.isFavorite()
                    ? R.string.remove_from_my_favorites : R.string.add_to_my_favorites);
        }

        @Override
        public void onFavouriteStatusChanged(FavoriteChange change, FavoriteView view) {
            mObserver.onFavoriteStatusChanged();
        }
    }
}
