// Stand-in for the behaviour-report service, which this project does not include: each event is
// written as one log line under the tag "UserBehavior": the table, then its key=value pairs.
package com.telbenex.launcher.theme.base.userbehavior;

import android.util.Log;

public class UserBehaviorManagerNew {

    public static final String TAG = "UserBehavior";

    public static void onClick(boolean realtime, String table, String... keyValues) {
        StringBuilder line = new StringBuilder(table);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            line.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        Log.i(TAG, line.toString());
    }
}
