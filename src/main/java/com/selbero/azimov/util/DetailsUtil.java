package com.selbero.azimov.util;

import android.view.View;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.Theme;

import java.util.List;

/**
 * Helpers of the detail screens
 */
public final class DetailsUtil {

    private DetailsUtil() {
    }

    /**
     * Gives a section's title and subtitle texts the colours of the details theme
     */
    public static void applyTheme(View view, List<TextView> titles, List<TextView> subtitles) {
        Integer titleColor = Theme.GetColor.with(view.getContext()).res(R.color.details_row_title_textColor).getColor();
        Integer subtitleColor = Theme.GetColor.with(view.getContext()).res(R.color.details_row_subtitle_textColor).getColor();
        for (TextView title : titles) {
            if (titleColor != null) {
                title.setTextColor(titleColor);
            }
        }
        for (TextView subtitle : subtitles) {
            if (subtitleColor != null) {
                subtitle.setTextColor(subtitleColor);
            }
        }
    }
}
