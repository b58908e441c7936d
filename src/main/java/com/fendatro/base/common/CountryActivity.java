/*
 * Country and region picker built on a library activity. It loads the country list from a raw XML
 * resource with a SAX handler, keeps the list across recreation through the saved-state bundle,
 * and returns the tapped entry's code and name as the activity result. The list is handed to
 * setListViewData before super.onCreate runs. The title bar is restyled after super.onCreate.
 */
package com.fendatro.base.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dalnotra.activity.country.AbCountryActivity;
import com.dalnotra.activity.country.CountryItemBean;
import com.dalnotra.listner.TouchDark;
import com.dalnotra.util.AbViewUtil;
import com.fendatro.lib.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class CountryActivity extends AbCountryActivity {

	List<CountryItemBean> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A restored list avoids parsing the XML again after recreation; parsing happens only when
		// no list was saved.
		if(savedInstanceState != null){
			items = (List<CountryItemBean>) savedInstanceState.getSerializable("items");
		}
		if(items == null){
			parseData();
		}
		setListViewData(items);
		
		super.onCreate(savedInstanceState);
		
		// 设置竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initTitle1(R.color.title_color, R.drawable.btn_back_white,
				"选择国家和地区");
		getAbTitleBar().getTitleTextButton().setTextColor(
				getResources().getColor(R.color.text_title));
		getAbTitleBar().getTitleTextButton().setTextSize(18);
		getAbTitleBar().getLogoView().setPadding(10, 0, 0, 0);
		getAbTitleBar().getLogoView().setOnTouchListener(new TouchDark());

		// 设置title高度
		ViewGroup.LayoutParams params = getAbTitleBar().getLayoutParams();
		// The title bar is set to 50 dp, converted to pixels for this device.
		params.height = AbViewUtil.dip2px(this, 50);
		getAbTitleBar().setLayoutParams(params);
		setEmptyTips("没有匹配的国家或地区");
		contentLayout.setBackgroundColor(getResources().getColor(R.color.bg_main_color));
		
	}
    
    void parseData(){
		try {
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			CountryParseHandler handler = new CountryParseHandler();
			InputStream in = getResources().openRawResource(R.raw.eccountry_wkq);
			// The finally block closes the resource stream even when parsing throws.
			try {
				parser.parse(in, handler);
			} finally {
				in.close();
			}
			// If any exception is caught, items is left unchanged, because only stack traces are
			// printed.
			items = handler.getCountries();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}    	
    }
    
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under the same "items" key that onCreate reads back.
		outState.putSerializable("items", (Serializable) items);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onItemClick(Object object) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The caller receives the code under "phoneHead" and the name1 value under "country", with
		// RESULT_OK.
		bundle.putString("phoneHead", ((CountryItemBean)object).getCode());
		bundle.putString("country", ((CountryItemBean)object).getName1());
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

}
