/*
 * Turns an incoming link into a launch of MainFragmentActivity, then closes itself so it never
 * stays on screen. For http and https links the first path segment picks the kind of target. For
 * o2o links the host picks it. A number read from a later path segment is put on the intent as
 * productId, roomId or orderId.
 */
package com.lormerex.homeprise.app.Scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lormerex.homeprise.app.MainFragmentActivity;

public class SchemeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // A missing link or scheme becomes "", which matches neither branch, so the main screen
        // opens with no extra. Lowercasing lets "HTTPS" match as well. uri is known to be non-null
        // inside both branches.
        String scheme = uri == null || uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        Intent intent = new Intent(getApplicationContext(), MainFragmentActivity.class);
        try {
            if (scheme.equals("http") || scheme.equals("https")) {
                String extra = "home";
                if (uri.getPathSegments().size() > 0)
                    extra = uri.getPathSegments().get(0);
                switch (extra){
                    case "product":
                        intent.putExtra("productId", Integer.parseInt(uri.getPathSegments().get(1)));
                        break;
                    case "room":
                        intent.putExtra("roomId", Integer.parseInt(uri.getPathSegments().get(2)));
                        break;
                    case "profile":
                        intent.putExtra("orderId", Integer.parseInt(uri.getPathSegments().get(2)));
                        break;
                    default:
                        break;
                }
            } else if (scheme.equals("o2o")){
                String extra = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
                switch (extra){
                    case "product":
                        intent.putExtra("productId", Integer.parseInt(uri.getPathSegments().get(0)));
                        break;
                    case "room":
                        intent.putExtra("roomId", Integer.parseInt(uri.getPathSegments().get(1)));
                        break;
                    case "profile":
                        intent.putExtra("orderId", Integer.parseInt(uri.getPathSegments().get(1)));
                        break;
                    default:
                        break;
                }
            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            // A link whose id segment is missing or not a number opens the main screen with no id.
        }
        // Reached on every path, including a failed parse, so a link always opens the main screen.
        startActivity(intent);
        finish();
    }
}
