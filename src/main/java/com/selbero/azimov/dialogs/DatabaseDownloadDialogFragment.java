package com.selbero.azimov.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.R;
import com.selbero.azimov.interfaces.DatabaseProgressObserver;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.otto.RetryDBDownload;
import com.selbero.azimov.util.NetworkUtil;

/**
 * Dialog shown while the event's first database downloads: its progress, and on an error a retry.
 */
public class DatabaseDownloadDialogFragment extends DialogFragment implements DatabaseProgressObserver {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discover_db_download_dialog, container, false);
        if (!NetworkUtil.isInternetConnected()) {
            ((TextView) view.findViewById(R.id.discover_download_db_dialog_text))
                    .setText(R.string.discover_db_download_dialog_text1_offline);
        }
        return view;
    }

    @Override
    public void onProgress(int progress) {
        View view = getView();
        if (view == null) {
            return;
        }
        ((ProgressBar) view.findViewById(R.id.progress)).setProgress(progress);
        if (progress >= 100) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDatabaseDownloadError(String error) {
        View view = getView();
        if (view == null) {
            return;
        }
        TextView text = view.findViewById(R.id.discover_download_db_dialog_text);
        text.setText(error);
        text.setOnClickListener(v -> {
            text.setText(R.string.discover_db_download_dialog_text1);
            text.setOnClickListener(null);
            BusProvider.post(new RetryDBDownload());
        });
    }
}
