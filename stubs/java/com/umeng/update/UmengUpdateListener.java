// Stand-in of Umeng Update (com.umeng.update) UmengUpdateListener: the SDK is not served by any
// registry.
package com.umeng.update;

public interface UmengUpdateListener {

    /** @param status 0 有更新，1 没有更新，2 没有 wifi，3 超时 */
    void onUpdateReturned(int status, UpdateResponse updateInfo);
}
