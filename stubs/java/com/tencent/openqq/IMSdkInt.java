// Stand-in for the IM SDK's IMSdkInt (a native service that can't be had here). A loopback on this
// machine: a sharp-service request to a peer arrives at this process's push listener, a response
// at its response listener; multi-video commands are answered with the bytes sent. Id conversions
// use an in-memory openId <-> tinyId table that gives a new openId the next free tinyId.
package com.tencent.openqq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMSdkInt {
    public static final int ERR_UNKNOWN_TINYID = 1;

    private static final IMSdkInt sInstance = new IMSdkInt();

    private long mTinyId = 0;
    private long mNextTinyId = 1;
    private final Map<String, Long> mTinyIds = new HashMap<String, Long>();
    private final Map<Long, String> mOpenIds = new HashMap<Long, String>();
    private IMPushListener mPushListener;
    private IMPushListener mRspListener;

    public static IMSdkInt get() {
        return sInstance;
    }

    /** The signed-in user's tinyId; 0 until set (the real SDK learns it at sign-in). */
    public long getTinyId() {
        return mTinyId;
    }

    public void setTinyId(long tinyId) {
        mTinyId = tinyId;
    }

    public void setSharpSvrPushListener(IMPushListener listener) {
        mPushListener = listener;
    }

    public void setSharpSvrRspListener(IMPushListener listener) {
        mRspListener = listener;
    }

    public void requestSharpSvr(long peerTinyId, byte[] data, IMReqListener listener) {
        listener.onSucc();
        if (mPushListener != null) {
            mPushListener.onRecv(data);
        }
    }

    public void responseSharpSvr(long peerTinyId, byte[] data, IMReqListener listener) {
        listener.onSucc();
        if (mRspListener != null) {
            mRspListener.onRecv(data);
        }
    }

    public void requestMultiVideoApp(byte[] data, IMCmdListener listener) {
        listener.onSucc(data);
    }

    public void requestMultiVideoInfo(byte[] data, IMCmdListener listener) {
        listener.onSucc(data);
    }

    public synchronized void userIdToTinyId(List<IMUserId> userIds, IMUserIdListener listener) {
        for (IMUserId userId : userIds) {
            Long tinyId = mTinyIds.get(userId.getOpenId());
            if (tinyId == null) {
                tinyId = mNextTinyId++;
                mTinyIds.put(userId.getOpenId(), tinyId);
                mOpenIds.put(tinyId, userId.getOpenId());
            }
            userId.setTinyId(tinyId);
        }
        listener.onSucc(userIds);
    }

    /** Unknown tinyIds are left out of the reply; when none is known the listener gets an error. */
    public synchronized void tinyIdToUserId(List<Long> tinyIds, IMUserIdListener listener) {
        List<IMUserId> found = new ArrayList<IMUserId>();
        for (Long tinyId : tinyIds) {
            String openId = mOpenIds.get(tinyId);
            if (openId != null) {
                IMUserId userId = new IMUserId();
                userId.setUserId(openId);
                userId.setTinyId(tinyId);
                found.add(userId);
            }
        }
        if (found.isEmpty()) {
            listener.onError(new IMError(ERR_UNKNOWN_TINYID, "unknown tinyId"), "unknown tinyId");
        } else {
            listener.onSucc(found);
        }
    }
}
