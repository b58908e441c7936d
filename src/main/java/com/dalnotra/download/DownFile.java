/*
 * Plain record of one download, read and written by AbFileDownloader, AbDownloadThread and
 * DownFileDao.
 */
package com.dalnotra.download;

/**
 * 下载文件信息（对应FILEDOWN表）
 * state: 0 未下载, 1 下载完成, 2 下载中, 3 暂停
 */
public class DownFile {
	private int _ID;
	private String name;
	private String description;
	private String pakageName;
	/**
	 * DownFileDao looks records up by this URL.
	 */
	private String downUrl;
	/**
	 * Filled in by AbFileDownloader when empty.
	 */
	private String downPath;
	private int state;
	/**
	 * Bytes written so far; a resumed download starts here.
	 */
	private long downLength;
	/**
	 * Zero or less means unknown; AbDownloadThread then sets it from the response.
	 */
	private long totalLength;
	/**
	 * Appended to name to form the default file name.
	 */
	private String suffix;

	public int get_ID() {
		return _ID;
	}

	public void set_ID(int _ID) {
		this._ID = _ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPakageName() {
		return pakageName;
	}

	public void setPakageName(String pakageName) {
		this.pakageName = pakageName;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getDownPath() {
		return downPath;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getDownLength() {
		return downLength;
	}

	public void setDownLength(long downLength) {
		this.downLength = downLength;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
}
