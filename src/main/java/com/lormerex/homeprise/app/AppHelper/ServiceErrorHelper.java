/*
 * Reacts to errors reported by service calls: when the error is ServiceManager's token error, it
 * logs out through Setting and opens the login screen for a result; any other exception passes
 * with no action. One shared instance serves every caller.
 */
package com.lormerex.homeprise.app.AppHelper;

import android.app.Activity;
import android.content.Intent;

import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.app.LottieLogin.LottieFragmentActivity;

public class ServiceErrorHelper
{
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                               Single Pattern   //
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static final ServiceErrorHelper ourInstance = new ServiceErrorHelper();
    public static ServiceErrorHelper getInstance() {
        return ourInstance;
    }
    private ServiceErrorHelper() {
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                                 Constantes     //
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static final int LOGIN_REQUSET_INTENT = 1401;

    public void onServiceError(Activity activity, Exception error) {
        // Only token errors are handled; other exceptions, and null, fail the instanceof test and
        // are ignored.
        if (error instanceof ServiceManager.TokenErrorException){
            //realiza a saida da sessão atual
            Setting.getInstance().logout();
            //mostra a activity de login
            Intent intent = new Intent(activity, LottieFragmentActivity.class);
            // The activity passed in receives the login screen's result in its onActivityResult,
            // identified by LOGIN_REQUSET_INTENT as the request code.
            activity.startActivityForResult(intent, LOGIN_REQUSET_INTENT);
        }
    }
}
