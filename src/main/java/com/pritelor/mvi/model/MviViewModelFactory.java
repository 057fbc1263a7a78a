package com.pritelor.mvi.model;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Creates the {@link MviViewModel}s of a screen
 */
public abstract class MviViewModelFactory implements ViewModelProvider.Factory {

    @Override
    public abstract <T extends ViewModel> T create(Class<T> modelClass);
}
