/*
 * Helpers shared by the HTTP callers: building a user-agent string, renewing the OAuth access
 * token with the stored refresh token, and turning error replies into a toast or a jump to
 * LoginActivity. Token state lives in SPutils under the keys token, refreshtoken and tokentype,
 * and the outcome of a renewal is published through BaseApplication.isdeadline.
 */
package me.galtevan.haohushi.nurse.http;

import android.content.Intent;
import android.os.Build;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import me.galtevan.haohushi.nurse.LoginActivity;
import me.galtevan.haohushi.nurse.application.BaseApplication;
import me.galtevan.haohushi.nurse.utils.PackageUtils;
import me.galtevan.haohushi.nurse.utils.SPutils;
import me.galtevan.haohushi.nurse.utils.UIUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API客户端辅助方法
 *
 */
public class ApiClientHelper {


    /**
     * 获取userAgent
     */
    public static String getUserAgent() {
        // Slash-separated segments such as
        // OSChina.NET/<versionName>_<versionCode>/Android/<release>/<model>, where the version
        // name and code are joined by an underscore.
        StringBuilder ua = new StringBuilder("OSChina.NET");
        ua.append('/'+ PackageUtils.getVersionName()+'_'+
                PackageUtils.getVersionCode());// 版本号
        ua.append("/Android");// 手机系统平台
        ua.append("/"+ Build.VERSION.RELEASE);// 手机系统版本
        ua.append("/"+ Build.MODEL);// 手机型号
        return ua.toString();
    }

    /**
     *刷新token 得到token
     */
    public static void getToken()
    {
        // Standard OAuth refresh-token grant; when no refresh token has been saved, the literal
        // "0" is sent instead.
        RequestParams parms=new RequestParams();
        parms.put("grant_type","refresh_token");
        parms.put("refresh_token", SPutils.get(UIUtils.getContext(), "refreshtoken", "0"));

        // The reply is handled in the callbacks, so getToken returns before any new token is
        // stored, and callers cannot read it right after the call.
        ApiHttpClient.postParams(HttpConstants.GETTOKEN, parms, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Success is judged by the access_token key, not by the HTTP status.
                    // JSONObject.get throws for a missing key, so a reply with access_token but no
                    // refresh_token stores the access token and then lands in the catch.
                    if(response.has("access_token"))
                    {
                        BaseApplication.isdeadline=true;
                        SPutils.put(UIUtils.getContext(), "token", response.get("access_token"));
                        SPutils.put(UIUtils.getContext(), "refreshtoken", response.get("refresh_token"));
                        SPutils.put(UIUtils.getContext(), "tokentype", response.get("token_type"));
                    }else {
                        UIUtils.showToastSafe("网络传输错误");
                        BaseApplication.isdeadline=false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Clears the flag on any failure so callers see that the renewal did not succeed.
                BaseApplication.isdeadline=false;
            }
        });
    }



    public  static void jumpLogin(JSONObject response)
    {
        try {
            // Only shows the server's message as a toast; a reply without a message key throws in
            // get and is caught, so nothing is shown.
            if(response.get("message")!=null)
            {
                UIUtils.showToastSafe(response.get("message").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public  static void ShowNetUnused(JSONObject response)
    {
        if(response!=null) {

            try {
                // An invalid_token error sends the user to LoginActivity; any other error body, or
                // no body at all, gets a generic network toast.
                if(response.has("error") && response.getString("error").equals("invalid_token"))
                {
                    UIUtils.startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
                }else{
                    UIUtils.showToastSafe("网络连接异常");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            UIUtils.showToastSafe("网络连接异常");
        }
    }

}
