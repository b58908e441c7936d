/*
 * Customisable dialog built from an inflated layout with a title bar, a scrollable message area
 * and two bottom buttons. Colour, size and message setters change the views at once, while title
 * text and button texts and listeners are only stored and applied in onStart. Button visibility
 * depends only on which listeners are set: a button given text but a null listener stays hidden. A
 * click on either button calls its listener, if any, and then always dismisses the dialog.
 */
package com.dalnotra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.lib.R;

public class FinalCustomDialog extends Dialog implements android.view.View.OnClickListener
{
    protected Context mContext;
    private View main_bg;
    private LinearLayout titleLayout;
    private TextView tv_title;
    private LinearLayout contentLayout;
    private TextView tv_msg;
    private LinearLayout bottomLayout;
    private View view_devide;
    private Button btn_cancel;
    private Button btn_ok;

    /**
     * Title and button texts are held here until onStart copies them into the views.
     */
    private String titleText = null;
    private String mPositiveText = null;
    private String mNegativeText = null;
    /**
     * Whether these listeners are null decides which buttons onStart shows.
     */
    private android.content.DialogInterface.OnClickListener mPositiveButtonListener = null;
    private android.content.DialogInterface.OnClickListener mNegativeButtonListener = null;

    public FinalCustomDialog(Context context)
    {
        // Uses the library's dialog_content style when no theme is given.
        super(context , R.style.dialog_content);
        mContext = context;
        initView();
    }
    
    public FinalCustomDialog(Context context, int theme)
    {
        super(context, theme);
        mContext = context;
        initView();
    }
    
    private final void initView()
    {
        // The root is inflated without a parent, so its own layout parameters come from
        // setContentView.
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom_layout, null);

        // 背景
        main_bg = v.findViewById(R.id.dialog_main);

        // 标题
        titleLayout = (LinearLayout) v.findViewById(R.id.custom_dialog_title_layout);
        tv_title = (TextView) v.findViewById(R.id.custom_dialog_title_tv);

        // 中间消息和内容
        contentLayout = (LinearLayout) v.findViewById(R.id.custom_dialog_content_layout);
        tv_msg = (TextView) v.findViewById(R.id.custom_dialog_content_tv);
        // 设置tv_msg可以滚动
        tv_msg.setMovementMethod(ScrollingMovementMethod.getInstance());

        // 底部按钮和分割线
        bottomLayout = (LinearLayout) v.findViewById(R.id.custom_dialog_bottom_layout);
        view_devide = v.findViewById(R.id.dialog_devide_line);
        btn_cancel = (Button) v.findViewById(R.id.btn_dialog_cancel);
        btn_ok = (Button) v.findViewById(R.id.btn_dialog_ok);

        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        
        // Window features must be requested before setContentView, so this order has to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(v);
        // A touch outside does not close the dialog, but the back key still does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    /**
     * 设置Dialog背景颜色
     * @param color
     * @return
     */
    public FinalCustomDialog setDialogBackgroundColor(int color)
    {
        main_bg.setBackgroundColor(color);
        return this;
    }

    /**
     * 设置Dialog背景资源
     * @param resid
     * @return
     */
    public FinalCustomDialog setDialogBackgroundResource(int resid)
    {
        main_bg.setBackgroundResource(resid);
        return this;
    }
    
    /**
     * 设置标题高度
     * @param height
     * @return
     */
    public FinalCustomDialog setTitleHeight(int height)
    {
        // Changes the existing layout parameters in place and sets them again so the new height is
        // applied.
        android.view.ViewGroup.LayoutParams lp = titleLayout.getLayoutParams();
        lp.height = height;
        titleLayout.setLayoutParams(lp);
        return this;
    }
    
    /**
     * 设置 Dialog 的标题
     * @param title 内容
     */
    public FinalCustomDialog setTitleText(String title)
    {
        // Only stored here; an empty or null title makes onStart hide the whole title bar.
        titleText = title;
        return this;
    }
    
