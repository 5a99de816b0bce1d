/*
 * Extends ApiCallback with a retry counter, a string tag and a cancellation flag. cancelRequest
 * only sets the flag and stops nothing itself, so any cancellation takes effect only where
 * isCancelled is read.
 */
package com.calvitec.calvitec.models.general;

import network.ApiCallback;

/**
 * Specialized version of ApiCallback enabling the tracking of requests and their cancellation.
 */
public abstract class BBXCallback<T> extends ApiCallback<T>
{
    /**
     * Starts at zero; setRetryCount overwrites it rather than incrementing it.
     */
    private int mRetryCount = 0;

    private boolean mIsCancelled;
    private String  mTag;

    public void cancelRequest()
    {
        mIsCancelled = true;
    }

    public int getRetryCount()
    {
        return mRetryCount;
    }

    public String getTag()
    {
        return mTag;
    }

    public boolean isCancelled()
    {
        return mIsCancelled;
    }

    public void setRetryCount(int retryCount)
    {
        mRetryCount = retryCount;
    }

    public void setTag(String tag)
    {
        mTag = tag;
    }
}
