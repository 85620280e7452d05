/*
 * Holds a resource's uuid, size and optional data bytes. IMCoreFileCallBack.getFile starts a
 * download only when the uuid is set and the size is positive.
 */
package com.tencent;

class IMCoreResourceInfo {

    private String uuid = null;
    private long size;
    private byte[] data = null;

    // 获取数据
    public byte[] getData() {
        return data;
    }

    void setData(byte[] data) {
        this.data = data;
        // Size follows the array length, so an empty array gives size 0, which getFile rejects.
        this.size = data.length;
    }

    // 获取size
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    String getUuid() {
        return uuid;
    }

    void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
