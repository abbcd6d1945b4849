// Stand-in for the WeChat SDK's answer base class.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
}
