/*
 * Lists comments of type COMMENT_TO_GUIDE under a header with the total count, an average-score
 * rating bar and a five-row score breakdown. initHeadView finds all the header widgets once, and
 * setHeadViewData fills them from each successful CommentListBean. The header shows only when the
 * count is non-zero. While resumed, the fragment is registered in
 * FendatroBaseMessageReceiver.commentEHList, and onNewComment plays a sound and offers to reload.
 */
package com.fendatro.base.comment;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.CommentListBean;
import com.fendatro.base.comment.adapter.CommentType;
import com.fendatro.base.message.callback.IReciverComment;
import com.fendatro.base.message.client.FendatroBaseMessageReceiver;
import com.fendatro.base.utils.FendatroCustomDialog;
import com.fendatro.lib.R;

/**
 * 我给导游的评论
 */
public class CommentToGuideFragment extends BaseCommentListFragment implements IReciverComment {
    private static final String TAG = CommentToGuideFragment.class.getSimpleName();
    
    private TextView tv_comment_total;
    private RatingBar rb_comment_total;
    /**
     * Rows run in layout order: pb01 and tv_comment_rb01 show score5, down to pb05 and
     * tv_comment_rb05 for score1.
     */
    private ProgressBar pb01, pb02, pb03, pb04, pb05;
    private TextView tv_comment_rb01, tv_comment_rb02, tv_comment_rb03, tv_comment_rb04, tv_comment_rb05;
    
    public CommentToGuideFragment() {
        super();
        commentType = CommentType.COMMENT_TO_GUIDE;
    }
    
    @Override
    protected View initHeadView() {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        // 设置HeadView
        View headView = mInflater.inflate(R.layout.layout_comment_list_head, null);
        // Kept hidden until a response has a non-zero count.
        headView.setVisibility(View.GONE);

        tv_comment_total = (TextView) headView.findViewById(R.id.tv_comment_total);
        rb_comment_total = (RatingBar) headView.findViewById(R.id.rb_comment_total);
        pb01 = (ProgressBar) headView.findViewById(R.id.pb01);
        pb02 = (ProgressBar) headView.findViewById(R.id.pb02);
        pb03 = (ProgressBar) headView.findViewById(R.id.pb03);
        pb04 = (ProgressBar) headView.findViewById(R.id.pb04);
        pb05 = (ProgressBar) headView.findViewById(R.id.pb05);
        tv_comment_rb01 = (TextView) headView.findViewById(R.id.tv_comment_rb01);
        tv_comment_rb02 = (TextView) headView.findViewById(R.id.tv_comment_rb02);
        tv_comment_rb03 = (TextView) headView.findViewById(R.id.tv_comment_rb03);
        tv_comment_rb04 = (TextView) headView.findViewById(R.id.tv_comment_rb04);
        tv_comment_rb05 = (TextView) headView.findViewById(R.id.tv_comment_rb05);
        
        return headView;
    }
    
    @Override
    protected void setHeadViewData(CommentListBean bean) {
        // The count check also keeps the percentage divisions below from dividing by zero.
        if (bean.getCount() != 0) {
            headView.setVisibility(View.VISIBLE);
            tv_comment_total.setText(String.format("共%d条评论", bean.getCount()));
            
           float score = 0;
            
           // allsc is a string, and if it cannot be parsed the score stays 0. The rating then
           // rounds down to a half star: 3.7 becomes floor(7.4) / 2 = 3.5.
           try {
               score = Float.parseFloat(bean.getAllsc());
           } catch (Exception e) {
           }
            // 设置平均分
            rb_comment_total.setRating((float) (Math.floor(score * 2) / 2));
            
            // Integer percentage of all comments for each score, truncated: 3 five-score comments
            // out of 7 gives 300 / 7 = 42.
            pb01.setProgress(bean.getScore5() * 100 / bean.getCount());
            pb02.setProgress(bean.getScore4() * 100 / bean.getCount());
            pb03.setProgress(bean.getScore3() * 100 / bean.getCount());
            pb04.setProgress(bean.getScore2() * 100 / bean.getCount());
            pb05.setProgress(bean.getScore1() * 100 / bean.getCount());

            // Raw counts per score, concatenated with an empty string so setText receives text
            // rather than an int, which it would treat as a resource id.
            tv_comment_rb01.setText(bean.getScore5() + "");
            tv_comment_rb02.setText(bean.getScore4() + "");
            tv_comment_rb03.setText(bean.getScore3() + "");
            tv_comment_rb04.setText(bean.getScore2() + "");
            tv_comment_rb05.setText(bean.getScore1() + "");
            
        } else {
            headView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // 注册评论接收的消息回调
        FendatroBaseMessageReceiver.commentEHList.add(this);
        // Resuming also hides the comment notification.
        FendatroBaseMessageReceiver.hideNotification(FendatroBaseMessageReceiver.NOTIFY_COMMENT_ID);
        // 清除评论消息的次数
        FendatroBaseMessageReceiver.mCommentNum = 0;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Removal pairs with the add in onResume, so no callback reaches a paused fragment.
        FendatroBaseMessageReceiver.commentEHList.remove(this);
    }
    
    @Override
    public void onNewComment(String rm_id, String rm_content) {
        // Each incoming comment plays the message sound before asking whether to reload; 查看
        // refreshes from page 0 and 忽略 only closes the dialog.
        FendatroBaseApp.getInstance().play(FendatroBaseApp.music_msg);
        new FendatroCustomDialog(getActivity())
        .setTitleText("温馨提示")
        .setMessageText("您收到一条新的评论！")
        .setPositiveButton("查看", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                autoRefresh();
                dialog.dismiss();
            }
        })
        .setNegativeButton("忽略", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
        
    }

}
