/*
 * Shows a payment page in a WebView by POSTing form fields taken from a JSON string in the
 * launching intent, then finishes with RESULT_OK once the page redirects to the app's service_url
 * string resource. onBaseCreate copies the intent extras into fields, setLayout configures the
 * WebView and shows a loading popup, and setEvent installs a client that toggles that popup for
 * each page and watches redirects. onBaseCreated builds and posts the form body from those fields,
 * so it depends on the extras having been read first.
 */
package com.lormerex.homeprise.app.WebView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.AppHelper.PopupLoading;

import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.webview)
    WebView webview;

    /**
     * This default is replaced in onBaseCreate by the "service_url" extra, which leaves null if
     * the extra is absent.
     */
    String service_url = "https://demo2.2c2p.com/2C2PFrontEnd/RedirectV3/payment";
    String post_parameter = "";
    int orderId = 0;
    boolean newOrder = false;
    PopupLoading loading;


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onBaseCreate() {
        Intent intent = getIntent();
        orderId = intent.getIntExtra("orderId", 0);
        service_url = intent.getStringExtra("service_url");
        post_parameter = intent.getStringExtra("post_parameter");
        // Without the "newOrder" extra this is false, so the result carries no order id.
        newOrder = intent.getBooleanExtra("newOrder", false);
    }

    @Override
    protected void setLayout() {
        // A zero colour value makes the WebView background transparent while pages load.
        webview.setBackgroundColor(0);
        WebSettings set = webview.getSettings();
        set.setJavaScriptEnabled(true);
        set.setDomStorageEnabled(true);
        set.setLoadWithOverviewMode(true);
        set.setUseWideViewPort(true);
        // The popup stays up until onPageFinished dismisses it.
        loading = new PopupLoading(getCurrentActivity());
        loading.show();
    }

    @Override
    protected void setEvent() {
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.dismiss();
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loading.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The payment flow ends when the gateway redirects back to the app's service URL
                if(url.startsWith(getResources().getString(R.string.service_url))){
                    // Only a new order puts orderId into the result intent, under the key
                    // "orderIdz".
                    if (newOrder){
                        Intent intent = getCurrentActivity().getIntent();
                        intent.putExtra("orderIdz",orderId);
                        getCurrentActivity().setResult(RESULT_OK,intent);
                    }else{
                        Intent intent = getCurrentActivity().getIntent();
                        getCurrentActivity().setResult(RESULT_OK,intent);
                    }
                    getCurrentActivity().finish();
                    // Returning true keeps the WebView from loading the redirect target.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onBaseCreated() {
        try {
            // The JSON object's keys and values become form fields, for example {"a":"x y"} builds
            // "a=x+y&" in the loop.
            JSONObject json = new JSONObject(post_parameter);
            Iterator<?> keys = json.keys();
            String parameter = "";
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = json.get(key).toString();
                parameter+= key + "=" + URLEncoder.encode(value) + "&" ;
            }
            // Drops the trailing "&", so the example above becomes "a=x+y".
            parameter = parameter.substring(0,parameter.length()-1);
            webview.postUrl(service_url,EncodingUtils.getBytes(parameter, "BASE64"));
        } catch (Exception e) {
            // Any failure here only prints the stack trace, so no page is posted and the loading
            // popup stays visible.
            e.printStackTrace();
        }
    }
}
