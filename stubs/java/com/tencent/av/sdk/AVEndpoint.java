// Stand-in for the AV SDK's AVEndpoint (a native service that can't be had here): only used as a type.
package com.tencent.av.sdk;

public class AVEndpoint {
}
