/*
 * Parses a payment result string of the form key={value};… into resultStatus, memo and result, and
 * maps known status codes to display text through sResultStatus. parseResult must run before the
 * public fields are read; getResult calls it itself.
 */
package cn.zaldarix.app.alipay;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 支付宝支付结果："resultStatus={9000};memo={...};result={...&success="true"&sign_type="RSA"&sign="..."}"
 */
public class Result {
    public static final Map<String, String> sResultStatus = new HashMap<String, String>();

    static {
        sResultStatus.put("9000", "支付成功");
        sResultStatus.put("8000", "正在处理中");
        sResultStatus.put("4000", "订单支付失败");
        sResultStatus.put("6001", "用户中途取消");
        sResultStatus.put("6002", "网络连接出错");
    }

    private final String rawResult;
    public String resultStatus;
    public String memo;
    public String result;
    /**
     * result中带 success="true" 时为true
     */
    public boolean isSignOk;

    public Result(String rawResult) {
        this.rawResult = rawResult;
    }

    public void parseResult() {
        if (rawResult == null) return;
        resultStatus = getContent("resultStatus");
        memo = getContent("memo");
        result = getContent("result");
        // Checks for the literal text success="true" inside result; it is false when result is
        // missing.
        isSignOk = result != null && result.contains("success=\"true\"");
    }

    /**
     * 结果说明：已知状态码的说明，否则为memo
     */
    public String getResult() {
        parseResult();
        String status = sResultStatus.get(resultStatus);
        // An unknown or missing status falls back to memo, which may itself be null.
        return status != null ? status : memo;
    }

    private String getContent(String key) {
        int start = rawResult.indexOf(key + "={");
        if (start < 0) return null;
        // Skips the key and "={"; for "memo" found at index 20, the value starts at 20 + 4 + 2 =
        // 26.
        start += key.length() + 2;
        // The value stops at the first closing brace after its start.
        int end = rawResult.indexOf("}", start);
        return end < 0 ? null : rawResult.substring(start, end);
    }
}
