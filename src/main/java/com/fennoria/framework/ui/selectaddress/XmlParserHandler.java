/*
 * SAX handler that builds the province, city and county tree in document order. Each start tag
 * creates a node and attaches it to the most recent parent of the level above. Tags of any other
 * name, such as root, are ignored. getDataList returns the accumulated provinces once parsing
 * ends.
 */
package com.fennoria.framework.ui.selectaddress;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析province_data.xml：
 * &lt;root&gt;&lt;province id= name=&gt;&lt;city id= name=&gt;&lt;district id= name= zipcode=/&gt;...
 */
public class XmlParserHandler extends DefaultHandler {
	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	/**
	 * These hold the current parents. A city must come after some province, and a district after
	 * some city, or the add below hits a null parent.
	 */
	private ProvinceModel province;
	private CityModel city;

	public List<ProvinceModel> getDataList() {
		return provinceList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.equals("province")) {
			// The id must be a decimal integer: Long.parseLong throws on a missing or non-numeric
			// id, which stops the parse.
			province = new ProvinceModel(Long.parseLong(attributes.getValue("id")), attributes.getValue("name"));
			provinceList.add(province);
		} else if (qName.equals("city")) {
			city = new CityModel(Long.parseLong(attributes.getValue("id")), attributes.getValue("name"));
			province.getCityList().add(city);
		} else if (qName.equals("district")) {
			RegionModel region = new RegionModel(attributes.getValue("name"), attributes.getValue("zipcode"));
			region.setId(Long.parseLong(attributes.getValue("id")));
			city.getRegionList().add(region);
		}
	}
}
