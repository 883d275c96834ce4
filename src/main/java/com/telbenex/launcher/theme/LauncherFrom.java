/*
 * A two-value source tag for the preview screen; OTHER covers every start the launcher did not
 * flag.
 */
package com.telbenex.launcher.theme;

/**
 * Where the preview was opened from: CML_FIRST when the launcher opened it (extra from=1).
 */
public enum LauncherFrom {
    OTHER,
    CML_FIRST
}
