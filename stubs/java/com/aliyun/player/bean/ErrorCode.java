/* Stand-in for the Aliyun player SDK (a renderer; not served by any registry): the error codes
 * the app compares against. */
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_SERVER_POP_TOKEN_EXPIRED
}
