/*
 * Uploads a local image as a hand-built multipart/form-data POST. uploadImage first shrinks the
 * image on the caller's thread with compressImage, which samples it so the longer side comes near
 * 1200 pixels. A new thread then encodes the bitmap as PNG or JPEG, sends it, and passes the
 * "name" field of the JSON reply to UploadCallback. Errors are only printed, and the callback is
 * then not called.
 */
package com.fendatro.tourist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTools {

    /**
     * Base to which "file/upload" and the upload path are appended with no separator added.
     */
    private String hostName;

    public UploadTools(String hostName){
        this.hostName = hostName;
    }

    /**
     * 图片上传
     * @param imagePath 本地图片路径
     * @param saveAs 指定生成的文件名
     * @param path 指定上传目录
     */
    public void uploadImage(String imagePath, String saveAs, String path, UploadCallback uploadCallback){
        //按最大尺寸 1200 缩小图片，准备上传
        Bitmap bitmap = compressImage(imagePath, 1200);

        // imagePath must decode to a bitmap. Decoding runs on the caller's thread, and a null
        // result ends the upload here without starting the thread.
        if (bitmap == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                DataOutputStream outputStream = null;
                try {
                    // path is appended verbatim, so path "/img" sends the request to hostName +
                    // "file/upload/img".
                    URL wzUrl = new URL(hostName + "file/upload" + path);

                    // 新建一个HTTP，设置访问方式为 POST
                    connection = (HttpURLConnection) wzUrl.openConnection();
                    connection.setConnectTimeout(60 * 1000);
                    connection.setReadTimeout(30 * 1000);
                    connection.setDoInput(true); // 允许输入流
                    connection.setDoOutput(true); // 允许输出流
                    connection.setUseCaches(false); // 不允许使用缓存
                    connection.setRequestMethod("POST");

                    // The boundary must not occur inside the image bytes. The same string opens
                    // the part here and closes the body below with a trailing "--".
                    String boundary = "Lan0826";  //定義數據分隔線，我这里定义内容为"Lan0826"

                    connection.setRequestProperty("Charset", "utf-8");
                    connection.setRequestProperty("connection", "keep-alive");
                    connection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

                    //建立輸出流，并寫入數據
                    outputStream = new DataOutputStream(connection.getOutputStream());
                    //设置请求体的相关信息，固定不变
                    StringBuffer strBuf = new StringBuffer();
                    strBuf.append("--" + boundary + "\r\n");
                    // saveAs is sent as the part's filename and also selects the encoding below.
                    strBuf.append("Content-Disposition: form-data; name=\"file_name\"; filename=\"" + saveAs + "\"\r\n");
                    strBuf.append("Content-Type: application/octet-stream\r\n\r\n");

                    outputStream.write(strBuf.toString().getBytes());

                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    //按文件扩展名将bitmap压缩成png或jpg格式图片，保存到ByteArrayOutputStream
                    if (saveAs.substring(saveAs.lastIndexOf(".") + 1).toLowerCase().equals("png")) {
                        // PNG is lossless, so the quality value 100 only affects the JPEG branch.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }

                    //将ByteArrayOutputStream转成ByteArrayInputStream
                    InputStream input = new ByteArrayInputStream(out.toByteArray());

                    // Copies the encoded bytes into the request stream in 1024-byte chunks.
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = input.read(buffer)) !=  -1) {
                        outputStream.write(buffer, 0, len);
                    }

                    input.close();

                    //圖片數據輸入完, 分隔線數據输入
                    byte[] end_data = ("\r\n--" + boundary + "--\r\n").getBytes();
                    //寫入結束標記
                    outputStream.write(end_data);
                    //數據輸出即解釋完畢
                    outputStream.flush();

                    //連接服务器
                    connection.connect();

                    String result = "";
                    //獲取返回結果
                    int code = connection.getResponseCode();
                    // Any other status leaves result empty, so the JSON parse below fails and the
                    // callback is skipped.
                    if (code == 200) {
                        InputStream is = connection.getInputStream();
                        InputStreamReader isr = new InputStreamReader(is);
                        BufferedReader reader = new BufferedReader(isr);

                        String line = "";
                        while((line = reader.readLine()) != null){
                            result += line;
                        }

                        isr.close();
                    }

                    try {
                        JSONObject serverResult = new JSONObject(result);
                        // The callback runs on this background thread, not the caller's, so any UI
                        // work in it has to be posted to the main thread.
                        uploadCallback.uploadFinish(serverResult.getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 利用 inSampleSize 缩小图片尺寸
     * @param imagePath 压缩的图片路径
     * @param limitPixel 限制图片的最大参考分辨率
     * @return 压缩后的bitmap
     */
    public Bitmap compressImage(String imagePath, int limitPixel) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        //不去真的解析图片，只是获取图片的头部信息，包含宽高等；
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call fills only outWidth and outHeight. For an
        // unreadable file they are -1, ratio stays 1 and the final decode returns null.
        BitmapFactory.decodeFile(imagePath, options);

        int bitmapHeight = options.outHeight;
        int bitmapWidth = options.outWidth;
        Log.i("-->", "原图尺寸："+bitmapWidth+" "+bitmapHeight);

        // 缩放比例
        int ratio = 1;

        // The longer side sets the ratio, rounded to nearest. With limit 1200, a 4000x3000 image
        // gives round(3.33) = 3, a 1700-wide image gives round(1.42) = 1 (no reduction), and an
        // 1800-wide one gives round(1.5) = 2.
        if (bitmapWidth >= bitmapHeight) {
            if (bitmapWidth > limitPixel) {
                ratio = Math.round((float) bitmapWidth / limitPixel);
            }
        } else {
            if (bitmapHeight > limitPixel) {
                ratio = Math.round((float) bitmapHeight / limitPixel);
            }
        }

        //设置缩放比例
        options.inSampleSize = ratio;
        // The decoder rounds inSampleSize down to a power of two, so a ratio of 3 decodes at half
        // size, turning the 4000x3000 example into 2000x1500.
        Log.i("-->", "缩减尺寸："+ratio);

        //重新读入图片，注意这次要把 options.inJustDecodeBounds 设为 false 哦
        options.inJustDecodeBounds = false;

        // Decodes the pixels at the sampled size, returning null if the file cannot be decoded.
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * 上传结果回调函数
     */
    public interface UploadCallback {
        /**
         * Receives the "name" field of the server reply, and only after a 200 response whose body
         * parses as JSON with that field.
         */
        void uploadFinish(String fileName);
    }
}
