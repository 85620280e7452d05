package com.tencent.msf.service.protocol.security;

/**
 * Gathers integer result codes as compile-time constants so that code can compare against names;
 * all six values differ.
 */
public class Const
{
    public final static int RESULT_Code   = 101;
    public final static int RESULT_Succ_Half   = 10;
    public final static int RESULT_Succ = 0;
    public final static int RESULT_PasswdErr  = 203;    // 密码错误
    public final static int RESULT_A1Overtime  = 235;    // A1过期
    public final static int RESULT_A2Overtime  = 229;    // A2过期
}
