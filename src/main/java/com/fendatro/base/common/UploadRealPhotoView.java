/*
 * Shows one photo with an optional title and an edit button, and uploads a replacement chosen by
 * the host. The edit button calls OnPhotoSelectListener.onRealPhotoSelectStart, after which the
 * host passes a local file path to setServerImage. postPic sends the file through AlbcManager; on
 * a successful result it stores and displays the returned name with initPhotoImage, then
 * postImageToServer records that name at the url and under the parameter name given to the
 * four-argument setServerImage. setPhotoImage sets the baseline that isChanged compares the
 * current name against.
 */
package com.fendatro.base.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.T;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.bean.UploadResultBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.AlbcManager;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.BitmapUtils;
import com.fendatro.base.view.CustomScalingImageView;
import com.fendatro.lib.R;

import java.io.File;

import org.apache.http.Header;

/**
 * 上传照片的界面
 *
 */
public class UploadRealPhotoView extends LinearLayout {

    private OnPhotoSelectListener selectListener;

    private boolean               isTitleVisible = true;

    private Context               context;

    private TextView              titleTextView;                                 // 标题

    private CustomScalingImageView photoImageView;                               // 图片

    private TextView              noteTextView;                                  // 图片没有时候的说明

    private Button                editButton;                                    // 编辑按钮

    /**
     * Current image name; written only by initPhotoImage, so it holds either the name from
     * setPhotoImage or the one returned by the last accepted upload.
     */
    private String                photoImage     = "";                           // 图片名

    /**
     * Baseline for isChanged; null until setPhotoImage is called.
     */
    private String                originalPhotoImage;                            // 初始的图片

    /**
     * Ratio defaults to 1:1; it is applied to the image view in initData and again by
     * setImageAspect.
     */
    private int                   aspectX        = 1;

    private int                   aspectY        = 1;

    private boolean               isEditable     = true;

    /**
     * url, paramsName and handler are set only by the four-argument setServerImage and persist
     * afterwards, so a later one-argument call reuses them; while any is empty or null, nothing is
     * posted to the server.
     */
    private String                url;                                           // 上传的地址
    
    private String                paramsName;                                    // 上传的参数名
    
    private FendatroHttpResponseHandler handler;                               // 回调句柄

    public UploadRealPhotoView(Context context) {
        super(context);
        initView(context);
    }

    public UploadRealPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("NewApi")
    public UploadRealPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 设置是否可以编辑
     * 
     * @param isEditable
     */
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        if (this.isEditable) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置网络图片的路径值
     * 
     * @param photoImage
     */
    public void setPhotoImage(String photoImage) {
        // Sets the baseline and the current name together, so isChanged returns false right after
        // this call.
        this.originalPhotoImage = photoImage;
        initPhotoImage(photoImage);
    }

    /**
     * 获取图片名
     * 
     * @return
     */
    public String getPhotoImage() {
        return this.photoImage;
    }

