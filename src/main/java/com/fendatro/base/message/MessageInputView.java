/*
 * Builds the chat input bar in code: a row holding the voice toggle, the text box or the
 * hold-to-talk button, and the emoji, plus and send buttons, above a hidden emoji grid and a
 * hidden album and camera panel. The text box and the buttons made by createTextButton send their
 * clicks to the one onClick. Each click flips isVoiceMode or a panel and then calls resetView,
 * which sets every visibility to match the current mode. Edits to the text call refreshSendBtn, so
 * the send and plus buttons trade places as text comes and goes. Sending, album and camera go
 * through the hosting BaseChatActivity, and setListView lets the keyboard or emoji panel scroll
 * the message list to its last row.
 */
package com.fendatro.base.message;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.fendatro.base.message.emoji.FaceAdapter;
import com.fendatro.base.message.emoji.MsgEmojiModle;
import com.fendatro.base.message.emoji.ParseEmojiMsgUtil;
import com.fendatro.base.message.view.MsgListView;
import com.fendatro.lib.R;

import java.util.List;

/**
 * 聊天输入栏：文字（含表情）、按住说话、相册和拍照。消息通过所在的BaseChatActivity发送
 */
public class MessageInputView extends LinearLayout implements View.OnClickListener {
	private TextView voiceBtn;
	private EditText editText;
	private Button speakBtn;
	private TextView faceBtn;
	private TextView moreBtn;
	private TextView sendBtn;
	private GridView facePanel;
	private LinearLayout morePanel;
	private List<MsgEmojiModle> emojis;

	/**
	 * When true, the hold-to-talk button replaces the text box and the emoji button. resetView and
	 * refreshSendBtn read this flag to decide what is shown.
	 */
	private boolean isVoiceMode = false;
	/**
	 * Optional. scrollListToBottom does nothing until setListView supplies a list.
	 */
	private MsgListView listView;

	public MessageInputView(Context context) {
		super(context);
		init(context);
	}

