/*
 * Keeps a local cache of server files in step with the server by comparing version numbers in a
 * server config against a config.json saved under the parent's cache path. The constructor loads
 * that saved config. syncVersion fetches the server config on a new thread and hands the body to a
 * Handler, which queues each newer resource or page on a three-thread pool that writes it into the
 * cache directory. The saved config and the parent's localConfig are then replaced by the
 * server's. A failed download sets a shared flag under the instance lock and deletes the saved
 * config, so every entry counts as version 0 on the next sync.
 */
package com.fendatro.tourist;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalVersion {

    // 存放线上资源列表、页面列表
    protected String cachePath = ""; // 返回的 cachePath
    protected String configFile = ""; // 本地 config 文件
    /**
     * Stays null when there is no cache path, no config file, an empty file or unparseable JSON. A
     * null config makes every server entry count as local version 0, so every entry is downloaded.
     */
    protected JSONObject localConfig = null; // 本地的 config
    /**
     * With three threads, at most three downloads run at once; further syncFiles tasks wait in the
     * pool's queue.
     */
    protected ExecutorService executorService = Executors.newFixedThreadPool(3);
    private boolean downloadFailed = false; // guarded by this

    /**
     * Supplies cachePath and receives the server config that syncVersion parses.
     */
    private LocalResource localResource = null;

    /**
     * 初始化版本文件
     */
    public LocalVersion(LocalResource parent) {
        localResource = parent;

        // File names are appended to cachePath directly, so "/x/cache/" gives
        // "/x/cache/config.json". Without the trailing separator, isInsideCache rejects every
        // download.
        cachePath = localResource.cachePath;
        configFile = cachePath + "config.json";

        // An empty cachePath skips both directory creation and config loading, leaving localConfig
        // null.
        if(!cachePath.equals("")){
            File resPath = new File(cachePath);
            // A freshly created directory cannot hold a config yet, so loading happens only in the
            // else branch.
            if(!resPath.exists()){
                resPath.mkdirs();
            }else{
                // 从本地缓存中读取 config 到 localConfig
                File file = new File(configFile);
                if(file.exists()){
                    StringBuilder readString = new StringBuilder();
                    try{
                        //Creating BufferedReader object
                        BufferedReader reader=new BufferedReader(new FileReader(file));
                        String inputLine;
                        // Lines are joined without line breaks, which JSON parsing accepts because
                        // breaks between tokens are only whitespace.
                        while ((inputLine = reader.readLine()) != null) {
                            readString.append(inputLine);
                        }
                        reader.close();

                        if(!readString.toString().equals("")){
                            localConfig = new JSONObject(readString.toString());
                        }
                    }catch(IOException e){
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 同步版本
     */
    public void syncVersion(){
        // The no-argument Handler binds to the Looper of the calling thread, so syncVersion must
        // be called from a thread that has one, such as the main thread. handleMessage then runs
        // there, while the fetch runs on the thread started below.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Boolean needSave = false;
                synchronized (LocalVersion.this) {
                    // Resets the failure flag for this round; a pool task from an earlier round
                    // that fails later can still set it.
                    downloadFailed = false;
                }
                // An empty result from a failed or non-200 fetch makes the JSONObject constructor
                // throw. The catch below then ends the round with nothing downloaded or saved.
                String serverString = msg.obj.toString();
                try {
                    JSONObject serverConfig = new JSONObject(serverString);

                    // 同步资源文件
                    JSONObject serverResource = serverConfig.getJSONObject("resource");
                    Iterator<?> keys = serverResource.keys();

                    // 同步页面文件
                    JSONObject serverPages = serverConfig.getJSONObject("pages");
                    Iterator<?> pageKeys = serverPages.keys();

                    JSONObject localResources = null;
                    JSONObject localPages = null;
                    // A saved config without a "resource" or "pages" object throws JSONException
                    // here and aborts the whole round.
                    if(localConfig != null){
                        localResources = localConfig.getJSONObject("resource");
                    }

                    // 同步静态资源文件
                    while(keys.hasNext() ){
                        String key = keys.next().toString();

                        // Each resource entry needs an integer "version" and a "url". A missing
                        // local entry counts as 0, so server version 3 against local 2 or an
                        // absent entry downloads, while 3 against 3 is skipped.
                        int serverVersion = serverResource.getJSONObject(key).getInt("version");
                        int localVersion = 0;
                        if(localResources != null && !localResources.isNull(key)){
                            localVersion = localResources.getJSONObject(key).getInt("version");
                        }

                        if(serverVersion > localVersion){
                            // 下载
                            String resFileUrl = serverResource.getJSONObject(key).getString("url");
                            needSave = true;
                            // Downloads run on the pool later, and config.json is written without
                            // waiting for them. A download that fails drops the saved config, so
                            // the next sync fetches it again.
                            syncFiles(resFileUrl, key);
                        }

                    }

                    // 同步页面文件
                    if(localConfig != null){
                        localPages = localConfig.getJSONObject("pages");
                    }

                    while(pageKeys.hasNext()){
                        String key = pageKeys.next().toString();
                        // Page entries are plain integers rather than objects with a "version"
                        // field.
                        int serverPage = serverPages.getInt(key);
                        int localPage = 0;
                        if(localPages != null &&! localPages.isNull(key)){
                            localPage = localPages.getInt(key);
                        }

                        if(serverPage > localPage){
                            //下载
                            String resFileUrl = "pages/" + key;
                            needSave = true;
                            syncFiles(resFileUrl, key + ".html");
                        }
                    }

                    //将新的 serverConfig 保存
                    synchronized (LocalVersion.this) {
                        // Only failures that have happened by this point block the write. When
                        // needSave is false nothing was newer, so the existing file is kept.
                        if(needSave && !downloadFailed){
                            new File(configFile).createNewFile();
                            FileOutputStream outputStream = new FileOutputStream(configFile);
                            outputStream.write(serverString.getBytes("UTF-8"));
                            outputStream.close();
                        }
                        // After a failed download, cleanVersion has already cleared localConfig
                        // and it stays null, so the next round compares against version 0.
                        if(!downloadFailed){
                            LocalVersion.this.localConfig = serverConfig;
                        }
                    }

                    // 将 serverConfig 设为新的 localConfig，用于静态资源的 url 对照
                    LocalVersion.this.localResource.localConfig = serverConfig;

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };

        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                //需要在子线程中处理的逻辑
                String result = "";

                try {
                    StringBuilder builder = new StringBuilder();
                    builder.append(LocalResource.SERVER_HOST);
                    builder.append("page/getConfig");
                    // The path is appended to SERVER_HOST with no separator added.
                    URL url = new URL(builder.toString());

                    HttpURLConnection connect = (HttpURLConnection) url.openConnection();
                    try {
                        connect.connect();
                        //判断是否连接成功，返回响应码：
                        int code = connect.getResponseCode();
                        // Any other status leaves result empty, which handleMessage then fails to
                        // parse.
                        if(code == 200){
                            InputStream is = connect.getInputStream();
                            InputStreamReader isr = new InputStreamReader(is);
                            BufferedReader reader = new BufferedReader(isr);
                            try {
                                String line = "";
                                while((line = reader.readLine()) != null) {
                                    result = result + line;
                                }
                            } finally {
                                reader.close();
                                isr.close();
                            }
                        }
                    } finally {
                        connect.disconnect();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The message is sent after a failed fetch too, carrying the empty result.
                Message msg = handler.obtainMessage(0, result);
                handler.sendMessage(msg);
            }
        });

        thread.start();
    }

    /**
     * 资源文件同步
     */
    private void syncFiles(String urlStr, String fileName){
        // Only the file is created, not its parent directories. A fileName with a directory part
        // therefore needs that directory to exist, or the IOException marks the round as failed.
        executorService.submit(new Runnable(){
            @Override
            public void run() {
                try {
                    StringBuilder builder = new StringBuilder();
                    builder.append(LocalResource.SERVER_HOST);
                    builder.append(urlStr);
                    URL url = new URL(builder.toString());

                    HttpURLConnection connect = (HttpURLConnection) url.openConnection();
                    try {
                        connect.connect();

                        //判断是否连接成功，返回响应码：
                        int code = connect.getResponseCode();
                        if(code == 200){
                            InputStream is = connect.getInputStream();
                            InputStreamReader isr = new InputStreamReader(is);
                            BufferedReader reader = new BufferedReader(isr);
                            try {
                                String line = "";
                                String result = "";
                                // Content is handled as text. Each line keeps a line break, and
                                // the result is written as UTF-8.
                                while((line = reader.readLine()) != null) {
                                    result = result + line + "\n";
                                }
                                isr.close();

                                // An empty body writes nothing and does not count as a failure.
                                if(!result.equals("")){
                                    //写入本地文件，全路径
                                    String FileFullPath = cachePath + fileName;
                                    File myFile = new File(FileFullPath);
                                    // A name whose canonical path leaves the cache directory, such
                                    // as "../x", is skipped without setting the failure flag.
                                    if(isInsideCache(myFile)){
                                        if(!myFile.exists()){
                                            myFile.createNewFile();
                                        }
                                        FileOutputStream outputStream = new FileOutputStream(myFile);
                                        try {
                                            outputStream.write(result.getBytes("UTF-8"));
                                        } finally {
                                            outputStream.close();
                                        }
                                        Log.i("-->", "资源文件下载成功："+fileName);
                                    }
                                }
                            } finally {
                                reader.close();
                                isr.close();
                            }
                        }
                    } finally {
                        connect.disconnect();
                    }
                } catch (MalformedURLException e) {
                    // MalformedURLException is caught before the IOException branch, so a bad URL
                    // neither marks the round failed nor clears the config.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Holding the instance lock makes setting the flag and cleanVersion one step
                    // relative to the save block in handleMessage.
                    synchronized (LocalVersion.this) {
                        downloadFailed = true;
                        cleanVersion();
                    }
                }
            }
        });
    }

    /**
     * 判断文件是否位于缓存目录内
     */
    private boolean isInsideCache(File file) throws IOException {
        // An empty cachePath falls back to the working directory. Canonical paths resolve ".." and
        // symbolic links before the prefix test, and the added separator stops "/x/cache2/f" from
        // matching base "/x/cache".
        File base = new File(cachePath.equals("") ? "." : cachePath).getCanonicalFile();
        String target = file.getCanonicalPath();
        return target.startsWith(base.getPath() + File.separator);
    }

    /**
     * 清除本地版本信息
     */
    public void cleanVersion(){
        // Deleting the file and nulling localConfig makes the next sync treat every entry as
        // version 0 and download it again.
        File file = new File(configFile);
        if(file.isFile()){
            file.delete();
        }
        localConfig = null;
    }

}
