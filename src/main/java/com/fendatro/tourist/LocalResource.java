/*
 * Supplies pages, configuration and the login token to the web activities through one shared
 * instance. On creation it fixes a data directory under external storage and parses config.json
 * from it. loadFile reads from that directory first and falls back to the app assets. loadPage
 * wraps a page body in an HTML skeleton with the configured styles and scripts inlined, then fills
 * token and query placeholders. The token is stored as JSON in SharedPreferences; setToken also
 * logs in to chat and removeToken logs out.
 */
package com.fendatro.tourist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.growingio.android.sdk.collection.GrowingIO;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.util.NIMUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地内容加载
 */
public class LocalResource {
    private Context context;
    /**
     * Stays empty when external storage is not mounted, and the config is then not read.
     */
    public String cachePath = "";
    /**
     * Stays null until config.json parses. loadPage reads it for inline resources, and
     * ActivityTemp.onResume reads it for the refresh list.
     */
    public JSONObject localConfig = null;
    /**
     * Filled on the first getInstance call and reused afterwards.
     */
    public static LocalResource localResource;

    public static final String SERVER_HOST = "https://tourist-app.example/"; // Web服务器
    public static final String CONFIG_NAME = "config.json"; // 配置文件名称
    /**
     * Name of the SharedPreferences file that holds the token JSON under TOKEN_NAME.
     */
    public static final String TOKEN_PATH = "wz_token";
    public static final String TOKEN_NAME = "wz_token_string";

    public static final String FILTER_WORD =
            "dian[\\s]*hua|shou[\\s]*ji|电[\\s]*话|微[\\s]*博|linkedin|twitter|facebook|邮[\\s]*箱|you[\\s]*xiang|tel|加v|vx|wx|e[\\-]*mail|q[\\s]*q|扣[\\s]*扣|(薇|微|wei|we|v)+[\\s]*(信|xin|chat)|[\\+]*\\d{10,13}";

    /**
     * Page names served by native activities named Activity plus the capitalised name;
     * ActivityTemp's router checks this list.
     */
    public static String[] prototypePage = new String[]{
            "nav", // 导航
            "chat", // 聊天
            "payment", // 支付
            "setting", // 设置
            "login", // 登录
            "pdf" // 文档
    };

