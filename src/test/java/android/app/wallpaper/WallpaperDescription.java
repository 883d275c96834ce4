package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its method
 * signatures, and the SDK 35 framework lacks it, so WallpaperManager fails to load in tests. This
 * empty class lets the shadow's methods resolve; nothing uses it.
 */
public final class WallpaperDescription {
}
