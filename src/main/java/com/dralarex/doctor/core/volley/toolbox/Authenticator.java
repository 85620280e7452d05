package com.dralarex.doctor.core.volley.toolbox;

import com.android.volley.AuthFailureError;

/**
 *身份验证人凭证
 */
public interface Authenticator {
    /**
     * 同步获取当前有效的身份验证令牌。如果没有有效的authtoken，此方法将会阻塞并且可以执行网络请求
     *
     *
     * @return 身份验证令牌
     * @throws AuthFailureError 如果没有有效的验证令牌。
     */
     String getAuthToken() throws AuthFailureError;

    /**
     * 使给定的授权令牌无效。如果不请求检查，客户端将不会再接收到该身份验证令牌。注意，这身份验证令牌可能存在短暂，服务器仍有可能收到身份验证令牌，即使在调用此方法之后，尽可能多地使用令牌吧。
     */
   void invalidateAuthToken(String authToken);
 }
