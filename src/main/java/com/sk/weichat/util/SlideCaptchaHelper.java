package com.sk.weichat.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Turns the slide captcha's result (the JSON that view.SlideDialogLayout posts) into the request
 * fields the SMS code endpoints check: captchaVerifyParam from the current captcha, or isToken from
 * the older one, and sceneId.
 */
public class SlideCaptchaHelper {

    /**
     * False, with params unchanged, when the result lacks the scene or the verification.
     */
    public static boolean fillCaptchaParams(Map<String, String> params, String slideResult) {
        if (TextUtils.isEmpty(slideResult)) {
            return false;
        }
        try {
            JSONObject result = new JSONObject(slideResult);
            String verifyParam = result.optString("captchaVerifyParam");
            String token = result.optString("isToken");
            String sceneId = result.optString("sceneId");
            // && binds tighter than ||, so this fails when the scene is missing or when both the
            // verification and the token are missing. It returns before any put, so params stay
            // unchanged.
            if (TextUtils.isEmpty(sceneId) || TextUtils.isEmpty(verifyParam) && TextUtils.isEmpty(token)) {
                return false;
            }
            // When both are present, only captchaVerifyParam is sent and isToken is dropped.
            if (TextUtils.isEmpty(verifyParam)) {
                params.put("isToken", token);
            } else {
                params.put("captchaVerifyParam", verifyParam);
            }
            params.put("sceneId", sceneId);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
