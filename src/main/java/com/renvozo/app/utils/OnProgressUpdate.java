/*
 * Callback that receives a download's progress as a whole-number percent.
 */
package com.renvozo.app.utils;

public interface OnProgressUpdate {
    void onProgressChange(int percent);
}
