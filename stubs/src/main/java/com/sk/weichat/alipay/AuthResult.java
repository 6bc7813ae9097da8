// Stand-in for the Alipay SDK's sample parser of a sign-in result (not served): the map from
// AuthTask.authV2 (resultStatus, result, memo), where result is "key=value&..." with result_code
// and auth_code.
package com.sk.weichat.alipay;

import java.util.Map;

public class AuthResult {
    private final String resultStatus;
    private final String memo;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets the values in result may be quoted; drop the quotes
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
        String result = rawResult.get("result");
        for (String pair : result == null ? new String[0] : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                // Drops every quote, inner ones too; the sample parser strips only a leading and a
                // trailing one.
                value = value.replace("\"", "");
            }
            if (pair.startsWith("result_code=")) {
                resultCode = value;
            } else if (pair.startsWith("auth_code=")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};authCode={" + authCode + "};resultCode={"
                + resultCode + "}";
    }
}
