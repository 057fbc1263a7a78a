package com.selbero.azimov.interfaces;

import androidx.fragment.app.FragmentActivity;

/**
 * The detail screen that shows the {@link DetailsSection}s of a data object.
 */
public interface DetailsView {

    FragmentActivity getActivity();
}
