/*
 * Shows a paged, pull-to-refresh list of comments fetched over HTTP, with an optional header that
 * subclasses build and fill. Each subclass sets commentType in its constructor. setViewData then
 * builds the adapter, attaches the header and triggers a delayed refresh, and onRefresh or
 * onLoadMore set curLoadDataMode and call getCommentData. The response handler parses a
 * CommentListBean and passes it to setHeadViewData, then replaces or extends mDatas depending on
 * that mode, and onFinish stops the matching list indicator. Reply events arriving through
 * EventBus patch the reply text of the matching item in place.
 */
package com.fendatro.base.comment;

import android.os.Bundle;
import android.view.View;

import com.dalnotra.fragment.FinalFragment;
import com.dalnotra.util.T;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.listview.xlistview.XListView;
import com.dalnotra.view.util.RefreshViewTool;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseFragment;
import com.fendatro.base.bean.CommentListBean;
import com.fendatro.base.bean.CommentListItemBean;
import com.fendatro.base.comment.adapter.CommentListAdapter;
import com.fendatro.base.comment.adapter.CommentType;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.event.ReplyEvent;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 评论列表Fragment基类，四个子类只需要继承该Fragment类即可，目前只重写了initHeadView和setHeadViewData方法，具体请参考四个子类的实现。
 */
public abstract class BaseCommentListFragment extends FendatroBaseFragment implements XListView.IXListViewListener {
    /**
     * Backing list shared with the adapter; after setViewData creates it, it is only cleared and
     * appended to, so the adapter keeps seeing the same instance.
     */
    protected List<CommentListItemBean> mDatas = null;
    protected XListView lv;
    protected View headView;
    protected CommentListAdapter adapter = null;
    /**
     * Set by each subclass constructor; getCommentData switches on it, so a null value would throw
     * NullPointerException there.
     */
    protected CommentType commentType; // 评论的类型
    protected String userId = null;
    /**
     * Both are read from the fragment arguments in onCreate; canReply is handed to the adapter.
     */
    protected boolean canReply = false;

