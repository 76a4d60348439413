/*
 * Parses the raw payment result string into resultStatus and result by splitting on ';' and
 * reading each key={value} part. memo and any other parts are ignored, and a null input leaves
 * both fields null.
 */
package com.android.platform.xchuang.ui.pay;

/**
 * 支付宝支付结果，解析 resultStatus={...};result={...};memo={...} 形式的字符串。
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String item : rawResult.split(";")) {
            // Checked before "result" because "resultStatus" also starts with "result".
            if (item.startsWith("resultStatus")) {
                resultStatus = getValue(item, "resultStatus");
            } else if (item.startsWith("result")) {
                result = getValue(item, "result");
            }
        }
    }

    /**
     * 取出 key={value} 中的 value
     */
    private String getValue(String item, String key) {
        String prefix = key + "={";
        if (!item.startsWith(prefix) || !item.endsWith("}")) {
            return null;
        }
        // For example, "result={abc}" has a prefix of length 8, so substring(8, 11) gives "abc".
        return item.substring(prefix.length(), item.length() - 1);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
