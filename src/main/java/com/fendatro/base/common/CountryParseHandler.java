/*
 * SAX handler that collects one CountryItemBean per country element, in document order, with its
 * code and two names.
 */
package com.fendatro.base.common;

import com.dalnotra.activity.country.CountryItemBean;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析国家区号列表 R.raw.eccountry_wkq：&lt;country code="86" name1="中国" name2="China" /&gt;
 */
public class CountryParseHandler extends DefaultHandler {
	private ArrayList<CountryItemBean> countries = new ArrayList<CountryItemBean>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Parsers that are not namespace-aware leave localName empty and fill qName, so both names
		// are checked.
		if ("country".equals(localName) || "country".equals(qName)) {
			CountryItemBean item = new CountryItemBean();
			// Attributes.getValue returns null for a missing attribute, so such fields stay null.
			item.setCode(attributes.getValue("code"));
			item.setName1(attributes.getValue("name1"));
			item.setName2(attributes.getValue("name2"));
			countries.add(item);
		}
	}

	public List<CountryItemBean> getCountries() {
		// Returns the live list; duplicate entries are kept.
		return countries;
	}
}
