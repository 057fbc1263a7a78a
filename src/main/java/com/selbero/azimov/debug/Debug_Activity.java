package com.selbero.azimov.debug;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selbero.azimov.R;

/**
 * The full debug screen, opened by /debug before the app has started: the diagnostics ({@link Debug_F})
 */
public class Debug_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.content_frame);
        setContentView(content);
        setTitle("Diagnostics");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Debug_F()).commit();
        }
    }
}
