package com.android.platform.xchuang.ui.pay;

import java.io.Serializable;

/**
 * 支付宝下单的订单详情对象（"biz_content_obj"），客户端不读其中字段。
 */
public class AlipayPreContentModel implements Serializable {
}
