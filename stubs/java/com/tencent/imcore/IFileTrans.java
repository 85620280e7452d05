// Stand-in for the IM core's IFileTrans (a native SWIG binding that can't be had here): the transfer
// callback. Ownership calls are no-ops since no native side holds the object.
package com.tencent.imcore;

public class IFileTrans {
    public IFileTrans() {
    }

    protected void swigReleaseOwnership() {
    }

    protected void swigTakeOwnership() {
    }

    public void done(FileTransSuccParam param) {
    }

    public void fail(int errorId, String msg) {
    }
}
