/*
 * Lists comments of type COMMENT_TO_TOURIST under a header that carries only the total count, with
 * the score section of the shared head layout hidden. setHeadViewData shows the header for a
 * non-zero count. onResume and onPause add this fragment to
 * FendatroBaseMessageReceiver.commentEHList and remove it again, and onNewComment plays a sound
 * and offers a reload dialog.
 */
package com.fendatro.base.comment;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.CommentListBean;
import com.fendatro.base.comment.adapter.CommentType;
import com.fendatro.base.message.callback.IReciverComment;
import com.fendatro.base.message.client.FendatroBaseMessageReceiver;
import com.fendatro.base.utils.FendatroCustomDialog;
import com.fendatro.lib.R;

/**
 * 我给游客的评论Fragment
 */
public class CommentToTouristFragment extends BaseCommentListFragment implements IReciverComment {
    private static final String TAG = CommentToTouristFragment.class.getSimpleName();
    private TextView tv_comment_total;

    public CommentToTouristFragment() {
        super();
        // Set here, before setViewData, so the base class picks the COMMENT_TO_TOURIST endpoint.
        commentType = CommentType.COMMENT_TO_TOURIST;
    }
    
    @Override
    protected View initHeadView() {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        // 设置HeadView
        View headView = mInflater.inflate(R.layout.layout_comment_list_head, null);
        headView.setVisibility(View.GONE);

        tv_comment_total = (TextView) headView.findViewById(R.id.tv_comment_total);
        // Only the total count is shown here; the score section stays hidden.
        headView.findViewById(R.id.comment_head_score_ll).setVisibility(View.GONE);
        
        return headView;
    }
    
    @Override
    protected void setHeadViewData(CommentListBean bean) {
        // Runs on every successful page; zero comments keep the header hidden.
        if (bean.getCount() != 0) {
            headView.setVisibility(View.VISIBLE);
            
            tv_comment_total.setText(String.format("共%d条评论", bean.getCount()));
        } else {
            headView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // 注册评论接收的消息回调
        FendatroBaseMessageReceiver.commentEHList.add(this);
        // Also clears the comment notification while this list is visible.
        FendatroBaseMessageReceiver.hideNotification(FendatroBaseMessageReceiver.NOTIFY_COMMENT_ID);
        // 清除评论消息的次数
        FendatroBaseMessageReceiver.mCommentNum = 0;

    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, so the static callback list holds this fragment only while it is
        // resumed.
        FendatroBaseMessageReceiver.commentEHList.remove(this);
    }
    
    @Override
    public void onNewComment(String rm_id, String rm_content) {
        FendatroBaseApp.getInstance().play(FendatroBaseApp.music_msg);
        new FendatroCustomDialog(getActivity())
        .setTitleText("温馨提示")
        .setMessageText("您收到一条新的评论！")
        .setPositiveButton("查看", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reloads from page 0, while 忽略 only closes the dialog.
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
