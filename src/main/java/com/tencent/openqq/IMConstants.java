package com.tencent.openqq;

/**
 * 常量.
 *
 */
class IMConstants {
}
