/*
 * Round-trips one entity through the cache database. The test builds a table structure,
 * initializes the singleton manager on it, and reads the table before anything is stored. It then
 * saves a filled Profile and reads it back. Profile gives the manager its field names and reads
 * and writes each field by name, which is how values reach and leave the columns.
 */
package com.fennoria.framework.cachedata;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheDataManagerTest {

	/** A caller's entity, as the library's callers write them. */
	public static class Profile implements CacheEntityDataListener {
		String userName = "";
		String city = "";

		public String[] getEntityFieldNames() {
			return new String[] { "userName", "city" };
		}

		public String getEntityFieldValue(String fieldName) {
			// Any name other than userName maps to city, so only the two names returned by
			// getEntityFieldNames are meaningful here.
			return "userName".equals(fieldName) ? userName : city;
		}

		public void SetEntityFieldValue(String fieldName, String fieldValue) {
			if ("userName".equals(fieldName)) userName = fieldValue; else city = fieldValue;
		}
	}

	@Test
	public void cachedEntityIsReadBackFromTheDatabase() {
		// Keys are the entity's field names and values are the column names. They sit under the
		// table key "profile", which every get and set below uses.
		HashMap<String, String> columns = new HashMap<String, String>();
		columns.put("userName", "user_name");
		columns.put("city", "city");
		HashMap<String, HashMap<String, String>> structure = new HashMap<String, HashMap<String, String>>();
		structure.put("profile", columns);
		CacheDataManager manager = CacheDataManager.instance();
		assertEquals(true, manager.Initialize("cache.db", structure, RuntimeEnvironment.getApplication()));

		// Before any save, the entity that comes back still has an empty userName.
		Profile first = (Profile) manager.getSingleCacheData("profile", Profile.class, new Profile());
		assertEquals("", first.userName);

		Profile saved = new Profile();
		saved.userName = "lin";
		saved.city = "杭州";
		assertEquals(true, manager.setSingleCacheData("profile", saved));

		// A second read with a fresh default Profile must now return the saved values, including
		// the non-ASCII city.
		Profile read = (Profile) manager.getSingleCacheData("profile", Profile.class, new Profile());
		assertEquals("lin", read.userName);
		assertEquals("杭州", read.city);
	}
}
