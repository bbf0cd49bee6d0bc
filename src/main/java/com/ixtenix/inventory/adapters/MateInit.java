/*
 * Lazily created singleton that runs ADShow setup, with debug on, only once; calls to init after
 * the first return at once.
 */
package com.ixtenix.inventory.adapters;

import android.content.Context;

import com.finder.ij.h.ADShow;

public class MateInit {
    private static String TAG = "LIBADS_" + MateInit.class.getName();

    /**
     * The JVM builds INSTANCE when getInstance first touches this holder class, and class
     * initialisation is thread-safe.
     */
    private static final class SingleInstance
    {
        private static final MateInit INSTANCE = new MateInit();
    }

    public static MateInit getInstance()
    {
        return SingleInstance.INSTANCE;
    }


    private boolean isInit;

    public void init(Context context)
    {
        if (isInit)
        {
            return;
        }
        ADShow.init(context);
        ADShow.setDebug(true);
        isInit = true;
    }

    public boolean isInit() {
        return isInit;
    }
}
