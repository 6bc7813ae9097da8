package com.sk.weichat.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SystemShareUtil {

    /**
     * Offers the image to the apps that share images, under the given chooser title.
     */
    public static void shareImage(Context context, Uri uri, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri);
        // createChooser shows the picker every time, even if the user has set a default app for
        // images.
        context.startActivity(Intent.createChooser(intent, title));
    }
}
