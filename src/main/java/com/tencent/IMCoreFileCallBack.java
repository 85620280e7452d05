/*
 * Bridges a native file download to a TIMValueCallBack that receives the file bytes. getFile
 * checks the resource info and starts the download with a new instance as the native callback, or
 * reports error -1 to the caller at once.
 */
package com.tencent;

import com.tencent.imcore.FileTransSuccParam;
import com.tencent.imcore.FileTranser;
import com.tencent.imcore.IFileTrans;
import com.tencent.imcore.TransFileType;

class IMCoreFileCallBack extends IFileTrans {
	private final static String tag = "MSF.C.IFileTrans";
    TIMValueCallBack<byte[]> cb;

    IMCoreFileCallBack(TIMValueCallBack<byte[]> cb) {
    	// Giving up ownership keeps Java garbage collection from deleting the native object while
    	// the download can still call back into it; done and fail take ownership back once the
    	// single result has been delivered.
    	swigReleaseOwnership();
        this.cb = cb;
    }
    public static void getFile(IMCoreResourceInfo info, TransFileType type, TIMValueCallBack<byte[]> cb) {
        if (info.getUuid() != null && info.getSize() > 0) {
            FileTranser.get().download(info.getUuid(), (int) info.getSize(), type, new IMCoreFileCallBack(cb));
        } else {
            cb.onError(-1, "invalid element");
        }
    }
    @Override
    public final void done(FileTransSuccParam param) {
    	cb.onSuccess(param.getData());
    	swigTakeOwnership();
    }
    @Override
    public final void fail(int errorid, String errormsg) {
        cb.onError(errorid, errormsg);
        swigTakeOwnership();
    }




}
