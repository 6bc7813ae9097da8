package com.sk.weichat.ui.account;

/**
 * Holds what the registration tells the server about how it was made: 1 when the number was
 * checked with an SMS code, which InterComGetCodeActivity always does.
 */
public class RegisterActivity {
    /**
     * It is static and never changed here, so every registration in the process reads 1.
     */
    public static int isSmsRegister = 1;
}
