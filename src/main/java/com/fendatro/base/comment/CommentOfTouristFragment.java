/*
 * Lists comments of type COMMENT_OF_TOURIST under a header that shows only the total count.
 * initHeadView inflates the shared head layout with its score section hidden, and setHeadViewData
 * shows the header when the count is non-zero. While resumed, the fragment sits in
 * FendatroBaseMessageReceiver.commentEHList and clears the comment notification and counter. It
 * answers each new comment with a sound and a dialog that can reload the list.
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
 * 游客中心，游客的我的评论界面
 */
public class CommentOfTouristFragment extends BaseCommentListFragment implements IReciverComment {
    /**
     * Found in initHeadView and used only by setHeadViewData.
     */
    private TextView tv_comment_total;

    public CommentOfTouristFragment() {
        super();
        commentType = CommentType.COMMENT_OF_TOURIST;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Added here and removed in onPause, so the static list holds this fragment only while it
        // is resumed.
        FendatroBaseMessageReceiver.commentEHList.add(this);
        FendatroBaseMessageReceiver.hideNotification(FendatroBaseMessageReceiver.NOTIFY_COMMENT_ID);
        FendatroBaseMessageReceiver.mCommentNum = 0;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        FendatroBaseMessageReceiver.commentEHList.remove(this);
    }

    @Override
    protected View initHeadView() {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        // 设置HeadView
        View headView = mInflater.inflate(R.layout.layout_comment_list_head, null);
        // Starts hidden until a response reports at least one comment.
        headView.setVisibility(View.GONE);

        tv_comment_total = (TextView) headView.findViewById(R.id.tv_comment_total);
        // Hides the score breakdown; only the total line is used here.
        headView.findViewById(R.id.comment_head_score_ll).setVisibility(View.GONE);
        
        return headView;
    }
    
    @Override
    protected void setHeadViewData(CommentListBean bean) {
        // Runs for each successful page; a count of 0 hides the header, so it never shows 共0条评论.
        if (bean.getCount() != 0) {
            headView.setVisibility(View.VISIBLE);
            
            tv_comment_total.setText(String.format("共%d条评论", bean.getCount()));
        } else {
            headView.setVisibility(View.GONE);
        }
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
                // 查看 reloads from page 0 through the delayed auto-refresh, and 忽略 only closes the
                // dialog.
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