	public MessageInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.white));
		// Converts 6 dp to pixels, truncated by the int cast. For example, at density 3.0 this is
		// 18 px.
		int padding = (int) (6 * getResources().getDisplayMetrics().density);

		// 输入行
		LinearLayout inputRow = new LinearLayout(context);
		inputRow.setGravity(Gravity.CENTER_VERTICAL);
		inputRow.setPadding(padding, padding, padding, padding);
		voiceBtn = createTextButton(context, "语音");
		inputRow.addView(voiceBtn);
		editText = new EditText(context);
		editText.setMaxLines(4);
		// Width 0 with weight 1 lets the text box take the space the buttons leave. speakBtn gets
		// the same slot, so whichever of the two is visible fills the row.
		inputRow.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		speakBtn = new Button(context);
		// Only this control in the bar gets a resource id, so it can be looked up with
		// findViewById.
		speakBtn.setId(R.id.message_chat_activity_bottom_speak_btn);
		speakBtn.setText("按住 说话");
		speakBtn.setVisibility(View.GONE);
		inputRow.addView(speakBtn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		faceBtn = createTextButton(context, "表情");
		inputRow.addView(faceBtn);
		moreBtn = createTextButton(context, "+");
		inputRow.addView(moreBtn);
		sendBtn = createTextButton(context, "发送");
		sendBtn.setTextColor(getResources().getColor(R.color.theme_color));
		// Hidden at first because the box starts empty. refreshSendBtn shows it in place of the
		// plus button once there is non-blank text.
		sendBtn.setVisibility(View.GONE);
		inputRow.addView(sendBtn);
		addView(inputRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 表情面板，最后一个为删除键
		emojis = ParseEmojiMsgUtil.getEmojiList();
		// The appended entry with an empty code is the delete key. The grid click handler
		// recognises it by this drawable id alone, so no real emoji can share that drawable. The
		// list is a fresh ArrayList from getEmojiList, so adding to it leaves the shared tables
		// untouched.
		emojis.add(new MsgEmojiModle(R.drawable.face_delete_select, ""));
		facePanel = new GridView(context);
		// Seven columns hold the 16 emojis plus the delete key. That makes 17 cells: two full rows
		// of seven and a last row of three.
		facePanel.setNumColumns(7);
		facePanel.setPadding(padding, padding, padding, padding);
		facePanel.setAdapter(new FaceAdapter(context, emojis));
		facePanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MsgEmojiModle emoji = emojis.get(position);
				if (emoji.getId() == R.drawable.face_delete_select) {
					// A DEL key-down followed by a key-up makes the box delete at the cursor the
					// way a hardware backspace would.
					editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
					editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
				} else {
					// Inserts the emoji's bracketed code at the cursor, already wrapped in an
					// image span sized by chat_emoji_icon_size_small. The box shows the picture
					// while its text still holds the code that gets sent.
					editText.getText().insert(editText.getSelectionStart(), ParseEmojiMsgUtil.getExpressionString(getContext(),
							emoji.getCharacter(), getResources().getDimensionPixelSize(R.dimen.chat_emoji_icon_size_small)));
				}
			}
		});
		facePanel.setVisibility(View.GONE);
		addView(facePanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 更多面板：相册、拍照
		morePanel = new LinearLayout(context);
		morePanel.setPadding(padding, padding, padding, padding);
		TextView albumBtn = createTextButton(context, "相册");
		albumBtn.setTag("album");
		morePanel.addView(albumBtn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TextView cameraBtn = createTextButton(context, "拍照");
		cameraBtn.setTag("camera");
		morePanel.addView(cameraBtn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		morePanel.setVisibility(View.GONE);
		addView(morePanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Every edit re-runs refreshSendBtn: typing, emoji inserts, deletes, and the setText("")
		// after a send.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshSendBtn();
			}
		});
		// Tapping the box closes any open panel and scrolls the list to the end.
		editText.setOnClickListener(this);
	}

	private TextView createTextButton(Context context, String text) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextSize(15);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(getResources().getColor(R.color.text_black));
		// 8 dp on every side, converted to pixels at the screen density.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		button.setPadding(padding, padding, padding, padding);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(View v) {
		// Each branch below compares against a stored view. The album and camera buttons have no
		// field, so they are matched by tag at the end.
		if (v == editText) {
			resetView();
			scrollListToBottom();
		} else if (v == voiceBtn) {
			// Toggles the mode. resetView then swaps the widgets, and the keyboard is hidden in
			// both directions.
			isVoiceMode = !isVoiceMode;
			resetView();
			hideInputWindow();
		} else if (v == faceBtn) {
			// Visibility is read before resetView hides both panels. This makes a second tap on
			// the same button close the panel instead of reopening it.
			boolean show = facePanel.getVisibility() != View.VISIBLE;
			resetView();
			if (show) {
				hideInputWindow();
				facePanel.setVisibility(View.VISIBLE);
				scrollListToBottom();
			}
		} else if (v == moreBtn) {
			boolean show = morePanel.getVisibility() != View.VISIBLE;
			resetView();
			if (show) {
				hideInputWindow();
				morePanel.setVisibility(View.VISIBLE);
			}
		} else if (v == sendBtn) {
			String text = editText.getText().toString();
			// Whitespace-only text is not sent. Accepted text is sent untrimmed, exactly as typed.
			// Nothing is sent when the view is not hosted by a BaseChatActivity.
			if (text.trim().length() > 0 && getContext() instanceof BaseChatActivity) {
				((BaseChatActivity) getContext()).sendTextMessage(YWMessageChannel.createTextMessage(text));
				// Clearing the box fires the text watcher, which swaps send back to plus.
				editText.setText("");
			}
		} else if ("album".equals(v.getTag())) {
			resetView();
			((BaseChatActivity) getContext()).startAlbumActivity();
		} else if ("camera".equals(v.getTag())) {
			resetView();
			((BaseChatActivity) getContext()).startCamareActivity();
		}
	}

	/**
	 * 丸子客服的会话不支持语音，隐藏语音按钮
	 */
	public void setIsFendatroService(boolean isFendatroService) {
		// Voice mode is switched off here because the toggle that would leave it is now hidden.
		voiceBtn.setVisibility(isFendatroService ? View.GONE : View.VISIBLE);
		if (isFendatroService && isVoiceMode) {
			isVoiceMode = false;
			resetView();
		}
	}

	public void setListView(MsgListView listView) {
		this.listView = listView;
	}

	/** 隐藏软键盘 */
	public void hideInputWindow() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the text box's window token with no flags.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** 收起表情和更多面板，按当前模式显示输入框或按住说话 */
	public void resetView() {
		facePanel.setVisibility(View.GONE);
		morePanel.setVisibility(View.GONE);
		// The toggle's label names the mode a tap switches to.
		voiceBtn.setText(isVoiceMode ? "键盘" : "语音");
		editText.setVisibility(isVoiceMode ? View.GONE : View.VISIBLE);
		speakBtn.setVisibility(isVoiceMode ? View.VISIBLE : View.GONE);
		faceBtn.setVisibility(isVoiceMode ? View.GONE : View.VISIBLE);
		refreshSendBtn();
	}

	/** 输入框有文字时显示发送，否则显示更多 */
	private void refreshSendBtn() {
		// Voice mode counts as no text, so the plus button stays visible whatever remains in the
		// hidden box.
		boolean hasText = !isVoiceMode && editText.getText().toString().trim().length() > 0;
		sendBtn.setVisibility(hasText ? View.VISIBLE : View.GONE);
		moreBtn.setVisibility(hasText ? View.GONE : View.VISIBLE);
	}

	private void scrollListToBottom() {
		if (listView != null && listView.getAdapter() != null) {
			// Selects the last row the adapter reports.
			listView.setSelection(listView.getAdapter().getCount() - 1);
		}
	}
}
