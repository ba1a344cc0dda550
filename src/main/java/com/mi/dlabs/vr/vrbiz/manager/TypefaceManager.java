/*
 * Lazily loads and shares two DIN typefaces from the app assets through a holder-class singleton.
 * Each getter loads its font once, checking the field before and after locking on the manager.
 */
package com.mi.dlabs.vr.vrbiz.manager;

import android.graphics.Typeface;

import com.mi.dlabs.base.app.AppContextHolder;
public final class TypefaceManager {
    private Typeface regularTypeface;
    private Typeface mediumTypeface;

    private TypefaceManager(){

    }

    /**
     * The holder class is initialised only on the first getInstance call, which creates the single
     * instance.
     */
    static final class SingletonHolder{
        public static TypefaceManager INSTANCE = new TypefaceManager();
    }

    public static TypefaceManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public final Typeface getRegularTypeface(){
        if (regularTypeface == null) {
            synchronized (this) {
                if (regularTypeface == null) {
                    // Regular weight, created with the NORMAL style.
                    regularTypeface = Typeface.create(Typeface.createFromAsset(AppContextHolder.getContext().getAssets(), "DIN-Regular.ttf"), Typeface.NORMAL);
                }
            }
        }
        return regularTypeface;
    }

    public final Typeface getMediumTypeface(){
        if (mediumTypeface == null) {
            synchronized (this) {
                if (mediumTypeface == null) {
                    // Medium weight, created with the BOLD style.
                    mediumTypeface = Typeface.create(Typeface.createFromAsset(AppContextHolder.getContext().getAssets(), "DIN-Medium.ttf"), Typeface.BOLD);
                }
            }
        }
        return mediumTypeface;
    }

}
