/*
 * Gives the system a new stock WallpaperService.Engine for every wallpaper instance it starts, and
 * overrides none of the engine's callbacks.
 */
package com.cmcm.livewallpaper;

import android.service.wallpaper.WallpaperService;

/**
 * The app's live wallpaper. Drawing the scene is the engine's part, so its engine is a plain one.
 */
public class LiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }
}
