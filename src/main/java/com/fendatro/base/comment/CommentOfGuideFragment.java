/*
 * Lists comments of type COMMENT_OF_GUIDE with no header view and reacts to incoming comment
 * messages while visible. It joins the static FendatroBaseMessageReceiver.commentEHList in
 * onResume and leaves it in onPause, so it gets onNewComment only between those calls. Each new
 * comment plays a sound and opens a dialog whose positive button reloads the list.
 */
package com.fendatro.base.comment;

import android.content.DialogInterface;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.comment.adapter.CommentType;
import com.fendatro.base.message.callback.IReciverComment;
import com.fendatro.base.message.client.FendatroBaseMessageReceiver;
import com.fendatro.base.utils.FendatroCustomDialog;

/**
 * 我收到的评论Fragment
 */
public class CommentOfGuideFragment extends BaseCommentListFragment implements IReciverComment {
    private static final String TAG = CommentOfGuideFragment.class.getSimpleName();

    public CommentOfGuideFragment() {
        super();
        // Must be set here, before setViewData and getCommentData read it.
        commentType = CommentType.COMMENT_OF_GUIDE;
    }


    @Override
    public void onResume() {
        super.onResume();
        // 注册评论接收的消息回调
        FendatroBaseMessageReceiver.commentEHList.add(this);
        // Resuming also clears the comment notification.
        FendatroBaseMessageReceiver.hideNotification(FendatroBaseMessageReceiver.NOTIFY_COMMENT_ID);
        // 清除评论消息的次数
        FendatroBaseMessageReceiver.mCommentNum = 0;
     
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Removal pairs with the add in onResume, so the static list holds this fragment only
        // while it is resumed.
        FendatroBaseMessageReceiver.commentEHList.remove(this);
    }
    
    @Override
    public void onNewComment(String rm_id, String rm_content) {
        // Each incoming comment plays the message sound before the dialog asks whether to reload.
        FendatroBaseApp.getInstance().play(FendatroBaseApp.music_msg);
        new FendatroCustomDialog(getActivity())
        .setTitleText("温馨提示")
        .setMessageText("您收到一条新的评论！")
        .setPositiveButton("查看", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reloads from page 0 through the delayed auto-refresh.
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
