package com.fendatro.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnotra.activity.country.CountryItemBean;
import com.fendatro.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class CountryParseHandlerTest {

	/** The shipped list, parsed as the login screen does: every entry has a dialling code and both names; the first for a code names it. */
	@Test
	public void shippedList() throws Exception {
		CountryParseHandler handler = new CountryParseHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.eccountry_wkq), handler);
		List<CountryItemBean> list = handler.getCountries();
		assertTrue(list.size() > 50);
		for (CountryItemBean c : list) {
			assertTrue(c.getCode(), c.getCode().matches("\\d+") && !c.getName1().isEmpty() && !c.getName2().isEmpty());
		}
		assertEquals("中国", list.get(0).getName1());
		assertEquals("86", list.get(0).getCode());
		assertEquals("United States", list.stream().filter(c -> "1".equals(c.getCode())).findFirst().get().getName2());
	}
}
