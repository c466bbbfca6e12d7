package com.gameloft.android.runtime;

import android.content.Context;

/**
 * The Context the game runs in: the running GameActivity, which sets itself here when it is
 * created.
 */
public final class AppContext {
    private static Context context = null;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }
}