    /**
     * 设置 Dialog 的标题
     * @param titleId 内容
     */
    public FinalCustomDialog setTitleText(int titleId )
    {
        // Resolved through this class's getResources, which uses the context passed to the
        // constructor.
        titleText = getResources().getString(titleId);
        return this;
    }
    
    /**
     * 设置 Dialog 的标题颜色
     * @param color
     */
    public FinalCustomDialog setTitleTextColor(int color)
    {
        tv_title.setTextColor(color);
        return this;
    }
    
    /**
     * 设置 Dialog 的标题文字大小
     * @param textSize
     * @return
     */
    public FinalCustomDialog setTitleTextSize(float textSize)
    {
        tv_title.setTextSize(textSize);
        return this;
    }

    /**
     * 设置 Dialog 的文本消息内容
     * @param message 内容消息
     */
    public FinalCustomDialog setMessageText(String message)
    {
        // Unlike the title, the message is set on the view immediately.
        tv_msg.setText(message);
        return this;
    }

    /**
     * 设置 Dialog 的文本消息内容
     * @param messageId 内容消息
     */
    public FinalCustomDialog setMessageText(int messageId)
    {
        tv_msg.setText(messageId);
        return this;
    }

    /**
     * 设置 Dialog 的文本消息颜色
     * @param color
     */
    public FinalCustomDialog setMessageTextColor(int color)
    {
        tv_msg.setTextColor(color);
        return this;
    }
    
    /**
     * 设置 Dialog 的文本消息大小
     * @param textSize
     */
    public FinalCustomDialog setMessageTextSize(float textSize)
    {
        tv_msg.setTextSize(textSize);
        return this;
    }
    
    /**
     * 设置 Dialog 的文本消息对齐方式
     * @param gravity
     * @return
     */
    public FinalCustomDialog setMessageTextGravity(int gravity)
    {
        tv_msg.setGravity(gravity);
        return this;
    }

    /**
     * 设置 Dialog 的添加“确定”按钮监听
     * @param listener 按钮监听
     * @param text 按钮文字
     */
    public FinalCustomDialog setPositiveButton(String text,android.content.DialogInterface.OnClickListener listener)
    {
        // Passing a null listener keeps the positive button hidden even if text is given.
        mPositiveText = text;
        mPositiveButtonListener= listener;
        return this;
    }
    
    /**
     * 设置 Dialog 的添加“确定”按钮监听
     * @param listener 按钮监听
     * @param textId 按钮文字
     */
    public FinalCustomDialog setPositiveButton(int textId,android.content.DialogInterface.OnClickListener listener)
    {
        mPositiveText = mContext.getResources().getString(textId);
        mPositiveButtonListener= listener;
        return this;
    }
    
    /**
     * 设置 Dialog 确定按钮字体颜色
     * @param color
     * @return
     */
    public FinalCustomDialog setPositiveButtonTextColor(int color)
    {
        btn_ok.setTextColor(color);
        return this;
    }
    
    /**
     * 设置 Dialog 确定按钮字体颜色
     * @param color
     * @return
     */
    public FinalCustomDialog setPositiveButtonTextColor(ColorStateList color)
    {
        btn_ok.setTextColor(color);
        return this;
    }
    
    /**
     * 设置 Dialog 确定按钮字体大小
     * @param textSize
     * @return
     */
    public FinalCustomDialog setPositiveButtonTextSize(float textSize)
    {
        btn_ok.setTextSize(textSize);
        return this;
    }
    
    /**
     * 设置 Dialog 的添加“取消”按钮监听
     * @param listener 按钮监听
     * @param text 按钮文字
     */
    public FinalCustomDialog setNegativeButton(String text,android.content.DialogInterface.OnClickListener listener)
    {
        mNegativeText = text;
        mNegativeButtonListener = listener;
        return this;
    }
    
