// Stand-in for the Weibo SDK's handler types (com.sina.weibo.sdk, not served by any registry):
// only the nested type the app names.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    /** Receiver of a share answer; this stand-in never delivers one. */
    interface Response {
    }
}
