/*
 * Groups the integer status codes the server returns; as interface fields they are all implicitly
 * public static final, so the explicit modifiers on two of them change nothing.
 */
package com.android.platform.xchuang.net;

/**
 * 数据交互时,服务器返回的状态码
 */

public interface ServerCode {

    public static final int CODE_1001 = 1001;
    public static final int CODE_1111 = 1111;

    int CODE_999 = 999;
    int CODE_200 = 200;
    int CODE_201 = 201;
    int CODE_202 = 202;
    int CODE_203 = 203;
    int CODE_204 = 204;
    int CODE_205 = 205;
    int CODE_206 = 206;
    int CODE_207 = 207;
    int CODE_208 = 208;
    int CODE_209 = 209;
    int CODE_701 = 701;


}
