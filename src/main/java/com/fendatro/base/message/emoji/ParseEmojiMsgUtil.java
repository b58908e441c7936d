/*
 * Keeps two parallel tables, bracketed codes and drawable ids, matched by position, and converts
 * text between them. getEmojiList builds a fresh list of models for the picker.
 * getExpressionString scans text for bracketed runs and puts an image span over each one that
 * matches a known code.
 */
package com.fendatro.base.message.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.fendatro.lib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情文字编码（如 [微笑]）与表情图片之间的转换
 */
public class ParseEmojiMsgUtil {
	/**
	 * Must keep the same length and order as EMOJI_RES. Entry i here names the picture at index i
	 * there.
	 */
	private static final String[] EMOJI_CHARACTERS = {"[微笑]", "[大笑]", "[害羞]", "[调皮]", "[惊讶]", "[难过]", "[流泪]", "[生气]",
			"[疑问]", "[再见]", "[赞]", "[握手]", "[爱心]", "[玫瑰]", "[太阳]", "[礼物]"};
	private static final int[] EMOJI_RES = {R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03, R.drawable.emoji_04,
			R.drawable.emoji_05, R.drawable.emoji_06, R.drawable.emoji_07, R.drawable.emoji_08, R.drawable.emoji_09, R.drawable.emoji_10,
			R.drawable.emoji_11, R.drawable.emoji_12, R.drawable.emoji_13, R.drawable.emoji_14, R.drawable.emoji_15, R.drawable.emoji_16};
	/**
	 * Matches '[' then one or more non-bracket characters then ']'. Empty or nested brackets never
	 * match whole; for example, "[[微笑]" matches only "[微笑]".
	 */
	private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	/**
	 * 全部表情（输入面板用）
	 */
	public static List<MsgEmojiModle> getEmojiList() {
		List<MsgEmojiModle> list = new ArrayList<MsgEmojiModle>();
		for (int i = 0; i < EMOJI_CHARACTERS.length; i++) {
			list.add(new MsgEmojiModle(EMOJI_RES[i], EMOJI_CHARACTERS[i]));
		}
		return list;
	}

	/**
	 * 把文字中的表情编码替换为 size×size 像素的表情图片
	 */
	public static SpannableString getExpressionString(Context context, String text, int size) {
		// Null text yields an empty spannable.
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		Matcher matcher = EMOJI_PATTERN.matcher(spannable);
		while (matcher.find()) {
			// Bracketed runs that are not known codes stay as plain text.
			for (int i = 0; i < EMOJI_CHARACTERS.length; i++) {
				if (EMOJI_CHARACTERS[i].equals(matcher.group())) {
					Drawable drawable = context.getResources().getDrawable(EMOJI_RES[i]);
					// Sets the size explicitly, since a drawable with no bounds draws at zero size
					// inside an ImageSpan.
					drawable.setBounds(0, 0, size, size);
					spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				}
			}
		}
		return spannable;
	}
}