    private LocalResource(Context context){
        this.context = context;
        if (cachePath.equals("")) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cachePath = Environment.getExternalStorageDirectory().toString();
            }
            if (!cachePath.equals("")) {
                // The data directory sits under the storage root; for example, /storage/emulated/0
                // gives /storage/emulated/0/com.fendatro.tourist/datas/.
                cachePath += "/com.fendatro.tourist/datas/";
                String fData = loadFile(CONFIG_NAME);
                // A missing or empty file, or one that fails to parse, leaves localConfig null.
                if (fData.length() > 0) {
                    try {
                        localConfig = new JSONObject(fData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The first caller's context creates the instance and fixes cachePath and the config. Later
     * calls only replace the context, which is then used for assets and preferences.
     */
    public static LocalResource getInstance(Context context){
        if (localResource == null) {
            localResource = new LocalResource(context);
        }else{
            localResource.context = context;
        }
        return localResource;
    }

    /**
     * 加载对应页面内容
     */
    public String loadPage(String pageUrl){
        // Ten is the shortest URL with a one-letter name after the nine-character app-page:
        // prefix; anything shorter shows home.
        if (pageUrl == null || pageUrl.length() < 10) {
            pageUrl = "app-page:home";
        }
        String pageName = pageUrl.substring(9);
        int p;
        String query = "";
        p = pageName.indexOf("?");
        if (p != -1) {
            // For example, app-page:chat?id=5&x=1 gives pageName chat and query id=5&x=1.
            query = pageName.substring(p + 1);
            pageName = pageName.substring(0, p);
        }
        StringBuilder result = new StringBuilder();
        result.append("<!DOCTYPE html>")
                .append("<html lang=\"en\">")
                .append("<head>")
                .append("<meta charset=\"UTF-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, user-scalable=yes initial-scale=1.0, maximum-scale=5.0\">")
                .append("<meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">")
                .append("<title>APP Page</title>");
        if (localConfig != null) {
            try {
                // Each key of resource is a file name, and its type decides between a style and a
                // script tag. Files that read empty and other types are skipped. A missing
                // resource key ends the loop through the catch below.
                JSONObject jsonObject = localConfig.getJSONObject("resource");
                Iterator<?> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String fileName = keys.next().toString();
                    String data = loadFile(fileName);
                    if (data.length() > 0) {
                        String type = jsonObject.getJSONObject(fileName).getString("type");
                        if (type.equals("text/css")) {
                            result.append("<style type=\"text/css\">").append(data).append("</style>");
                        }else if(type.equals("text/javascript")){
                            result.append("<script type=\"text/javascript\">").append(data).append("</script>");
                        }
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        result.append("</head>")
                .append("<body>")
                .append(loadFile( pageName + ".html"))
                .append("</body>")
                .append("</html>");
        String content = result.toString();
        if (!content.equals("")) {
            String token = getToken();
            // Placeholders receive the whole token JSON only while it is still valid; otherwise
            // they stay in the page as written.
            if (!token.equals("")) { // 统一替换令牌
                content = content.replace("#FendatroToken#", token);
            }
            // Each name=value pair replaces #name#; for example, id=5 turns #id# into 5. Pairs
            // without = are skipped, and values are used as written, without URL decoding.
            if (!query.equals("")) { // 参数设置
                String[] glue = query.split("&");
                int m;
                for (String g : glue) {
                    m = g.indexOf("=");
                    if (m != -1) {
                        content = content.replace("#" + g.substring(0, m) + "#", g.substring(m + 1));
                    }
                }
            }
            // Done last, so app-image: prefixes brought in by query values are also rewritten to
            // the server's page image directory.
            content = content.replace("app-image:", SERVER_HOST+"app/statics/page/images/");
        }
        return content;
    }

    /**
     * 读取文件内容
     */
    private String loadFile(String filePath){
        // Lines are joined again with \n, so CRLF endings become LF and any non-empty result ends
        // with a newline.
        StringBuilder buffer = new StringBuilder();
        String line;
        File file = new File(cachePath + filePath);
        // A file in the data directory overrides the asset with the same name.
        if (file.exists()) {
            BufferedReader br = null;
            FileReader fr = null;
            try {
                fr = new FileReader(file);
                br = new BufferedReader(fr);
                while ((line = br.readLine()) != null) {
                    buffer.append(line).append('\n');
                }
                br.close();
            } catch (IOException e) {
                // Read errors are printed, and the text read so far is returned.
                e.printStackTrace();
            }
        } else { // 读取asset文件
            try {
                // A missing asset throws IOException here, so the result is an empty string.
                InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(filePath));
                BufferedReader bufReader = new BufferedReader(inputReader);
                while ((line = bufReader.readLine()) != null) {
                    buffer.append(line).append('\n');
                }
                bufReader.close();
                inputReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    public void setToken(String json){
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences sp = context.getSharedPreferences(TOKEN_PATH, 0);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putString(TOKEN_NAME, json);
        // apply writes to disk later, but the in-memory value changes at once, so a getToken call
        // right after this already sees it.
        spEdit.apply();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Chat login runs only in the main process. The JSON needs user_id and token; if
            // either is missing, the JSONException skips the login, though the string is already
            // saved.
            if (NIMUtil.isMainProcess(context)) {
                LoginInfo info = new LoginInfo(jsonObject.getString("user_id"), jsonObject.getString("token"));
                RequestCallback<LoginInfo> callback =
                        new RequestCallback<LoginInfo>() {
                            @Override
                            public void onSuccess(LoginInfo loginInfo) {
                                // After a successful login, the chat account becomes the GrowingIO
                                // user id.
                                GrowingIO.getInstance().setUserId(loginInfo.getAccount());
                                Log.i("-->", "登录成功：" + loginInfo.getAccount());
                            }

                            @Override
                            public void onFailed(int code) {
                                Log.e("-->", "登录失败：" + code);
                            }

                            @Override
                            public void onException(Throwable exception) {
                                Log.i("-->", "登录出现异常:");
                                exception.printStackTrace();
                            }
                        };
                NIMClient.getService(AuthService.class).login(info).setCallback(callback);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取未过期的用户令牌，无效时返回空字符串
     */
    public String getToken(){
        SharedPreferences sp = context.getSharedPreferences(TOKEN_PATH, 0);
        String tokenString = sp.getString(TOKEN_NAME, "");
        if (!tokenString.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(tokenString);
                long nowTime = (new Date()).getTime() / 1000;
                // validity is compared with the current time in seconds; for example, a validity
                // of 1000 at a current time of 900 returns the stored JSON. An expired or missing
                // validity, or bad JSON, gives an empty string.
                if (jsonObject.getInt("validity") > nowTime) {
                    return tokenString;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public void removeToken(){
        Log.i("======> ", "移除用户令牌");
        SharedPreferences sp = context.getSharedPreferences(TOKEN_PATH, 0);
        SharedPreferences.Editor spEdit = sp.edit();
        // Only the token key is removed. Pages built afterwards keep their #FendatroToken#
        // placeholders unchanged.
        spEdit.remove(TOKEN_NAME);
        spEdit.apply();
        NIMClient.getService(AuthService.class).logout(); // 退出聊天服务器登录
    }
}
