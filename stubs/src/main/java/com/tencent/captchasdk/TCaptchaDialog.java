// Stand-in for the Tencent captcha SDK's dialog (com.tencent.captchasdk). The app keeps a field of
// this type but never creates one; its captcha is view.SlideDialogLayout.
package com.tencent.captchasdk;

public class TCaptchaDialog {

    public void dismiss() {
    }
}
