/*
 * Shows the signed-in user's IM conversations in a pull-to-refresh list and keeps that list
 * current. setViewData binds the adapter, loads the list, and registers this fragment with the
 * EventBus and the conversation service. Pull refresh, conversation updates, P2P pushes and unread
 * changes all funnel into getMessageList, which refills datas from ConversationHelper and notifies
 * the adapter. The IM login state drives the title's failure icon and progress bar, and network or
 * relogin events drive a tappable banner that opens the network settings. After a manual login,
 * initConversationList turns an older recent-message list into IM conversations; subclasses decide
 * how a tapped conversation opens.
 */
package com.fendatro.base.message;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.login.YWLoginState;
import com.dalnotra.util.AbAppUtil;
import com.dalnotra.util.AbFileUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.view.listview.xlistview.XListView;
import com.dalnotra.widget.quickActionBar.QuickAction;
import com.dalnotra.widget.quickActionBar.QuickActionBar;
import com.dalnotra.widget.quickActionBar.QuickActionWidget;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroTabFragment;
import com.fendatro.base.bean.MessageListBean;
import com.fendatro.base.bean.MessageListItemBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.message.adapter.MessageListAdapter;
import com.fendatro.base.message.callback.EventIMRelogin;
import com.fendatro.base.message.callback.EventNetChange;
import com.fendatro.base.message.client.ConversationHelper;
import com.fendatro.base.message.client.IMMessageManager;
import com.fendatro.base.message.client.UserProfileHelper;
import com.fendatro.base.message.client.WXSDKHelper;
import com.fendatro.base.message.client.FendatroBaseMessageReceiver;
import com.fendatro.base.message.client.YWLoginEvent;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 消息列表界面<br>
 * 
 */
