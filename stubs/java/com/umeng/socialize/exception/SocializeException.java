// Stand-in of Umeng Social SDK (com.umeng.socialize) SocializeException: the SDK is not served by
// any registry.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
