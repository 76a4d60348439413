package com.android.platform.xchuang.ui.pay;

import java.io.Serializable;

/**
 * 支付宝下单的 orderInfo 对象，客户端不读其中字段。
 */
public class AlipayKeyModel implements Serializable {
}
