/*
 * Callback pair for CMS loading: onSuccess gets the content list, onFinish gets the error bean.
 */
package com.fendatro.base.cms;

import com.dalnotra.bean.NetErrorBean;
import com.fendatro.base.bean.ContentDetailBean;

import java.util.List;

/**
 * CMS栏目内容加载回调，onFinish 在成功或失败后都会调用
 */
public interface OnLoadCMSListener {
	void onSuccess(List<ContentDetailBean> contentList);

	void onFinish(NetErrorBean errBean);
}
