package com.renvozo.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

/**
 * A determinate progress bar from 0 to 100, drawn as a ring: the progress of a chat image or video
 * being downloaded or uploaded. Tapping it cancels the transfer (ChatAdapter).
 */
public class CircularProgressBar extends ProgressBar {

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style is used for its determinate behaviour. The ring comes from the
        // drawable set below. Values are percentages.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
        setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.circular_progress));
    }
}
