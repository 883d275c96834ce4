/*
 * Makes a ThreadFactory that gives every thread it creates the same fixed name. Each thread
 * inherits its daemon status and priority from the thread that calls newThread.
 */
package com.cmcm.utils.internal;

import java.util.concurrent.ThreadFactory;

public class ThreadFactoryUtil {

    /**
     * A ThreadFactory whose threads bear name.
     */
    public static ThreadFactory create(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // Every thread gets the same name, so the name identifies the pool in thread
                // dumps, not the individual thread.
                return new Thread(runnable, name);
            }
        };
    }
}
