/*
 * Splits an Alipay synchronous result string into status, memo and result when constructed. parse
 * clears the three fields, then cuts the raw text on ';' and reads each key={value} part through
 * gatValue. Parsing ALI_PAY_UNAVAILABLE gives status "4000", memo "支付宝不可用" and an empty result.
 */
package com.pridadex.dorvafen.alipay;

import android.text.TextUtils;

/**
 * 支付宝同步返回结果: "resultStatus={9000};memo={...};result={...}"
 * 9000 成功, 8000 处理中, 6001 用户取消, 其他为失败
 */
public class PayResult {
    private final String rawResult;
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        this.rawResult = rawResult;
        parse();
    }

    public void parse() {
        resultStatus = null;
        result = null;
        memo = null;
        // An empty or null raw string leaves all three fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // resultStatus must be tested before result, since "resultStatus" also starts with
            // "result" and would otherwise land in the wrong field.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = gatValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    /**
     * Takes the text between a leading "key={" and the last "}", so "memo={abc}" gives "abc"; a
     * part without both gives "".
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        if (start != 0 || end < prefix.length()) {
            return "";
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as the text "null".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
