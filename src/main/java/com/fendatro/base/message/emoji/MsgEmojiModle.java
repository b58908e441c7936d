/*
 * Pairs an emoji's drawable id with its bracketed code. Both are fixed at construction.
 */
package com.fendatro.base.message.emoji;

/**
 * 表情：图片资源与对应的文字编码
 */
public class MsgEmojiModle {
	private int id; // 表情图片资源
	private String character; // 文字编码，如 [微笑]

	public MsgEmojiModle(int id, String character) {
		this.id = id;
		this.character = character;
	}

	public int getId() {
		return id;
	}

	public String getCharacter() {
		return character;
	}
}
