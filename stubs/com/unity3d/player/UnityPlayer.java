// Stand-in for the Unity engine's player view, which this project does not rebuild: a FrameLayout
// holding one SurfaceView, with the calls the activity makes. It draws no scene.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    private final SurfaceView mSurfaceView;
    private boolean mSceneLoaded;
    private boolean mPaused = true;

    public UnityPlayer(Context context) {
        super(context);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView);
    }

    public void pause() {
        mPaused = true;
    }

    /**
     * In the engine, the scene's script tells the activity once the scene has loaded, by calling
     * its public updateSplash(String). The stand-in does that the first time it is resumed.
     */
    public void resume() {
        mPaused = false;
        Context context = getContext();
        if (!mSceneLoaded && context instanceof Activity) {
            mSceneLoaded = true;
            try {
                context.getClass().getMethod("updateSplash", String.class).invoke(context, "");
            } catch (ReflectiveOperationException e) {
                mSceneLoaded = false;
            }
        }
    }

    public void quit() {
        mPaused = true;
        removeAllViews();
    }

    public void lowMemory() {
        // The stand-in holds no scene memory to release.
    }

    public void configurationChanged(Configuration newConfig) {
        dispatchConfigurationChanged(newConfig);
    }

    public void windowFocusChanged(boolean hasFocus) {
        mSurfaceView.dispatchWindowFocusChanged(hasFocus);
    }

    /**
     * Hands the event to the player's surface; a paused player takes none.
     */
    public boolean injectEvent(InputEvent event) {
        if (mPaused) {
            return false;
        }
        if (event instanceof KeyEvent) {
            mSurfaceView.dispatchKeyEvent((KeyEvent) event);
        } else {
            mSurfaceView.dispatchTouchEvent((MotionEvent) event);
        }
        return true;
    }
}
