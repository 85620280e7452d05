/*
 * Runs one echo probe and reports a single result code to a listener: run tries connect, then
 * echo, and lets the subclass's valid judge the reply. Every outcome passes through
 * notifyEchoResult, which calls disconnect before the listener gets the task id, code, reply and
 * getExtraData.
 */
package com.tencent.mobileqq.msf.core.net.detector;

public abstract class EchoTask implements Runnable {
    public static final int RESULT_CONNECT_FAILED = -1;
    public static final int RESULT_NO_RESPONSE = -2;
    public static final int RESULT_SUCC = 0;
    public static final int RESULT_WRONG_RESPONSE = -3;
    protected EchoListener mEchoListener;
    protected int mTaskId;

    public interface EchoListener {
        void onEchoResult(int taskId, int resultCode, String response, Object extraData);
    }

    protected abstract boolean connect();

    protected abstract void disconnect();

    protected abstract String echo();

    protected abstract Object getExtraData();

    protected abstract int valid(String response);

    public EchoTask(int taskId, EchoListener echolistener) {
        this.mTaskId = taskId;
        this.mEchoListener = echolistener;
    }

    public void run() {
        if (!connect()) {
            // A failed connect reports -1 (RESULT_CONNECT_FAILED) with no reply, but disconnect
            // still runs inside notifyEchoResult.
            notifyEchoResult(-1, null);
            return;
        }
        String response = echo();
        if (response != null) {
            // Whatever int valid returns is passed on unchanged.
            notifyEchoResult(valid(response), response);
        } else {
            // A null reply maps to -2 (RESULT_NO_RESPONSE).
            notifyEchoResult(-2, null);
        }
    }

    protected void notifyEchoResult(int resultCode, String response) {
        disconnect();
        if (this.mEchoListener != null) {
            this.mEchoListener.onEchoResult(this.mTaskId, resultCode, response, getExtraData());
        }
    }
}
