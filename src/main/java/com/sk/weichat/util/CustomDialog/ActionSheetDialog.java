package com.sk.weichat.util.CustomDialog;

/**
 * A bottom sheet of choices; the ticket screen only keeps a field of this type.
 */
public class ActionSheetDialog {
}
