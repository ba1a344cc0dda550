/*
 * Holds the listener that receives fetched data. Subclasses implement getRemoteDataAsync, and
 * clearListener detaches the listener.
 */
package com.mi.dlabs.vr.thor.main.Fragment.async;

public abstract class BaseFragmentAsyncWorker {

    protected BaseFragmentAsyncWorkerListener mListener;

    public BaseFragmentAsyncWorker(BaseFragmentAsyncWorkerListener mListener) {
        this.mListener = mListener;
    }

    public void clearListener() {
        mListener = null;
    }

    public abstract void getRemoteDataAsync();
}
