package com.lormerex.homeprise.app.AppHelper;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the platform share chooser for a link: the title is the chooser's title and the message
 * subject, the url is the shared text.
 */
public class ShareDialog
{
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                               Single Pattern   //
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static final ShareDialog ourInstance = new ShareDialog();
    public static ShareDialog getInstance() {
        return ourInstance;
    }
    private ShareDialog() {
    }

    public void show(Activity activity, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
