// Stand-in for the IM core's FileTransSuccParam (a native SWIG binding that can't be had here): the downloaded bytes.
package com.tencent.imcore;

public class FileTransSuccParam {
    private final byte[] data;

    public FileTransSuccParam(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
