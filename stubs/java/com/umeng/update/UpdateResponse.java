// Stand-in of Umeng Update (com.umeng.update) UpdateResponse: the SDK is not served by any registry.
package com.umeng.update;

/**
 * 更新检查的结果。替身从不提供新版本，所以它不带任何内容。
 */
public class UpdateResponse {
}
