// Stand-in for the IM SDK's IMError (the SDK can't be had here): an error code with its description.
package com.tencent.openqq;

public class IMError {
    private final int code;
    private final String desc;

    public IMError(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
