/*
 * Defines the fixed identifiers that the report code uses: integer reason and result codes,
 * integer base values, and event-name strings. Nothing here runs, so each value only means what
 * its callers make of it. The strings come in a few naming styles: a "dim.Msf." prefix, a bare
 * "Msf." prefix, and lowercase "msf_" names. Many foreground event names have a background twin.
 */
package com.tencent.mobileqq.msf.core.report;

/**
 * Every member is a public static final primitive or String set to a literal, so the compiler
 * inlines the values into callers. If a value changes, every user must be recompiled, or the user
 * keeps the old number or text.
 */
public class MsfRQDEvent {
    /**
     * The connection-change reasons are grouped by tens. Values 1 to 3 are app-invoked actions, 11
     * to 14 are APN reachability states, 21 to 25 are socket failures, and 31, 32, 34 and 35 form
     * the last group. No constant here uses 33.
     */
    public static final int ENetChangeReason_AppInvoke_Connect = 2;
    public static final int ENetChangeReason_AppInvoke_Disconnect = 1;
    public static final int ENetChangeReason_AppInvoke_SwitchIPConnect = 3;
    public static final int ENetChangeReason_ConsecutivePacketTimeout = 32;
    public static final int ENetChangeReason_InsureConnectCheck = 31;
    public static final int ENetChangeReason_SocketReadError = 23;
    public static final int ENetChangeReason_SocketReset = 21;
    public static final int ENetChangeReason_SocketStreamEndEncountered = 25;
    public static final int ENetChangeReason_SocketStreamErrorOccurred = 24;
    public static final int ENetChangeReason_SocketWriteError = 22;
    /**
     * The fixed codes from 4570 to 4663 further down all lie between this value, 4500, and
     * ENetCloseReason_Base, 4900. If a code is added between these two bases, check it against
     * that band so it does not clash.
     */
    public static final int ENetConnFailReason_Base = 4500;
    /**
     * Each BG name has a foreground counterpart below. The two differ only by the ".BG" segment in
     * the string, for example "dim.Msf.BG.ConnResult" and "dim.Msf.ConnResult".
     */
    public static final String EventName_BG_ConnDefaultElapsedTime = "dim.Msf.BG.ConnDefaultElapsedTime";
    public static final String EventName_BG_ConnDefaultResult = "dim.Msf.BG.ConnDefaultResult";
    public static final String EventName_BG_ConnElapsedTime = "dim.Msf.BG.ConnElapsedTime";
    public static final String EventName_BG_ConnFailByPermission = "dim.Msf.BG.ConnFailByPermission";
    public static final String EventName_BG_ConnFailByUnreachable = "dim.Msf.BG.ConnFailByUnreachable";
    public static final String EventName_BG_ConnResult = "dim.Msf.BG.ConnResult";
    public static final String EventName_BG_ConnClose = "dim.Msf.BG.ConnClose";
    public static final String EventName_BG_NoNetInfoConnSucc = "dim.Msf.BG.NoNetInfoConnSucc";
    public static final String EventName_BG_PushQueryResult = "dim.Msf.BG.PushQueryResult";
    public static final String EventName_BG_RigisterPushResult = "dim.Msf.BG.RigisterPushResult";
    public static final String EventName_BG_UnRigisterPushResult = "dim.Msf.BG.UnRigisterPushResult";
    public static final String EventName_ConnDefaultElapsedTime = "dim.Msf.ConnDefaultElapsedTime";
    public static final String EventName_ConnDefaultResult = "dim.Msf.ConnDefaultResult";
    public static final String EventName_ConnElapsedTime = "dim.Msf.ConnElapsedTime";
    public static final String EventName_ConnFailByPermission = "dim.Msf.ConnFailByPermission";
    public static final String EventName_ConnFailByUnreachable = "dim.Msf.ConnFailByUnreachable";
    public static final String EventName_ConnResult = "dim.Msf.ConnResult";
    public static final String EventName_GetTicketFailed = "dim.Msf.GetTicketResult_4";
    public static final String EventName_HeartbeatTimeOut = "dim.Msf.HeartBeatTimeout";
    public static final String EventName_ConnClose = "dim.Msf.ConnClose";
    public static final String EventName_InvaildAppCall = "dim.Msf.invaildAppCall";
    /**
     * These two names start with "Msf." and have no "dim." prefix, unlike most event names in this
     * class.
     */
    public static final String EventName_LoginResult = "Msf.CommonLogin";
    public static final String EventName_LoginTimeoutResp = "Msf.LoginRespTimeout";
    public static final String EventName_MutilConnDefaultElapsedTime = "dim.Msf.MutilConnDefaultElapsedTime";
    public static final String EventName_MutilConnDefaultResult = "dim.Msf.MutilConnDefaultResult";
    public static final String EventName_MutilConnElapsedTime = "dim.Msf.MutilConnElapsedTime";
    public static final String EventName_MutilConnResult = "dim.Msf.MutilConnResult";
    public static final String EventName_NETTESTRESULT = "dim.Msf.NetTestResult";
    public static final String EventName_NoNetInfoConnSucc = "dim.Msf.NoNetInfoConnSucc";
    public static final String EventName_PushQueryResult = "dim.Msf.PushQueryResult";
    public static final String EventName_RenewTokenResult = "dim.Msf.RenewToken_3";
    public static final String EventName_RigisterPushResult = "dim.Msf.RigisterPushResult";
    public static final String EventName_UnRigisterPushResult = "dim.Msf.UnRigisterPushResult";
    public static final String EventName_TokenExpired = "dim.Msf.TokenExpired";
    public static final String EventName_WifiNoConnection = "dim.Msf.WifiNoConnection";
    /**
     * This is the only MSFRDMEventCode constant held as a String. The others are ints, so
     * comparing it with a numeric code needs a conversion.
     */
    public static final String MSFRDMEventCode_NOACTIVENET = "900";
    /**
     * These three codes are numbered 50 to 52, far below the 4500-range codes that share the
     * MSFRDMEventCode prefix.
     */
    public static final int MSFRDMEventCode_SelectAndConnectFail = 51;
    public static final int MSFRDMEventCode_SelectAndConnectInterrupt = 52;
    public static final int MSFRDMEventCode_SelectAndConnectSuccess = 50;
    /**
     * The login and push bases are spaced 100 apart: 3000 login, 3100 register push, 3200
     * unregister push, 3300 push query.
     */
    public static final int EPushQueryReason_Base = 3300;
    public static final int ENetChangeReason_Base = 1000;
    /**
     * These two continue the 30s group of change reasons after 31 and 32.
     */
    public static final int ENetChangeReason_ConfigPushReconnect = 34;
    public static final int ENetChangeReason_ServerForceDisconnect = 35;
    /**
     * The Wi-Fi base, 5000, sits just above the close base, 4900, leaving 100 values between them.
     */
    public static final int ENetWifi_Base = 5000;
    public static final int ENetCloseReason_Base = 4900;
    /**
     * These four APN reachability states take the consecutive values 11 to 14.
     */
    public static final int ENetChangeReason_Apn_NotReachable = 11;
    public static final int ENetChangeReason_Apn_ReachableViaWWAN = 12;
    public static final int ENetChangeReason_Apn_ReachableViaWIFI = 13;
    public static final int ENetChangeReason_Apn_ReachableNeedVerify = 14;
    public static final int ERigisterPushReason_Base = 3100;
    public static final int EUnRigisterPushReason_Base = 3200;
    public static final int ELoginReason_Base = 3000;
    /**
     * In each family below, the success code takes the round value and the failures follow. Send
     * uses 4570 to 4572 and receive uses 4580 to 4583. The SuccessIP entries, 4590 to 4592, only
     * tell apart where a successful address came from.
     */
    public static final int MSFRDMEventCode_SendPacketFail = 4571;
    public static final int MSFRDMEventCode_SendPacketSuccess = 4570;
    public static final int MSFRDMEventCode_SendPacketTimeOut = 4572;
    public static final int MSFRDMEventCode_RecvPacketSuccess = 4580;
    public static final int MSFRDMEventCode_RecvPacketError = 4581;
    public static final int MSFRDMEventCode_RecvPacketFail = 4582;
    public static final int MSFRDMEventCode_RecvPacketTimeOut = 4583;
    public static final int MSFRDMEventCode_SuccessIP_Push = 4590;
    public static final int MSFRDMEventCode_SuccessIP_Http = 4591;
    public static final int MSFRDMEventCode_SuccessIP_Local = 4592;
    /**
     * The RegInTime codes run without gaps from 4600 to 4615, sixteen values with success first.
     */
    public static final int MSFRDMEventCode_RegInTime_Success = 4600;
    public static final int MSFRDMEventCode_RegInTime_ConnectFail = 4601;
    public static final int MSFRDMEventCode_RegInTime_ReadTimeout = 4602;
    public static final int MSFRDMEventCode_RegInTime_ReadIllData = 4603;
    public static final int MSFRDMEventCode_RegInTime_OtherError = 4604;
    public static final int MSFRDMEventCode_RegInTime_HostNotReach = 4605;
    public static final int MSFRDMEventCode_RegInTime_ConnectTimeout = 4606;
    public static final int MSFRDMEventCode_RegInTime_ReadHttpData = 4607;
    public static final int MSFRDMEventCode_RegInTime_ReadFail = 4608;
    public static final int MSFRDMEventCode_RegInTime_WriteFail = 4609;
    public static final int MSFRDMEventCode_RegInTime_NoRouteToHost = 4610;
    public static final int MSFRDMEventCode_RegInTime_UnknownHost = 4611;
    public static final int MSFRDMEventCode_RegInTime_ConnectException = 4612;
    public static final int MSFRDMEventCode_RegInTime_PortUnreachable = 4613;
    public static final int MSFRDMEventCode_RegInTime_SocketException = 4614;
    public static final int MSFRDMEventCode_RegInTime_IllegalArgumentException = 4615;
    /**
     * The Net codes follow RegInTime directly, from 4616 to 4625. This family has no success
     * value.
     */
    public static final int MSFRDMEventCode_Net_unreachable = 4616;
    public static final int MSFRDMEventCode_Net_Permission = 4617;
    public static final int MSFRDMEventCode_Net_refused = 4618;
    public static final int MSFRDMEventCode_Net_reset = 4619;
    public static final int MSFRDMEventCode_Net_timeout = 4620;
    public static final int MSFRDMEventCode_Net_UnknownHost = 4621;
    public static final int MSFRDMEventCode_Net_unresolved = 4622;
    public static final int MSFRDMEventCode_Net_route = 4623;
    public static final int MSFRDMEventCode_Net_ENOTSOCK = 4624;
    public static final int MSFRDMEventCode_Net_ENOBUFS = 4625;
    /**
     * The HTTP results use 4630 to 4634, with success at 4630.
     */
    public static final int MSFRDMEventCode_HttpSL_Success = 4630;
    public static final int MSFRDMEventCode_HttpSL_HttpErro = 4631;
    public static final int MSFRDMEventCode_HttpSL_EmptyContent = 4632;
    public static final int MSFRDMEventCode_HttpSL_DecryptFail = 4633;
    public static final int MSFRDMEventCode_HttpSL_ParseFail = 4634;
    /**
     * These are declared before the 4650 and 4640 families even though their values are higher.
     * Each proxy case has a success code and a failure code one above it.
     */
    public static final int MSFRDMEventCode_HttpConn_NoProxy_Success = 4660;
    public static final int MSFRDMEventCode_HttpConn_NoProxy_Fail = 4661;
    public static final int MSFRDMEventCode_HttpConn_HasProxy_Success = 4662;
    public static final int MSFRDMEventCode_HttpConn_HasProxy_Fail = 4663;
    public static final int MSFRDMEventCode_NetBlockTest_Success = 4650;
    public static final int MSFRDMEventCode_NetBlockTest_Fail = 4651;
    /**
     * The net-problem family uses 4640 to 4645, with the ok result at 4640.
     */
    public static final int MSFRDMEventCode_NetProblem_Ok = 4640;
    public static final int MSFRDMEventCode_NetProblem_ReadHttpData = 4641;
    public static final int MSFRDMEventCode_NetProblem_ReadIllData = 4642;
    public static final int MSFRDMEventCode_NetProblem_ReadTimeout = 4643;
    public static final int MSFRDMEventCode_NetProblem_ReadFail = 4644;
    public static final int MSFRDMEventCode_NetProblem_Block = 4645;
    /**
     * At 4015, this code lies outside the 4500 to 4663 band of the other four-digit codes.
     */
    public static final int MSFRDMEventCode_LoginRespTimeout = 4015;
    /**
     * The names from here on mix styles: lowercase "msf_" names with underscores, and more
     * "dim.Msf." names.
     */
    public static final String EventName_LoginConnElapsedTime = "msf_connAndRecv";
    public static final String EventName_DECODE_RESULT = "dim.Msf.DecPack_trunk_test";
    public static final String EventName_RegIntervTime = "Msf.RegInterTime";
    public static final String EventName_FORK_PROC_FAILED = "dim.Msf.ForkProcFailed";
    public static final String EventName_UserGrayfail = "dim.Msf.UserGrayfail";
    public static final String EventName_PackageSendTime = "dim.Msf.PackageSendTime";
    public static final String EventName_PackageRecvTime = "dim.Msf.PackageRecvTime";
    public static final String EventName_OneDayNetworkInfo = "dim.Msf.OneDayNetworkInfo";
    public static final String EventName_AUTOBOOTING = "dim.Msf.AUTOBOTTING";
    public static final String EventName_netStatWhileSSOListCannotConn = "msf_netStateWhileSSOListCannotConnBDOK5";
    public static final String EventName_justGetSSOListButCannotConn = "msf_justGetSSOListButCannotConn";
    public static final String EventName_ContinuanceTime = "msf_connectContinuanceTime";
}
