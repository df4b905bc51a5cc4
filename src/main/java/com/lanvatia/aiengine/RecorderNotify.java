/*
 * Holds one optional process-wide listener that is told when recording starts and stops, driven by
 * EvalByRecord's recorder callbacks. Each fire call posts a task to
 * SharedExecutor.callbackExecutor, so the listener runs off the caller's thread and outside the
 * eval's locks. How long each listener call took is logged.
 */
package com.lanvatia.aiengine;

import com.lanvatia.aiengine.inner.AILog;
import com.lanvatia.aiengine.inner.SharedExecutor;

public class RecorderNotify
{
    private static RecorderNotify instance;

    private Listener listener = null;

    private RecorderNotify()
    {
    }


//-------------------------------------------------------------------------------------------------------------------


    public static RecorderNotify sharedInstance()
    {
        // Created lazily, with a second null check inside the class lock, so concurrent first
        // calls end up with one instance.
        if (instance == null)
        {
            synchronized (RecorderNotify.class)
            {
                if (instance == null)
                {
                    instance = new RecorderNotify();
                }
            }
        }
        return instance;
    }


//-------------------------------------------------------------------------------------------------------------------


    public void setListener(Listener listener)
    {
        // Passing null stops later notifications. A replacement applies to fires made after this
        // call.
        this.listener = listener; // nullable
    }


//-------------------------------------------------------------------------------------------------------------------


    void fireOnStart()
    {
        if (listener != null)
        {
            // Nothing is queued when no listener is set at the moment of the call.
            SharedExecutor.callbackExecutor.submit(new Runnable()
            {
                @Override
                public void run()
                {
                    long t1 = System.currentTimeMillis();
                    listener.onRecordStart();
                    long t2 = System.currentTimeMillis();
                    AILog.i("lanvatia", listener.getClass().getName() + ".onRecordStart() cost time: " + (t2 - t1));
                }
            });
        }
    }


//-------------------------------------------------------------------------------------------------------------------


    void fireOnStop()
    {
        if (listener != null)
        {
            // Same path as fireOnStart. EvalByRecord calls this from onRecordStop, from recorder
            // resets and from recorder exceptions.
            SharedExecutor.callbackExecutor.submit(new Runnable()
            {
                @Override
                public void run()
                {
                    long t1 = System.currentTimeMillis();
                    listener.onRecordStop();
                    long t2 = System.currentTimeMillis();
                    AILog.i("lanvatia", listener.getClass().getName() + ".onRecordStop() cost time: " + (t2 - t1));
                }
            });
        }
    }


//-------------------------------------------------------------------------------------------------------------------


    public interface Listener
    {
        void onRecordStart();
        void onRecordStop();
    }


//-------------------------------------------------------------------------------------------------------------------


}
