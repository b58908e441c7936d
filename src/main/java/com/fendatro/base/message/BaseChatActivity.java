/*
 * Hosts a chat with one peer, whose user id arrives as the "user_id" extra, optionally with a peer
 * app key. setViewData builds a YWConversation through ConversationHelper and titles the screen
 * with the peer's profile name. It then decides whether the peer is a service account, configures
 * the notepad and top-right buttons by package name, and shows tab 2. Tabs are fragments produced
 * by the subclass's getItem and kept in the fragment manager by tag, with mContent pointing at the
 * visible one. Sending, resending, stopping voice playback and back handling are forwarded to
 * mContent when it is a FendatroChatFragment. Picked or captured pictures come back through
 * SelectPicHandler and are sent as image messages.
 */
package com.fendatro.base.message;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.message.client.ConversationHelper;
import com.fendatro.base.message.client.UserProfileHelper;
import com.fendatro.base.selectpic.SelectPicHandler;
import com.fendatro.base.utils.FendatroServiceTools;
import com.fendatro.lib.R;

import java.io.File;

/**
 * 聊天主界面
 */
public abstract class BaseChatActivity extends FendatroBaseActivity implements
		SelectPicHandler.OnPicResultCallback {

	protected boolean isFendatroService = false;

	private String opp_app_key = null;

	/**
	 * The field is static, so other code can read the current peer id without a reference to this
	 * activity; each initData overwrites it.
	 */
	public static String oppUserId = null;

	public static final String INTENT_KEY_OPP_APP_KEY = "BaseChatActivity.INTENT_KEY_OPP_APP_KEY";

	private final int REQUEST_CODE_MEDIACHOOSE_ACTIVITY = 1001;

	protected FragmentManager fm;

	protected Fragment mContent;

	protected YWConversation ywConversation = null;

	private SelectPicHandler selectPicHandler = null;

	@Override
	public final void loadXml() {
		setAbContentView(R.layout.activity_chat_message);
	}

	@Override
	protected boolean isContentSliding() {
		return false;
	}

	@Override
	public final void initData(Bundle savedInstanceState) {
		// The photo helpers and onActivityResult use selectPicHandler, so they rely on initData
		// having run first.
		fm = getSupportFragmentManager();
		selectPicHandler = new SelectPicHandler(this);
		if (getIntent() != null) {
			oppUserId = getIntent().getStringExtra("user_id");
			opp_app_key = getIntent().getStringExtra(INTENT_KEY_OPP_APP_KEY);
		}
	}

	private ImageButton btn_notepad_handler;

	@Override
	public final void initView() {
		btn_notepad_handler = (ImageButton) findView(R.id.activity_message_chat_notepad_handler_btn);
	}

	protected void turnToNodepadActivity() {

	}

	@Override
	public void setViewData() {
		// No conversation can be created without a peer id, so the screen shows a toast and closes
		// before touching any other view.
		if (AbStrUtil.isEmpty(oppUserId)) {
			showToast("\u6570\u636e\u51fa\u9519");
			finish();
			return;
		}
		// An app key selects the per-app-key conversation factory; otherwise
		// createFirstConversation is used.
		if (!AbStrUtil.isEmpty(opp_app_key)) {
			ywConversation = ConversationHelper.createYWConversationByAppKey(
					oppUserId, opp_app_key);
		} else {
			ywConversation = ConversationHelper
					.createFirstConversation(oppUserId);
		}
		initTitle(UserProfileHelper.getUserName(oppUserId));
		// Loading service info is left to the subclass and is requested only for peers that are
		// not service accounts.
		if (FendatroServiceTools.isFendatroService(oppUserId)) {
			isFendatroService = true;
		} else {
			isFendatroService = false;
			getServiceInfo();
		}
		// The notepad button appears only for peers that are not service accounts, and only when
		// the package name differs from the one tested here.
		if (!getPackageName().equals("com.fendatro.tourist")
				&& !isFendatroService) {
			btn_notepad_handler.setVisibility(View.VISIBLE);
			btn_notepad_handler.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					turnToNodepadActivity();
				}
			});
		} else {
			btn_notepad_handler.setVisibility(View.GONE);
		}
		// In the first package checked, the top-right button appears only for peers that are not
		// service accounts. In the second it always appears. Any other package gets none.
		if (getPackageName().equals("com.fendatro.tourist")) {
			if (!isFendatroService) {
				setRightTitleBtn(requestRightBtnText(),
						R.color.text_white, requestRightBtnBg(),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								topRightButtonClick();
							}
						});
			}
		} else if (getPackageName().equals("com.fendatro.guide")) {
			setRightTitleBtn(requestRightBtnText(), R.color.text_white,
					requestRightBtnBg(), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							topRightButtonClick();
						}
					});
		}
		switchTab(2);
	}

	/**
	 * 获取右上角应显示的文本
	 * 
	 * @return
	 */
	protected abstract String requestRightBtnText();

	/**
	 * 获取右上角应显示的图片
	 * 
	 * @return
	 */
	protected abstract int requestRightBtnBg();

	public abstract void getServiceInfo();

	public Fragment getCurFragment() {
		return mContent;
	}

	public void startAlbumActivity() {
		selectPicHandler.selectPicFormAlbum(1);
	}

	public void startCamareActivity() {
		selectPicHandler.selectPicFormCamera();
	}

	@Override
	public void onPicResult(String... picUrls) {
		for (int i = 0; i < picUrls.length; i++) {
			sendPicMessage(createYwImageMessage(picUrls[i]));
		}
	}

	private YWMessage createYwImageMessage(String imagePath) {
		// 获取本地图片的宽高信息
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
		// no bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int w = options.outWidth;
		int h = options.outHeight;
		// 获取本地图片的大小
		int length = (int) new File(imagePath).length();
		return YWMessageChannel.createImageMessag(imagePath,
				imagePath, w, h, length, "jpg");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to both the picture handler and the current fragment, so either one may
		// act on the same request code.
		selectPicHandler.onActivityResult(requestCode, resultCode, data);
		if (mContent != null) {
			mContent.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// A FendatroChatFragment gets to consume back first; the activity closes only when the
		// fragment returns false.
		if (mContent instanceof FendatroChatFragment) {
			if (((FendatroChatFragment) mContent).onBackPressed()) {
				return;
			}
		}
		super.onBackPressed();
	}

	/**
	 * Records which tab ids have been added, with each id as both key and value, so switchTab can
	 * hide every earlier tab by its tag.
	 */
	SparseIntArray map = new SparseIntArray();

	public void switchTab(int checkedId) {
		FragmentTransaction transaction = fm.beginTransaction();
		Fragment oldFragment = null;
		// Every recorded tab is hidden, including the target, which is shown again later in the
		// same transaction.
		for (int i = 0; i < map.size(); i++) {
			int key = map.keyAt(i);
			oldFragment = fm.findFragmentByTag(String.valueOf(map.get(key)));
			transaction.hide(oldFragment);
		}
		mContent = fm.findFragmentByTag(String.valueOf(checkedId));
		map.put(checkedId, checkedId);
		// A tab is created through getItem only the first time. Later switches reuse the fragment
		// found by its tag, so its state survives.
		if (mContent == null) {
			mContent = getItem(checkedId);
			transaction.add(R.id.container, mContent, String.valueOf(checkedId));
		}
		transaction.show(mContent);
		// commitAllowingStateLoss lets a switch happen after state has been saved.
		// executePendingTransactions then applies it at once, so mContent is attached before the
		// method returns.
		transaction.commitAllowingStateLoss();
		fm.executePendingTransactions();
		hideSoftInputView();
	}

	/**
	 * These send methods do nothing unless the current tab is a FendatroChatFragment.
	 */
	public void sendTextMessage(YWMessage message) {
		if (mContent instanceof FendatroChatFragment) {
			((FendatroChatFragment) mContent).sendTextMessage(message);
		}
	}

	public void sendVoiceMessage(YWMessage message) {
		if (mContent instanceof FendatroChatFragment) {
			((FendatroChatFragment) mContent).sendVoiceMessage(message);
		}
	}

	public void sendPicMessage(YWMessage message) {
		if (mContent instanceof FendatroChatFragment) {
			((FendatroChatFragment) mContent).sendPicMessage(message);
		}
	}

	public void resendMessage(YWMessage message) {
		if (mContent instanceof FendatroChatFragment) {
			((FendatroChatFragment) mContent).resendMessage(message);
		}
	}

	public void stopVoicePlay() {
		if (mContent instanceof FendatroChatFragment) {
			((FendatroChatFragment) mContent).stopVoicePlay();
		}
	}

	/**
	 * 根据位置创建对应的Fragment
	 * 
	 * @param v
	 */
	public abstract Fragment getItem(int v);

	/**
	 * 右上角按钮被点击
	 */
	public abstract void topRightButtonClick();

}
