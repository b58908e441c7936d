/*
 * Base fragment for a one-to-one chat screen: it builds the message list, the input bar and the
 * voice-record panel, then loads the conversation's messages in pages of 9 and keeps the list in
 * step with sent, pushed and updated messages. chatsList holds the rows shown by the adapter from
 * requestAdapter(). Loads replace its contents, sends append to it, and a send that succeeds swaps
 * in the returned copy by message id. setViewData must run after initView because it uses listView
 * and tabView, and it registers the push and message listeners that onDestroy removes.
 */
package com.fendatro.base.message;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.ui.chat.widget.ChattingRecordView;
import com.alibaba.mobileim.ui.chat.widget.IRecordCallback;
import com.dalnotra.util.L;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.listview.xlistview.XListView;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.db.message.DB_Recent;
import com.fendatro.base.message.adapter.FendatroBaseChatAdapter;
import com.fendatro.base.message.client.ConversationHelper;
import com.fendatro.base.message.client.IMMessageManager;
import com.fendatro.base.message.client.FendatroBaseMessageReceiver;
import com.fendatro.base.message.history.OldMessageHistoryActivity;
import com.fendatro.base.message.view.MsgListView;
import com.fendatro.lib.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * 类描述：聊天fragment基类
 */
public abstract class FendatroChatFragment extends BaseChatFragment implements
    XListView.IXListViewListener, IYWMessageListener, IYWP2PPushListener {

  /**
   * Messages shown in the list. It is created in setViewData, so the send and push methods need
   * setViewData to have run first, and every change is followed by notifyDataSetChanged on
   * chatListAdapter.
   */
  protected ArrayList<YWMessage> chatsList;
  protected FendatroBaseChatAdapter chatListAdapter;
  protected MsgListView listView;
  protected MessageInputView inputView;
  protected MessageTabView tabView;

  protected ChattingRecordView chattingRecordView = null;

  /**
   * Adapter是否处于滚动至底部状态
   */
  protected boolean isTranscriptMode = true;

  /**
   * Required: when it is null, setViewData shows an error toast, finishes the activity and returns
   * before any listener is registered.
   */
  protected YWConversation ywConversation = null;

  private View topLogView = null;
  // 顶部提示
  protected TextView tv_tips = null;
  /**
   * Passed to fillTipsTextView each time the top header is rebuilt. Nothing in this class assigns
   * it.
   */
  protected String areaId = null;

  public FendatroChatFragment() {
    super();
  }

  public FendatroChatFragment(YWConversation ywConversation, String otherId,
                           boolean isFendatroService) {
    super(otherId, isFendatroService);
    this.ywConversation = ywConversation;
  }

  @Override
  protected int requestLayoutId() {
    return R.layout.fragment_chat_message;
  }

  @Override
  protected void initView(View rootView) {
    tabView = (MessageTabView) rootView.findViewById(R.id.tabview);
    tabView.setOnCheckedChangeListener(this);
    tabView.refreshTab(2);

    listView = (MsgListView) rootView
        .findViewById(R.id.message_chat_activity_msg_list);

    listView.getHeadView().setBackgroundColor(
        getResources().getColor(R.color.bg_main_color));
    listView.setPullLoadEnable(false);
    listView.setPullRefreshEnable(true);
    listView.setXListViewListener(this);
    // Auto-scroll starts off. The scroll listener below and scrollToFitPosition switch it on and
    // off later.
    listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
          case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

            break;
          // When scrolling stops on the last row, ALWAYS_SCROLL keeps new rows pinned to the
          // bottom. When it stops higher up, auto-scroll is turned off so reading older messages
          // is not interrupted. isTranscriptMode skips calls that would not change the mode.
          case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
              if (!isTranscriptMode) {
                listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                isTranscriptMode = true;
              }
            } else {
              if (isTranscriptMode) {
                listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                isTranscriptMode = false;
              }
            }
            break;

          case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

            break;
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem,
                           int visibleItemCount, int totalItemCount) {
      }
    });
    listView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the list closes the input panels. Returning false leaves the event to the
        // list, so it still scrolls.
        inputView.hideInputWindow();
        inputView.resetView();
        return false;
      }
    });
    // 实例化底部布局
    inputView = (MessageInputView) rootView
        .findViewById(R.id.view_message_input);
    inputView.setIsFendatroService(this.isFendatroService);
    inputView.setListView(listView);
    // One-shot listener: on the first pre-draw pass it removes itself and sets isViewAble.
    // Returning false cancels that one frame.
    inputView.getViewTreeObserver().addOnPreDrawListener(
        new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            inputView.getViewTreeObserver()
                .removeOnPreDrawListener(this);
            isViewAble = true;
            return false;
          }
        });
    // 实例化长按面板
    ViewStub viewStub = (ViewStub) this
        .findView(R.id.activity_message_chat_record_dialog_stub);
    // The record panel is inflated from the stub. Only sendMessage acts; it routes the finished
    // recording through sendVoiceMessage like any other sent message.
    chattingRecordView = new ChattingRecordView(getActivity(), viewStub,
        new IRecordCallback() {

          @Override
          public void stopPrepareMsg(View paramView, int paramInt) {
            L.d("stopPrepareMsg  " + (String) paramView.getTag());
          }

          @Override
          public void sendMessage(View paramView,
                                  YWMessage paramYWMessage) {
            L.d("sendMessage  " + (String) paramView.getTag());
            sendVoiceMessage(paramYWMessage);
          }

          @Override
          public void onPrepareMsg(View paramView, int paramInt) {
            L.d("onPrepareMsg  " + (String) paramView.getTag());
          }
        });

    // Registers the input bar's speak button as the control that drives recording.
    chattingRecordView
        .addRecordButton(inputView
            .findViewById(R.id.message_chat_activity_bottom_speak_btn));

  }

  @Override
  protected void resetViewData(Bundle savedInstanceState) {

  }

  @Override
  protected void setViewData(Bundle savedInstanceState) {

    if (ywConversation == null) {
      showToast("数据出错");
      if (getActivity() != null) {
        getActivity().finish();
      }
      return;
    }

    chatsList = new ArrayList<>();

    // The adapter is created here rather than in initView, right after chatsList exists.
    listView.setAdapter(chatListAdapter = requestAdapter());

    // The service chat fills the tab header with a fixed string and the current time as HH:mm.
    // Other chats get blanks.
    if (isFendatroService) {
      tabView.setViewData("52fdaa7e39b39", TimeUtil.getDateStringWithFormate(
          new Date(), 8, "HH:mm"));
    } else {
      tabView.setViewData("", "");
    }
    tabView.refreshTabVisable(isFendatroService);

    // These registrations are undone in onDestroy. loadMessage then fills the first page.
    ConversationHelper.getConversationService().addP2PPushListener(this);
    ywConversation.getMessageLoader().addMessageListener(this);
    loadMessage();

  }

  @Override
  public void onResume() {
    super.onResume();
    /*
     * 清理通知栏
     */
    FendatroBaseMessageReceiver.hideNotification(FendatroBaseMessageReceiver.NOTIFY_CHAT_ID);

    // 标记已读
    ConversationHelper.markReaded(ywConversation);

  }

  @Override
  public void onPause() {
    super.onPause();
    /*
     * 停止语音播放
     */
    if (chatListAdapter != null) {
      chatListAdapter.stopVoicePlay();
    }

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stores the other user's id under the key "userid".
    outState.putSerializable("userid", oppUserId);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (ywConversation != null) {
      ywConversation.getMessageLoader().removeMessageListener(this);
    }
    // Removed unconditionally, whereas the message listener is removed only when a conversation
    // exists.
    ConversationHelper.getConversationService().removeP2PPushListener(this);
  }

  public String getUserID() {
    return oppUserId;
  }

  public void stopVoicePlay() {
    if (chatListAdapter != null) {
      chatListAdapter.stopVoicePlay();
    }
  }

  /**
   * 返回键监听
   */
  public abstract boolean onBackPressed();

  @Override
  public void onRefresh() {
    // Pulling the list's header down loads the previous page of messages.
    loadMoreMessage();
  }

  @Override
  public void onLoadMore() {

  }

  /**
   * Inflates the header once and reuses it. The history link shows only when DB_Recent has records
   * for the logged-in user and the other user, and its text depends on the app's package name. The
   * header is removed and then added again, so repeated calls leave exactly one copy.
   */
  private void initTopLogView() {
    if (getActivity() == null) {
      return;
    }
    if (topLogView == null) {
      topLogView = getActivity().getLayoutInflater().inflate(
          R.layout.layout_chat_head_logview, null);
    }
    View logView = this.findView(topLogView,
        R.id.message_chat_activity_top_log_ll);
    DB_Recent recent = FendatroBaseApp.getInstance().getDb_Recent();
    if (recent.hasData(FendatroBaseApp.getUserLoginId(), oppUserId)) {
      logView.setVisibility(View.VISIBLE);
      TextView tv_log = (TextView) this.findView(topLogView,
          R.id.message_chat_activity_top_log_tv);
      // Package names are compared ignoring case.
      if (getActivity().getPackageName().equalsIgnoreCase(
          "com.fendatro.tourist")) {
        tv_log.setText(getString(R.string.chat_tips_view_history_for_tourist));
      } else {
        tv_log.setText(getString(R.string.chat_tips_view_history_for_guide));
      }

      View view = this.findView(topLogView,
          R.id.message_chat_activity_top_view_history_btn);
      view.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          turnOldMessageHistoryScreen();
        }
      });
    } else {
      logView.setVisibility(View.GONE);
    }
    tv_tips = (TextView) this.findView(topLogView,
        R.id.message_chat_activity_top_tips_tv);

    listView.removeHeaderView(topLogView);
    listView.addHeaderView(topLogView);
    fillTipsTextView(areaId);
  }

  private void turnOldMessageHistoryScreen() {
    Intent intent = new Intent(getActivity(),
        OldMessageHistoryActivity.class);
    intent.putExtra("user_id", oppUserId);
    startActivity(intent);
  }

  /**
   * 展示顶部的提示
   */
  protected void fillTipsTextView(String fromAreaId) {

  }

  private void loadMessage() {
    // Requests 9 messages and replaces chatsList with result[0]. After the load, a non-empty list
    // whose size is a multiple of 9 hides the header. Any other size shows it: 9 messages hide it,
    // 5 messages or none show it.
    ywConversation.getMessageLoader().loadMessage(9, new IWxCallback() {

      @Override
      public void onSuccess(Object... result) {
        // A null result leaves the list untouched, but the header decision below still runs on the
        // old contents.
        if (result != null) {
          chatsList.clear();
          chatsList.addAll((Collection<? extends YWMessage>) result[0]);
          chatListAdapter.notifyDataSetChanged();
          scrollToBottom();

        }

        if (!chatsList.isEmpty() && chatsList.size() % 9 == 0) {
          if (topLogView != null) {
            listView.removeHeaderView(topLogView);
          }
        } else {
          initTopLogView();
        }
      }

      @Override
      public void onProgress(int progress) {
      }

      @Override
      public void onError(int errCode, String description) {
        L.i("聊天列表拉取失败:" + description + "   code:" + errCode);

      }
    });
  }

  private void loadMoreMessage() {
    // Stops the refresh indicator first and remembers the row count before the load. chatsList is
    // then replaced with result[0], not appended to.
    ywConversation.getMessageLoader().loadMoreMessage(9, new IWxCallback() {

      @Override
      public void onSuccess(Object... result) {

        listView.stopRefresh();
        int positin = chatListAdapter.getCount();
        if (result != null) {
          chatsList.clear();
          List<YWMessage>
              temp = (List<YWMessage>) result[0];
          chatsList.addAll(temp);
          chatListAdapter.notifyDataSetChanged();

        }
        if (!chatsList.isEmpty() && chatsList.size() % 9 == 0) {
          if (topLogView != null) {
            listView.removeHeaderView(topLogView);
          }
        } else {
          initTopLogView();
        }
        int firstItem = listView.getFirstVisiblePosition();
        // If first visible + row count equals (last visible - 2) + 1, every row fits on screen and
        // position 0 is selected. Example: first 0, 5 rows, last visible 6 gives 0 + 5 == 4 + 1.
        // Otherwise the selection goes to new count - old count + 1; for example 18 - 9 + 1 = 10,
        // which keeps the view near the rows that were on screen before.
        int lastItem = listView.getLastVisiblePosition() - 2;
        int count = chatListAdapter.getCount();
        listView.setStackFromBottom(false);
        if (firstItem + count == lastItem + 1) {
          //适配所有listview内部没有滚动高度的情况下滚动
          listView.setSelection(0);
        } else {
          listView.setSelection(chatListAdapter.getCount() - positin + 1);
        }

      }

      @Override
      public void onProgress(int progress) {

      }

      @Override
      public void onError(int errCode, String description) {
        L.i("聊天列表拉取更多失败:" + description + "   code:" + errCode);
        listView.stopRefresh();
      }
    });
  }

  /**
   * Passes the visible span (last visible - 2 - first visible) as the target position, with a top
   * offset of 0.
   */
  protected void scrollToBottom() {
    int firstItem = listView.getFirstVisiblePosition();
    int lastItem = listView.getLastVisiblePosition() - 2;
    scrollToFitPosition(lastItem - firstItem, 0);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void scrollToFitPosition(int last, int y) {
    int firstItem = listView.getFirstVisiblePosition();
    int lastItem = listView.getLastVisiblePosition() - 2;
    int count = chatListAdapter.getCount();
    if (firstItem + count == lastItem + 1) {
      //适配所有listview内部没有滚动高度的情况下滚动
      listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
      listView.setSelection(0);
    } else {
      listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
      listView.setSelectionFromTop(last, y);
    }
  }

  /**
   * The contains check keeps the same message object from being listed twice. The list is
   * refreshed and scrolled before the network send, so the message shows at once. The voice and
   * picture variants below follow the same steps.
   */
  public void sendTextMessage(YWMessage msg) {

    if (!chatsList.contains(msg)) {
      chatsList.add(msg);
    }
    chatListAdapter.notifyDataSetChanged();
    scrollToBottom();
    pushMessage(msg);
  }

  public void sendVoiceMessage(YWMessage msg) {
    if (!chatsList.contains(msg)) {
      chatsList.add(msg);
    }
    chatListAdapter.notifyDataSetChanged();
    scrollToBottom();
    pushMessage(msg);
  }

  public void sendPicMessage(YWMessage ywMessage) {
    if (!chatsList.contains(ywMessage)) {
      chatsList.add(ywMessage);
    }
    chatListAdapter.notifyDataSetChanged();
    scrollToBottom();
    pushMessage(ywMessage);
  }

  /**
   * Does not touch chatsList: the message is expected to be listed already and is replaced there
   * once the send succeeds.
   */
  public void resendMessage(YWMessage ywMessage) {
    pushMessage(ywMessage);
  }

  private void pushMessage(final YWMessage ywMessage) {
    IMMessageManager.send(ywConversation, ywMessage, new IWxCallback() {
      @Override
      public void onSuccess(Object... objects) {
        // Each entry whose message id matches the returned message is replaced at the same index,
        // so its position in the list is kept.
        for (int i = 0; i < chatsList.size(); i++) {
          if (chatsList.get(i).getMsgId() == ((YWMessage) objects[0])
              .getMsgId()) {
            chatsList.remove(i);
            chatsList.add(i, (YWMessage) objects[0]);
            chatListAdapter.notifyDataSetChanged();
          }
        }
      }

      @Override
      public void onError(int errCode, String description) {
        // On failure the error is only logged; the local entry stays in the list as it was.
        L.e("发送消息错误:" + description + "  code:" + errCode);
      }

      @Override
      public void onProgress(int i) {
      }
    });
  }


  @Override
  public void onPushMessage(IYWContact ywContact, final YWMessage ywMessage) {
    // Only pushes from the other user of this chat are shown. The conversation is marked read at
    // once because it is open. Unlike the send methods, there is no duplicate check before adding.
    if (ywContact.getUserId().equals(oppUserId)) {
      ConversationHelper.markReaded(ywConversation);
      chatsList.add(ywMessage);
      chatListAdapter.notifyDataSetChanged();
      scrollToBottom();
    }
  }

  @Override
  public void onItemUpdated() {
    // An update reloads the first page, which replaces the whole list and scrolls to the bottom.
    loadMessage();
  }


  @Override
  public void onInputStatus(byte b) {

  }

  @Override
  public void onItemComing() {
    loadMessage();
  }

  /**
   * Called once, in setViewData; its adapter becomes chatListAdapter.
   */
  protected abstract FendatroBaseChatAdapter requestAdapter();
}