    /**
     * Number of pages loaded so far: it is reset to 0 on refresh and incremented after each
     * successful page, so after a refresh it is 1 and the next load-more asks for page 1.
     */
    protected int curPage = 0; // 分页

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys match the ones CommentListActivity puts in its bundle; without arguments userId
        // stays null and canReply stays false.
        Bundle data = getArguments();
        if (data != null) {
            userId = data.getString("user_id");
            canReply = data.getBoolean("coment_can_reply");
        }
    }

    @Override
    public int requestLayoutId() {
        return R.layout.fragment_comment_list;
    }

    @Override
    protected void initView(View rootView) {
        lv = (XListView) rootView.findViewById(R.id.coment_list_lv);
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        mDatas = new ArrayList<CommentListItemBean>();
        // The third argument is true only for COMMENT_TO_GUIDE and COMMENT_OF_TOURIST.
        adapter = new CommentListAdapter(getActivity(), mDatas, commentType == CommentType.COMMENT_TO_GUIDE || commentType == CommentType.COMMENT_OF_TOURIST, canReply);
        headView = initHeadView();
        // The header is added before setAdapter; a subclass that returns null gets no header.
        if (headView != null) {
            lv.addHeaderView(headView);
        }
        lv.setAdapter(adapter);
        // Load-more starts off and is switched on only once a response reports more comments than
        // are loaded.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
        autoRefresh();

        setupEmptyView(lv, "还没有评论哟！", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the empty view hides and detaches it before reloading; refreshEmptyView
                // in onFinish decides again whether it should show.
                emptyView.setVisibility(View.GONE);
                lv.setEmptyView(null);
                autoRefresh();
            }
        });
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    /**
     * 子类可以重写该方法，定制自己的HeadView以便求添加到lv上面。
     */
    protected View initHeadView() {
        return null;
    }

    /**
     * 子类可以重写该方法，定制自己的HeadView显示数据的逻辑，具体HeadView应该是子类来管理。
     */
    protected void setHeadViewData(CommentListBean bean) {

    }
    
    @Override
    public void onDestroyView() {
        // Pairs with the register call in setViewData, so a destroyed view stops receiving
        // ReplyEvent.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 收到回复消息后，更新列表中对应评论的回复内容。
     */
    public void onEventMainThread(ReplyEvent event) {
        // EventBus calls this on the main thread. Only the first item whose rm_id equals the
        // event's gets the new reply, and the adapter is refreshed once.
        if (mDatas != null && event != null) {
            for (CommentListItemBean bean : mDatas) {
                if (event.getRm_id().equals(bean.getRm_id())) {
                    bean.setRm_reply(event.getReplyContent());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Calls XListView.autoRefresh 150 ms later through the list's message queue; it is used at
     * startup, from the empty view and from the subclasses' new-comment dialogs.
     */
    protected void autoRefresh() {
        // 自动刷新
        lv.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.autoRefresh();
            }
        }, 150);
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 0, and onSuccess clears mDatas in this mode before adding the
        // first page.
        curPage = 0;
        // 设置当前的加载形式
        curLoadDataMode = FinalFragment.LoadMode.Refresh;
        getCommentData();
    }

    @Override
    public void onLoadMore() {
        // Keeps curPage, which onSuccess has already advanced, so the request continues after the
        // loaded pages.
        curLoadDataMode = FinalFragment.LoadMode.LoadMore;
        getCommentData();
    }

    protected void getCommentData() {
        String url = null;
        // Pages hold 9 items: curPage 0 passes 0 and 9, and curPage 2 passes 18 and 9.
        RequestParams params = FendatroBaseParams.getCommentListParams(userId, curPage * 9, 9);
        // Each of the four comment types maps to its own endpoint; url stays null for a type not
        // listed.
        switch (commentType) {
        case COMMENT_TO_GUIDE:
            url = FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_COMMENT_GET_GUIDE_LIST);
            break;
        case COMMENT_OF_GUIDE:
            url = FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_COMMENT_GUIDE_GET_MY_LIST);
            break;
        case COMMENT_TO_TOURIST:
            url = FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_COMMENT_GET_USER_LIST);
            break;
        case COMMENT_OF_TOURIST:
            url = FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_COMMENT_TOURIST_GET_MY_LIST);
            break;
        }
        HttpManager.post(getActivity(), url, params, new FendatroHttpResponseHandler(getActivity()) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // Only a 200 response with a body is parsed; any other outcome changes nothing
                // here, but onFinish still stops the indicator.
                if (statusCode == 200 && responseBody != null) {
                    CommentListBean bean = (CommentListBean) FendatroParse.getParseObjectListBean(responseBody, CommentListBean.class);
                    if (bean != null) {
                        if (bean.isSuccess()) { // 确保请求成功
                            // 首先设置头信息，特殊处理
                            setHeadViewData(bean);

                            // The header is updated from every successful page, load-more
                            // included; a refresh then drops the old items before the new page is
                            // appended.
                            List<CommentListItemBean> temp = bean.getResult();
                            if (curLoadDataMode == FinalFragment.LoadMode.Refresh) { // 下拉刷新
                                mDatas.clear();
                            }
                            // curPage advances even when the returned page is empty.
                            curPage++;
                            mDatas.addAll(temp);
                            adapter.notifyDataSetChanged();  
                            // For example, with count 20 two pages load 18 items, so load-more
                            // stays on; the third page brings the list to 20 and turns it off.
                            if (bean.getCount() > mDatas.size()) {
                                lv.setPullLoadEnable(true);
                            } else {
                                lv.setPullLoadEnable(false);
                            }
                        } else {
                            // A parsed but unsuccessful response lets the bean show its own
                            // message, while a body that fails to parse shows the generic toast
                            // below.
                            bean.showMessageWithCode();
                        }
                    } else {
                        T.show(getActivity(), "获取数据失败！");
                    }
                }
            }
            
            @Override
            public void onFinish() {
                super.onFinish();
                // Stops whichever indicator the current mode started; this runs after both success
                // and failure.
                if (curLoadDataMode == FinalFragment.LoadMode.Refresh) {
                    lv.stopRefresh();
                } else if (curLoadDataMode == FinalFragment.LoadMode.LoadMore) {
                    lv.stopLoadMore();
                }
                // The time is stored through RefreshViewTool and shown by the list.
                String currentTime = TimeUtil.getDateString();
                // 保存当前刷新的时间
                RefreshViewTool.saveRefreshTime(getActivity(), getClass().getSimpleName(), currentTime);
                lv.setRefreshTime(currentTime);
                // Lets the base fragment decide, from the latest error state, whether to show the
                // empty or error view.
                refreshEmptyView(getErrorBean());
            }
        });
    }

}