    /**
     * 设置监听器
     * 
     * @param listener
     */
    public void setListener(OnPhotoSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * 设置图片比例
     * 
     * @param aspectX
     * @param aspectY
     */
    public void setImageAspect(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        photoImageView.setAspect(aspectX, aspectY);
    }

    /**
     * 设置title隐藏可见
     * 
     * @param isVisible
     */
    public void setTitleVisible(boolean isVisible) {
        isTitleVisible = isVisible;
        if (isTitleVisible) {
            titleTextView.setVisibility(View.VISIBLE);
        } else {
            titleTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 验证图片
     * 
     * @return
     */
    public boolean validate() {
        return validate("请上传一张照片");
    }

    /**
     * 验证图片，为空时提示指定文字
     * 
     * @return
     */
    public boolean validate(String message) {
        boolean validate = true;
        // A toast is shown only when no image name is set; an empty or null message falls back to
        // the default prompt.
        if (AbStrUtil.isEmpty(photoImage)) {
            String show = message;
            if (AbStrUtil.isEmpty(show)) {
                show = "请上传一张照片";
            }
            T.show(getContext(), show);
            validate = false;
        }
        return validate;
    }

    /**
     * 图片是否与初始的图片不同
     * 
     * @return
     */
    public boolean isChanged() {
        // Null-safe comparison where equal names, or both null, mean unchanged. Before
        // setPhotoImage, the initial empty name against the null baseline counts as changed.
        if (photoImage == null ? originalPhotoImage == null : photoImage.equals(originalPhotoImage)) {
            return false;
        }
        return true;
    }
    
    /**
     * 上传图片
     * 
     * @param path
     */
    public void setServerImage(String path){
        postPic(path);
    }
    
    /**
     * 上传图片，并把结果存到自己的服务器上
     * 
     * @param path
     * @param url
     * @param paramsName
     * @param handler
     */
    public void setServerImage(String path, String url, String paramsName, FendatroHttpResponseHandler handler){

        this.url = url;
        this.paramsName = paramsName;
        this.handler = handler;
        
        postPic(path);
        
    }
    
    /**
     * 上传图片
     * 
     * @param path
     */
    private void postPic(String path){
        // Captured for the success callback, which passes it to BitmapUtils.changeImageFileWithUrl
        // together with the uploaded picture's URL.
        final File file = new File(path);
        
        AlbcManager.getInstance().uploadImage(getContext(), path, new FendatroHttpResponseHandler(getContext(), true, "正在上传照片，请稍等") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                
                // A non-200 status, empty body, unparsable or unsuccessful result all end in a
                // failure toast and leave the current image name unchanged.
                if (statusCode == 200 && responseBody != null) {
                    final UploadResultBean result = (UploadResultBean) FendatroParse.getParseObjectBean(responseBody, UploadResultBean.class);
                    if (result != null && result.isSuccess()) {
                        // 上传阿里成功
                        String resultName = result.getName();
                        L.i("resultName = " + resultName);
                        // The returned name is accepted only if it is non-empty and
                        // changeImageFileWithUrl returns true; only then is it displayed and sent
                        // on to the server.
                        if (!AbStrUtil.isEmpty(resultName)
                            && BitmapUtils.changeImageFileWithUrl(file, FendatroBaseUrl.getPicUrl(resultName))) {
                            initPhotoImage(resultName);
                            // 存到自己的服务器
                            postImageToServer(UploadRealPhotoView.this.handler);
                        } else {
                            T.show(UploadRealPhotoView.this.getContext(), "本地文件异常，请重试");
                        }
                    } else {
                        T.show(UploadRealPhotoView.this.getContext(), "图片上传失败");
                    }
                } else {
                    T.show(UploadRealPhotoView.this.getContext(), "图片上传失败");
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                
                T.show(UploadRealPhotoView.this.getContext(), "图片上传失败");
            }
        });
    }
    
    /**
     * 上传图片名到服务器
     * 
     * @param handler
     */
    private void postImageToServer(FendatroHttpResponseHandler handler){
        // Does nothing unless all three targets were supplied through the four-argument
        // setServerImage.
        if(!AbStrUtil.isEmpty(url) && !AbStrUtil.isEmpty(paramsName) && handler != null){
            // A null or changed name triggers the post; if the uploaded name equals the one given
            // to setPhotoImage, success is reported locally instead.
            if (photoImage == null || isChanged()) {
                // Starts from the id and token parameters and adds the image name under the
                // caller-chosen parameter name.
                RequestParams params = FendatroBaseParams.getIdTokenParams();
                params.put(paramsName, photoImage);
                HttpManager.post(context, url, params, handler);
            } else {
                // 当本地数据没有改变数据的时候，直接完成任务
                handler.onStart();
                // Stands in for a server reply, so the handler runs its start, success and finish
                // callbacks without a request.
                String success = "{\"code\":1000,\"result\":\"修改成功\"}";
                handler.onSuccess(200, null, success.getBytes());
                handler.onFinish();
            }
        }
    }

    /**
     * 设置没有图片的时候的背景
     * 
     * @param emptyResId
     */
    public void setEmptyImageRes(int emptyResId) {

        // A zero resource id is ignored; otherwise the drawable is placed above the note text that
        // shows while no image is set.
        if (emptyResId != 0) {
            noteTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(emptyResId), null, null);
        }

    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout's children to it, so the lookups
        // below can find them.
        View.inflate(context, R.layout.view_real_user_photo, this);

        titleTextView = (TextView) findViewById(R.id.view_real_user_photo_title_tv);
        photoImageView = (CustomScalingImageView) findViewById(R.id.view_real_user_photo_photo_iv);
        noteTextView = (TextView) findViewById(R.id.view_real_user_photo_note_tv);
        editButton = (Button) findViewById(R.id.view_real_user_photo_edit_btn);

        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The button only notifies the listener; picking the image and calling setServerImage are
        // left to the host, and with no listener taps do nothing.
        editButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onRealPhotoSelectStart();
                }
            }
        });

        setTitleVisible(true);
        // Applies the default 1:1 ratio so the image view has an aspect before setImageAspect is
        // ever called.
        photoImageView.setAspect(aspectX, aspectY);
    }

    /**
     * 加载图片
     */
    private void initPhotoImage(String photoImage) {
        this.photoImage = photoImage;
        // An empty name shows the note and does not touch the image view; a non-empty one hides
        // the note and loads the picture from FendatroBaseUrl.getPicUrl of that name.
        if (AbStrUtil.isEmpty(photoImage)) {
            noteTextView.setVisibility(View.VISIBLE);
        } else {
            noteTextView.setVisibility(View.GONE);
            BitmapHelper.getInstance()
                        .displayImage(FendatroBaseUrl.getPicUrl(photoImage), photoImageView);
        }
    }

    /**
     * 点击编辑后的监听器
     *
     */
    public interface OnPhotoSelectListener {

        /**
         * 开始编辑图片
         */
        public void onRealPhotoSelectStart();
    }
}
