// Stand-in for the Alibaba OpenIM message factory.
package com.alibaba.mobileim.conversation;

public class YWMessageChannel {

	public static YWMessage createTextMessage(String text) {
		return new YWMessage(0, new YWMessageBody(text));
	}

	/** A local path is kept as a file:// address, so an image loader can show it on both sides. */
	public static YWMessage createImageMessag(String oriPath, String path, int width, int height, int size, String mimeType) {
		return new YWMessage(1, new YWImageMessageBody(toUri(oriPath), toUri(path), width, height));
	}

	public static YWMessage createAudioMessage(String path, int playTime) {
		return new YWMessage(2, new YWAudioMessageBody(path, playTime));
	}

	private static String toUri(String path) {
		return path != null && path.startsWith("/") ? "file://" + path : path;
	}
}