public abstract class BaseMessageListFragment extends FendatroTabFragment 
	implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,IYWConversationListener,IYWP2PPushListener,IYWConversationUnreadChangeListener {
	
	/**
	 * Marker file written by adapterOldDB. If it exists, initConversationList skips the migration
	 * and only reloads the list. It holds the migrated user ids joined with "|".
	 */
	private static final String converstation_list_file=FendatroConstant.DOWNLOAD_FILE_PATH+File.separator+"converstation_list_file.txt";
	
	protected XListView messageListView = null;
	private MessageListAdapter adapter = null;
	/**
	 * Shared by reference with the adapter. It is cleared and refilled in place and never
	 * reassigned, so notifyDataSetChanged sees the new contents.
	 */
	private List<YWConversation> datas = null;
	
	private ImageView con_fail_iv=null;
	private ProgressBar con_pb=null;
	private TextView tv_empty=null;
	
	private View net_container=null;
	private TextView net_tips_tv=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter wraps this same list instance, so every later change to datas is what the
		// list view renders.
		this.datas = new ArrayList<YWConversation>();
		this.adapter=new MessageListAdapter(getActivity(), this.datas);
	}

	@Override
	public int requestLayoutId() {
		return R.layout.fragment_message_list;
	}

	@Override
	protected void initView(View v) {
		this.messageListView = (XListView) findView(R.id.message_list_fragment_listview);
		
		this.con_fail_iv=(ImageView) findView(R.id.message_list_title_con_fail_iv);
		this.con_pb=(ProgressBar)findView(R.id.message_list_title_con_pb);
		this.tv_empty=(TextView) findView(R.id.message_list_fragment_empty_tv);
		this.net_container=findView(R.id.message_list_fragment_net_container);
		this.net_tips_tv=(TextView) findView(R.id.message_list_fragment_net_tips_tv);
	}

	@Override
	protected void setViewData(Bundle savedInstanceState) {
		this.messageListView.setAdapter(adapter);
		
		this.messageListView.setPullRefreshEnable(true);
		// Only pull-down refresh is used. Load-more is disabled, which is why onLoadMore below
		// does nothing.
		this.messageListView.setPullLoadEnable(false);
		this.messageListView.setRefreshTimeVisible(View.GONE);
		this.messageListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getMessageList();
			}
			
			@Override
			public void onLoadMore() {
			}
		});
		this.messageListView.setOnItemLongClickListener(this);
		this.messageListView.setOnItemClickListener(this);
		
		// The empty hint starts visible; getMessageList hides it once at least one conversation
		// exists.
		this.tv_empty.setVisibility(View.VISIBLE);
		
		this.getMessageList();
		
		// If the IM core is already logged in, this also registers the push and unread listeners.
		this.refreshIMStatus();
		
		EventBus.getDefault().register(this);
		
		// Removing before adding keeps a second setViewData call from registering this listener
		// twice.
		ConversationHelper.getConversationService().removeConversationListener(this);
		ConversationHelper.getConversationService().addConversationListener(this);
		
		this.net_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbAppUtil.startNetSetting(getActivity());
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The chat notification is cleared because the user is now looking at the conversation
		// list.
		FendatroBaseMessageReceiver.hideNotification(FendatroBaseMessageReceiver.NOTIFY_CHAT_ID);
		// Mode 0 shows the banner only while no network is available.
		refreshNetStatus(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		
		// Push and unread listeners are removed here too, although only refreshIMStatus adds them,
		// on a successful login.
		ConversationHelper.getConversationService().removeConversationListener(this);
		ConversationHelper.getConversationService().removeP2PPushListener(this);
		ConversationHelper.getConversationService().removeTotalUnreadChangeListener(this);
	}
	
	/**
	 * With 0 the banner appears only when the network is down. With 1 it is always shown, and its
	 * text tells a lost network apart from a poor connection.
	 */
	private void refreshNetStatus(int status){//0 检查网络 1 IM重新登录
		if(status==0){
			if(!AbAppUtil.isNetworkAvailable(getActivity())){
				this.net_container.setVisibility(View.VISIBLE);
				this.net_tips_tv.setText("网络已断开，请检查网络！");
			}else{
				this.net_container.setVisibility(View.GONE);
			}
		}else{
			this.net_container.setVisibility(View.VISIBLE);
			if(!AbAppUtil.isNetworkAvailable(getActivity())){
				this.net_tips_tv.setText("网络已断开，请检查网络！");
			}else{
				this.net_tips_tv.setText("网络状况不佳，请检查网络！");
			}
		}
	}
	
	private void refreshIMStatus(){
		YWLoginState state=WXSDKHelper.getInstance().getIMCore().getLoginState();
		// idle, fail and disconnect all show the failure icon. logining shows the spinner. success
		// hides both and re-registers the push and unread listeners, removing each one first so
		// repeated success states do not stack registrations.
		switch(state){
		case idle:
			this.con_fail_iv.setVisibility(View.VISIBLE);
			this.con_pb.setVisibility(View.GONE);
			break;
		case fail:
			this.con_fail_iv.setVisibility(View.VISIBLE);
			this.con_pb.setVisibility(View.GONE);
			break;
		case disconnect:
			this.con_fail_iv.setVisibility(View.VISIBLE);
			this.con_pb.setVisibility(View.GONE);
			break;
		case logining:
			this.con_fail_iv.setVisibility(View.GONE);
			this.con_pb.setVisibility(View.VISIBLE);
			break;
		case success:
			this.con_fail_iv.setVisibility(View.GONE);
			this.con_pb.setVisibility(View.GONE);
			IYWConversationService conversationService = ConversationHelper.getConversationService();
			conversationService.removeP2PPushListener(this);
			conversationService.addP2PPushListener(this);
			conversationService.removeTotalUnreadChangeListener(this);
			conversationService.addTotalUnreadChangeListener(this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * greenrobot EventBus calls onEventMainThread handlers on the main thread, so they may update
	 * views directly.
	 */
	public void onEventMainThread(YWLoginEvent event){
		this.refreshIMStatus();
		// Only a manual login that reaches success starts the migration path; any other manual
		// result just reloads. Logging out empties the list on screen.
		if(event==YWLoginEvent.manualLogin){
			YWLoginState state=WXSDKHelper.getInstance().getIMCore().getLoginState();
			if(state==YWLoginState.success){
				this.initConversationList();
			}else{
				this.getMessageList();
			}
		}else if(event==YWLoginEvent.loginOut){
			this.datas.clear();
			this.adapter.notifyDataSetChanged();
		}
	}
	
	public void onEventMainThread(EventNetChange event){
		this.refreshNetStatus(0);
	}
	
	public void onEventMainThread(EventIMRelogin event){
		this.refreshNetStatus(1);
	}
	
	/**
	 * Returns the locally stored recent list when there is one. Otherwise it returns null at once
	 * and posts a request. A successful reply with a count above zero is saved locally and passed
	 * to wxCallback as result[0]. A failed or empty reply triggers no callback.
	 */
	private List<MessageListItemBean> getRecentList(final IWxCallback wxCallback){
		List<MessageListItemBean> mlist=FendatroBaseApp.getInstance().getDb_Recent().getRecentMessageList(FendatroBaseApp.getUserLoginId());
		if(mlist==null){
			
			HttpManager.post(
					getActivity(), 
					FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_CHAT_GET_CHAT_LIST), 
					FendatroBaseParams.getMessageListParams(), 
					new FendatroHttpResponseHandler(getActivity()){
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							
							MessageListBean bean=(MessageListBean) FendatroParse.getParseObjectBean(responseBody, MessageListBean.class);
							if(bean!=null&&bean.isSuccess()){
								if(bean.getCount()>0){
									FendatroBaseApp.getInstance().getDb_Recent().saveList(FendatroBaseApp.getUserLoginId(), bean.getMessageList());
									if(wxCallback!=null){
										wxCallback.onSuccess(bean.getMessageList());
									}
								}
							}
						}
					}
			);
			
		}else{
			return mlist;
		}
		return null;
	}
	
	//初始化会话列表数据
	private void initConversationList(){
		// Whether the marker file exists decides if the migration has already been done.
		byte[] idByteArray=AbFileUtil.getByteArrayFromSD(converstation_list_file);
		if(idByteArray==null){
			
			List<MessageListItemBean> mlist=this.getRecentList(new IWxCallback() {
				@Override
				public void onSuccess(Object... result) {
					adapterOldDB((List<MessageListItemBean>)result[0]);
				}
				
				@Override
				public void onError(int code, String info) {
				}
				
				@Override
				public void onProgress(int progress) {
				}
			});
			
			// While the request is pending, mlist is null, so adapterOldDB only reloads the list
			// now. The migration itself runs later from the callback with the fetched items.
			this.adapterOldDB(mlist);
			
		}else{
			this.getMessageList();
		}
	}
	
	/**
	 * Picks one of two paths by SD availability. With SD, each old item's latest text is sent to
	 * that user so a conversation exists, and the ids are recorded in the marker file. Without SD,
	 * only items with op_flag 0 that have no matching conversation are sent, and their flag is set
	 * to 1 so they are not sent again.
	 */
	private void adapterOldDB(List<MessageListItemBean> mlist){
		if(AbFileUtil.isCanUseSD()){
			if(mlist!=null&&mlist.size()>0){
				String[] idArray=new String[mlist.size()];
				for(int i=0;i<mlist.size();i++){
					idArray[i]=mlist.get(i).getUser_id();
					YWMessage ywMessage = YWMessageChannel.createTextMessage(mlist.get(i).getLatest());
					IMMessageManager.send(mlist.get(i).getUser_id(), ywMessage,null);
				}
				// For items with ids a, b and c, the marker content is "a|b|c".
				String result=AbStrUtil.jointStrArray(idArray, "|");
				AbFileUtil.writeByteArrayToSD(converstation_list_file, result.getBytes(), true);
			}
			this.getMessageList();
		}else{
			List<YWConversation> clist=ConversationHelper.getAllConversations();
			if(mlist!=null&&mlist.size()>0){
				for(MessageListItemBean messageListItemBean:mlist){
					if(messageListItemBean.getOp_flag()==0){
						int j=0;
						for(j=0;j<clist.size();j++){
							// Each conversation body is cast to YWP2PConversationBody, so the list
							// is expected to hold only one-to-one conversations.
							String ywAccuntId=((YWP2PConversationBody)clist.get(j).getConversationBody()).getContact().getUserId();
							if(messageListItemBean.getUser_id().equals(ywAccuntId)){
								break;
							}
						}
						// j reaches clist.size() only when no conversation matched. For example,
						// with 3 conversations and no match, j ends at 3.
						if(j==clist.size()){
							YWMessage ywMessage = YWMessageChannel.createTextMessage(messageListItemBean.getLatest());
							IMMessageManager.send(messageListItemBean.getUser_id(), ywMessage,null);
							FendatroBaseApp.getInstance().getDb_Recent().updateOpFlag(FendatroBaseApp.getUserLoginId(), messageListItemBean.getUser_id(),1);
						}
					}
				}
			}
			this.getMessageList();
		}
	}
	
	private void getMessageList() {
		
		List<YWConversation> clist=ConversationHelper.getAllConversations();
		this.datas.clear();
		if(clist!=null){
			this.datas.addAll(clist);
		}
		
		this.adapter.notifyDataSetChanged();
		if(!this.datas.isEmpty()){
			tv_empty.setVisibility(View.GONE);
		}
		
		refreshEmptyView(null);
		
		// Stops the refresh header even when this call did not come from a pull.
		this.messageListView.stopRefresh();
		
		// The flag defaults to true and is cleared only in the success callback. Until a profile
		// fetch succeeds, every reload requests profiles for all listed users again.
		boolean wxIMFirstRun=FendatroBaseApp.getInstance().getSharefUtil().readBoolean("wx_im_first_run", true);
		if(wxIMFirstRun){
			String[] userIdArray=new String[datas.size()];
			for(int i=0;i<datas.size();i++){
				userIdArray[i]=((YWP2PConversationBody)this.datas.get(i).getConversationBody()).getContact().getUserId();
			}
			UserProfileHelper.initProfileCallback(new IWxCallback() {
				
				@Override
				public void onSuccess(Object... result) {
					FendatroBaseApp.getInstance().getSharefUtil().saveData("wx_im_first_run", false);
					adapter.notifyDataSetChanged();
				}
				
				@Override
				public void onProgress(int progress) {
				}
				
				@Override
				public void onError(int code, String info) {
				}
			}, userIdArray);
		}
	}
	
	@Override
	public void onItemUpdated() {
		getMessageList();
	}

	@Override
	public void onPushMessage(IYWContact anUser, YWMessage message) {
		// Logs the sender's id, display name, avatar path and message text before reloading.
		L.i("userId:"+anUser.getUserId()+"   userName:"+anUser.getShowName()+"  userAvatar:"+anUser.getAvatarPath()+"  content:"+message.getMessageBody().getContent());
		getMessageList();
	}

	@Override
	public void onUnreadChange() {
		// View.post queues the reload on the UI thread, where the adapter and views may be
		// touched.
		messageListView.post(new Runnable() {
			@Override
			public void run() {
				getMessageList();
			}
		});
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		// With no conversations there is nothing to act on, so the long click is left unhandled.
		if (this.datas == null || this.datas.size() <= 0) {
			return false;
		}
		
		// Positions are one ahead of datas: position 1 maps to datas[0].
		final YWConversation conversation = this.datas.get(position-1);
		
		QuickActionBar quickActionBar = new QuickActionBar(getActivity());
		QuickAction topAction = new QuickAction(null, "置顶");
		QuickAction deleteAction = new QuickAction(null, "删除");

		quickActionBar.addQuickAction(topAction);
		quickActionBar.addQuickAction(deleteAction);
		quickActionBar.show(view);
		// Action indices follow the order in which actions were added: 0 is pin and 1 is delete.
		quickActionBar.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {
			@Override
			public void onQuickActionClicked(QuickActionWidget widget,int position) {
				if (position == 0) {
					ConversationHelper.setTopConversation(conversation);
				} else if (position == 1) {
					ConversationHelper.deleteConversation(conversation);
				}
			}
		});
		
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (this.datas != null && this.datas.size() > 0) {
			// Uses the same one-position offset as the long-click handler.
			startMessageDetailScreen(this.datas.get(position-1));
		}
	}
	
	/**
	 * Subclasses open the chat screen for the tapped conversation.
	 */
	protected abstract void startMessageDetailScreen(YWConversation conversation);
}
