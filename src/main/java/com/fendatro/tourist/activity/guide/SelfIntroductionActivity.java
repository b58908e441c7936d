/*
 * Lists a guide's self-introduction entries and opens a tapped image entry in a picture viewer.
 * Entries come either from a list passed in the intent or, when none is passed, from a server
 * request using the guide id. Either way they live in the one datas list that the adapter was
 * built on. A click maps the list position to an index in imageList, which holds only the entries
 * with note type 1; that list is built on the first image click and is passed to
 * MultiPicViewActivity with the index.
 */
package com.fendatro.tourist.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.bean.ImageItemBean;
import com.fendatro.base.bean.ServiceContentListBean;
import com.fendatro.base.bean.ServiceContentListItemBean;
import com.fendatro.base.common.MultiPicViewActivity;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.guide.adapter.SelfIntroduceListAdapter;
import com.fendatro.tourist.base.BaseActivity;
import com.fendatro.tourist.constant.FendatroUrl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 自我介绍
 */
public class SelfIntroductionActivity extends BaseActivity {
    public static final String INTENT_KEY_GUIDE_NAME = "SelfIntroductionActivity.INTENT_KEY_GUIDE_NAME";
    public static final String INTENT_KEY_GUIDE_ID = "SelfIntroductionActivity.INTENT_KEY_GUIDE_ID";
	public static final String INTENT_KEY_GUIDE_SERVICE_CONTENT="SelfIntroductionActivity.INTENT_KEY_GUIDE_SERVICE_CONTENT";

    private String guideId;
    private String guideName;
    private ListView listView;
    private SelfIntroduceListAdapter adapter;
    private List<ServiceContentListItemBean> datas;
    /**
     * True by default, so a null intent still leads to the request; initData sets it false only
     * when a list was supplied.
     */
    private boolean isNeedRequest=true;
    /**
     * View of datas that holds only the image entries; it is built on the first image click and
     * reused after that.
     */
    private List<ImageItemBean> imageList;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_self_introduction2);
		initTitle(R.string.personal_page_self_introduction);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData(Bundle bundle) {
		if (getIntent() != null) {
		    guideName = getIntent().getStringExtra(INTENT_KEY_GUIDE_NAME);
		    guideId = getIntent().getStringExtra(INTENT_KEY_GUIDE_ID);
		    datas=(List<ServiceContentListItemBean>) getIntent().getSerializableExtra(INTENT_KEY_GUIDE_SERVICE_CONTENT);
		    isNeedRequest=datas==null;
		}
		getAbTitleBar().setTitleText(AbStrUtil.stringNotNull(guideName));
		// Ensures a non-null list, so the adapter and the later clear and addAll all work on one
		// shared object.
		if(datas==null){
	        datas = new ArrayList<ServiceContentListItemBean>();
		}
        adapter=new SelfIntroduceListAdapter(this, datas);
	}

	@Override
	public void initView() {
	    listView=(ListView) findViewById(R.id.self_introduction_activity_sort_lv);
	}

	@Override
	public void setViewData() {
	    listView.setAdapter(adapter);
	    // Fetches only when no list came with the intent; a supplied list is shown as it is.
	    if(isNeedRequest){
	        getServiceContentList();
	    }
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index=getSelectedIndex(position);
                if(index!=-1){
                    Intent intent=new Intent(SelfIntroductionActivity.this,MultiPicViewActivity.class);
                    intent.putExtra("index", index);
                    intent.putExtra("img", (Serializable)imageList);
                    SelfIntroductionActivity.this.startActivity(intent);
                }
                
            }
        });
	}
	
	/**
	 * Returns the index within imageList for an image entry, or -1 for a text entry or an empty
	 * list. Example: for datas [text, image A, text, image B], tapping position 3 finds image B
	 * and returns 1, because imageList is [A, B]. With duplicate names the first match wins.
	 */
	private int getSelectedIndex(int position){
	    if(datas==null||datas.size()==0){
	        return -1;
	    }
	    ServiceContentListItemBean item=datas.get(position);
	    
	    //1代表图片
	    if(1==item.getNote_type()){
	        if(imageList==null){
	            initAllImages();
	        }
	        for(int i=0;i < imageList.size();i++){
	            if(item.getNote_content().equals(imageList.get(i).getImageName())){
	                return i;
	            }
	        }
	    }
	    return -1;
	}

	/**
	 * Keeps the order of datas, so the viewer's index matches the order in which images appear in
	 * the list.
	 */
	private void initAllImages() {
       imageList=new ArrayList<ImageItemBean>();
       if(datas==null|| datas.size()<=0){
           return;
       }
       for(int i=0;i<datas.size();i++){
           ServiceContentListItemBean item=datas.get(i);
           
           //1代表图片
           if(1==item.getNote_type()){
                ImageItemBean imageBean = new ImageItemBean();
                imageBean.setImageName(item.getNote_content());
                imageBean.setBigImageUrl(FendatroUrl.getPicUrl(AbStrUtil.stringNotNull(item.getNote_content())));
                imageList.add(imageBean);
           }
       }
	}

    /**
     * 获取服务项目画廊
     */
    private void getServiceContentList() {
        // Without a guide id no request is made, and the list stays as initData set it up.
        if(AbStrUtil.isEmpty(guideId)){
            showToast("数据异常");
            return;
        }
        // 请求数据.
        HttpManager.get(this, FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_GET_ITEM_LIST),
                guideId, new FendatroHttpResponseHandler(this, true, "读取数据中,请稍后") {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBytes) {
                        super.onSuccess(statusCode, headers, responseBytes);
                        // 解析数据
                        ServiceContentListBean item = (ServiceContentListBean) FendatroParse.getParseObjectListBean((byte[]) responseBytes,
                                ServiceContentListBean.class);
                        if (item == null) {
                            // 数据异常
                            SelfIntroductionActivity.this.showToast("数据异常，请重试");
                        } else {
                            // 判断结果是否正常
                            if (!item.isSuccess()) {
                                // Error code 1005 gets a fixed "no self-introduction" toast, while
                                // other failures show the server's message through
                                // showMessageWithCode.
                                if("1005".equals(AbStrUtil.stringNotNull(item.getCode()))){
                                    SelfIntroductionActivity.this.showToast("无自我介绍");
                                }else {
                                    item.showMessageWithCode();
                                }
                            } else {
                                L.i("获取自我介绍成功");
                                // Clears and refills the same list object instead of replacing it,
                                // because the adapter was built with this reference; setList then
                                // hands the list over again.
                                datas.clear();
                                datas.addAll(item.getResult());
                                adapter.setList(datas);
                            }
                        }
                    }
                });
    }

}
