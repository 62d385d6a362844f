/*
 * Builds the app's storage root as the "evvatec" folder under external storage.
 */
package com.evvatec.musictraining;

import android.os.Environment;

public class FileConfig {
    public static final String PROGRAM_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/evvatec";
}
