/*
 * Keeps the listeners still waiting for a reply in one lazily created shared instance, keyed by a
 * unique id string; get hands each listener out once and removes it, and the two throw methods
 * stamp a result on an event and pass it to the waiting listener.
 */
package com.selbetix.mai.core;

import com.selbetix.mai.event.MAIEventBase;

import java.util.HashMap;
import java.util.Map;

public class MAICallbackMgr
{
    private static MAICallbackMgr mThis = null;

    // 비지느스롤직에서 기다리고 있는 콜백을 관리하는 곳
    private Map<String, MAIOnResultListener> mCallbacks = null;

    private MAICallbackMgr()
    {
        mCallbacks = new HashMap<String, MAIOnResultListener>();
    }

    public static synchronized MAICallbackMgr getInstance()
    {
        if (mThis == null)
            mThis = new MAICallbackMgr();
        return mThis;
    }

    /**
     * The next getInstance then starts with an empty map, so listeners added before this call are
     * no longer found.
     */
    public static synchronized void releaseInstance()
    {
        mThis = null;
    }

    /**
     * Adding the same id again replaces the earlier listener.
     */
    public void add(String strUniqId, MAIOnResultListener callback)
    {
        mCallbacks.put(strUniqId, callback);
    }

    public MAIOnResultListener get(String strUniqId)
    {
        MAIOnResultListener callback = mCallbacks.get(strUniqId);
        mCallbacks.remove(strUniqId);
        return callback;
    }

    public void throwErrorMsg(String uniqId, MAIEventBase eventBase, int code, String msg)
    {
        // Goes through getInstance, so it reads the current shared instance, and does nothing when
        // no listener waits for this id.
        MAIOnResultListener callback = getInstance().get(String.valueOf(uniqId));
        if (callback != null) {
            eventBase.resultCode = code;
            eventBase.resultMsg = msg;
            callback.onResult(eventBase);
        }
    }

    public void throwSuccessMsg(String uniqId, MAIEventBase eventBase)
    {
        MAIOnResultListener callback = MAICallbackMgr.getInstance().get(String.valueOf(uniqId));
        if (callback != null) {
            eventBase.resultCode = MAIConst.RESULT_CODE_OK;
            eventBase.resultMsg = "success!";
            callback.onResult(eventBase);
        }
    }
}
