// Stand-in of Umeng Update (com.umeng.update) UmengDialogButtonListener: the SDK is not served by
// any registry.
package com.umeng.update;

public interface UmengDialogButtonListener {

    /** @param status 5 为点了“立即更新”，7 为“以后再说” */
    void onClick(int status);
}
