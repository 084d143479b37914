// Stand-in for the Umeng social SDK: com.umeng.socialize.sso.CustomHandler (a handler for a platform the app adds itself).
package com.umeng.socialize.sso;

public abstract class CustomHandler extends UMSsoHandler {
}
