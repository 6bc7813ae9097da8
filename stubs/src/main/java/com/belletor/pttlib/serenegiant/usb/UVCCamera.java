// Stand-in for the UVCCamera library's camera (a USB device driven by native code); only its type
// is used.
package com.belletor.pttlib.serenegiant.usb;

public class UVCCamera {
}