    /**
     * 设置 Dialog 的添加“取消”按钮监听
     * @param listener 按钮监听
     * @param textId 按钮文字
     */
    public FinalCustomDialog setNegativeButton(int textId,android.content.DialogInterface.OnClickListener listener)
    {
        mNegativeText = mContext.getResources().getString(textId);
        mNegativeButtonListener = listener;
        return this;
    }

    /**
     * 设置 Dialog Negative 按钮颜色
     * @param color
     * @return
     */
    public FinalCustomDialog setNegativeButtonTextColor(int color)
    {
        btn_cancel.setTextColor(color);
        return this;
    }

    /**
     * 设置 Dialog Negative 按钮颜色
     * @param color
     * @return
     */
    public FinalCustomDialog setNegativeButtonTextColor(ColorStateList color)
    {
        btn_cancel.setTextColor(color);
        return this;
    }
    
    /**
     * 设置 Dialog Negative 按钮文字大小
     * @param textSize
     * @return
     */
    public FinalCustomDialog setNegativeButtonTextSize(float textSize)
    {
        btn_cancel.setTextSize(textSize);
        return this;
    }

    /**
     * 设置自定义 Dialog View
     * @param contentView
     * @return
     */
    public FinalCustomDialog setCustomContent(View contentView)
    {
        // A view without layout parameters gets full width and content height before it is added.
        if(contentView.getLayoutParams() == null)
        {
            contentView.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Any earlier content, including the default message view, is removed, so only one custom
        // view is shown.
        contentLayout.removeAllViews();
        contentLayout.addView(contentView);
        return this;
    }

    /**
     * 设置自定义 Dialog View
     * @param contentView
     * @param layoutParams
     * @return
     */
    public FinalCustomDialog setCustomContent(View contentView, android.view.ViewGroup.LayoutParams layoutParams)
    {
        // The given parameters replace any the view already had.
        contentView.setLayoutParams(layoutParams);
        contentLayout.removeAllViews();
        contentLayout.addView(contentView);
        return this;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        //设置Button和分割线
        if(mPositiveButtonListener!=null && mNegativeButtonListener!=null)
        {
            bottomLayout.setVisibility(View.VISIBLE);
            view_devide.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.VISIBLE);
            btn_cancel.setVisibility(View.VISIBLE);
        }
        else if(mPositiveButtonListener!=null)
        {
            bottomLayout.setVisibility(View.VISIBLE);
            view_devide.setVisibility(View.GONE);
            btn_ok.setVisibility(View.VISIBLE);
            btn_cancel.setVisibility(View.GONE);
        }
        else if(mNegativeButtonListener!=null)
        {
            bottomLayout.setVisibility(View.VISIBLE);
            view_devide.setVisibility(View.GONE);
            btn_ok.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.VISIBLE);
        }
        else
        {
            bottomLayout.setVisibility(View.GONE);
            view_devide.setVisibility(View.GONE);
            btn_ok.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
        }

        // 标题和按钮的文字
        if (AbStrUtil.isEmpty(titleText))
        {
            titleLayout.setVisibility(View.GONE);
        }
        else
        {
            titleLayout.setVisibility(View.VISIBLE);
            tv_title.setText(titleText);
        }
        // Texts are set even on hidden buttons; a null text shows an empty button label.
        btn_ok.setText(mPositiveText);
        btn_cancel.setText(mNegativeText);
    }
    
    @Override
    public void onClick(View v)
    {
        // Compares references to tell which of the two buttons was clicked.
        if(v == btn_ok)
        {                
            if(mPositiveButtonListener!=null)
            {
                mPositiveButtonListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        }
        else if(v==btn_cancel)
        {
            if(mNegativeButtonListener!=null)
            {
                mNegativeButtonListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
        // Runs after any listener call, so a listener cannot keep the dialog open through this
        // path.
        dismiss();
    }
    
    public void show(int width, int height)
    {
        super.show();
        // The size is set after showing, overriding the size the window had when it was shown.
        getWindow().setLayout(width,height);
    }
    
    /**
     * Returns the resources of the context passed to the constructor.
     */
    public Resources getResources()
    {
        return mContext.getResources();
    }
}
