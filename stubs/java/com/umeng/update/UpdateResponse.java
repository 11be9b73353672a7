// Stand-in of Umeng Update (com.umeng.update) UpdateResponse: the SDK is not served by any registry.
package com.umeng.update;

/**
 * 更新检查的结果：新版本的 versionCode。
 */
public class UpdateResponse {

    int versionCode;
}
