// Stand-in for the IM core's TransFileType (a native SWIG binding that can't be had here): the kind of resource fetched.
package com.tencent.imcore;

public enum TransFileType {
    FILE,
    IMAGE,
    SOUND
}
