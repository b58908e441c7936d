/*
 * Callback that receives the local file path of a picture once selection finishes.
 */
package com.fendatro.base;

/**
 * 图片选择结果回调：相册或相机选图（含剪裁、压缩）完成后返回图片的本地路径
 */
public interface OnPictureSelectResultListener {
	public void onResultWithPicSelected(String path);
}
