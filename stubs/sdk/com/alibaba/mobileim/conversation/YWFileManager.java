// Stand-in for the Alibaba OpenIM file manager: copies a message's file to a local path.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class YWFileManager {

	public void downloadFile(YWMessage message, String targetPath, String targetName, IWxCallback callback) {
		downloadFile(message.getMessageBody().getContent(), targetPath, targetName, callback);
	}

	/** The address is a local path or a URL (file:// or http://); answers with the target path. */
	public void downloadFile(String url, final String targetPath, String targetName, final IWxCallback callback) {
		try (InputStream in = url.contains("://") ? new URL(url).openStream() : new FileInputStream(url)) {
			File target = new File(targetPath);
			target.getParentFile().mkdirs();
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			YWIMCore.runOnMain(() -> {
				if (callback != null) callback.onSuccess(targetPath);
			});
		} catch (final Exception e) {
			YWIMCore.runOnMain(() -> {
				if (callback != null) callback.onError(0, String.valueOf(e));
			});
		}
	}
}
