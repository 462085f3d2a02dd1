/*
 * Stateless helpers: a great-circle distance between two longitude/latitude points, a
 * Base64-alphabet character index, a repeating-key XOR on strings, and a recursive flattening of
 * org.json values into lists of single-entry HashMaps. The two JSON methods call each other and
 * append to a list the caller supplies.
 */
package com.fennoria.framework.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalculationUtils {

	/**
	 * Metres, so GetDistance returns metres.
	 */
	private static final double EARTH_RADIUS = 6378137.0;// 地球半径
	
	/**
	 * 根据经纬度算出2点之前的距离
	 * 
	 * @param longt1
	 * @param lat1
	 * @param longt2
	 * @param lat2
	 * @return
	 */
	public double GetDistance(double longt1, double lat1, double longt2,
			double lat2) {
		// Haversine formula: a and b are the latitude and longitude differences in radians, and
		// the central angle times the radius gives the arc length. Longitude comes first in each
		// argument pair.
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(longt1) - rad(longt2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimals, so 1234.56789 becomes 1234.5679.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}
	
	public int char2Index(char chr){

		// Gives the index in the standard Base64 alphabet: 'A' is 0, 'a' is 26, '0' is 52, '+' is
		// 62 and '/' is 63. Any other character, including '=', also gives 0.
		return (('A'<=chr&&chr<='Z')) ? chr-'A':
			(('a'<=chr&&chr<='z')) ? chr+26-'a':
			(('0'<=chr&&chr<='9')) ? chr+52-'0':
				(chr=='+') ? 62:
					(chr=='/') ? 63:0;
	}

	/**
	 * 将字符串的每个字符依次与key的所有字符异或
	 * @throws Exception 
	 */
	public   String nor(String key,String orgStr ) throws Exception
	{
		// A null or empty key or input throws instead of returning.
		if (key==null||key.length()==0)
			throw new Exception("\ufffd\ufffd\ufffd\u7edb\u60e7\ufffd\ufffdkey\u6d93\ufffd\ufffd\ufffd\u6212\u8d1f\u7ecc\ufffd");
		if (orgStr==null||orgStr.length()==0)
			throw new Exception("\ufffd\ufffd\ufffd\u7edb\u60e7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u6d93\ufffd\ufffd\ufffd\u6212\u8d1f\u7ecc\ufffd");

		
		char org;
		StringBuilder sb= new StringBuilder();
		for(int i=0;i<orgStr.length();i++)
		{
			org = orgStr.charAt(i);

			// XOR with each key character in turn equals one XOR with all of them combined. Key
			// "ab" gives 0x61^0x62 = 0x03, so every character is XORed with 3, and calling again
			// with the same key restores the input.
			for (int j=0;j<key.length();j++)
			{
				org = (char)(org^key.charAt(j));
			}
			sb.append(org);
		}

		return sb.toString() ;
	}
	
	
	/**
	 * json对象转list<stirng,object>
	 * 
	 * @param jo
	 * @param rstList
	 */
	public  void JsonObject2HashMap(JSONObject jo,List<HashMap<String, Object>> rstList){


		Iterator<?> keys = jo.keys();  

		while( keys.hasNext() ){


			// A JSONException is printed and only skips the current key.
			try {
				String key1 =  (String) keys.next();


				// Each key adds one single-entry map to rstList. A nested object maps to its own
				// flattened list, an array maps to the list built by JsonArray2HashMap, and any
				// other value maps to itself.
				if (jo.get(key1) instanceof JSONObject) {
					List<HashMap<String, Object>> rstList1 = new ArrayList<HashMap<String, Object>>();
					JsonObject2HashMap((JSONObject) jo.get(key1),rstList1);
					
						HashMap<String, Object> hs = new HashMap<String, Object>();
						hs.put(key1, rstList1);
						
						rstList.add(hs);
					
				}else if (jo.get(key1) instanceof JSONArray) {
					List<HashMap<String, Object>> rstList1 = new ArrayList<HashMap<String, Object>>();
					JsonArray2HashMap((JSONArray)jo.get(key1),rstList1);
					json2HashMap(key1,rstList1,rstList);

				}else{
					json2HashMap(key1, jo.get(key1),rstList);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}  
	}

	/**
	 * json数组转list<string,object>
	 * 
	 * @param joArr
	 * @param rstList
	 */
	public  void JsonArray2HashMap(JSONArray joArr,List<HashMap<String, Object>> rstList){


		for (int i = 0;i<joArr.length();i++) {
			try {
				// Object elements are added as maps keyed by their index as a string, and nested
				// arrays are flattened straight into the same rstList; other elements add nothing.
				if (joArr.get(i)  instanceof JSONObject) {
					List<HashMap<String, Object>> rstList3 = new ArrayList<HashMap<String, Object>>();
					JsonObject2HashMap((JSONObject) joArr.get(i),rstList3);
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put(i + "", rstList3);
					rstList.add(hashMap);
				}else if (joArr.get(i) instanceof JSONArray) {
					JsonArray2HashMap((JSONArray) joArr.get(i),rstList);
				}
				

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 键值对转换为list<stirng,object>
	 * 
	 * @param key
	 * @param value
	 * @param rstList
	 */
	public void json2HashMap(String key,Object value,List<HashMap<String, Object>> rstList){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		rstList.add(map);
	}


}
