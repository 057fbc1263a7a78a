package com.selbero.azimov.model.json;

import com.selbero.azimov.util.ArrayUtil;
import com.selbero.azimov.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a JSON array of tab definitions into FavTab objects, kept in array order.
 */
public class TabConfig {
	private static final String TAG = TabConfig.class.getName();

	public static final String JSON_TYPE = "type";
	public static final String JSON_TABLE = "sql_table";
	public static final String JSON_TAB_NAME = "tab_name";
	public static final String JSON_MAX_DEGREE = "max_degree";
	public static final String JSON_FORCE_LOGIN = "force_login";
	public static final String JSON_EMPTY_TITLE = "empty_view_title";
	public static final String JSON_EMPTY_SUBTITLE = "empty_view_subtitle";

	public static final String JSON_SPLIT_CHAR = ",";
	private static final String JSON_STYLE = "style";

	protected List<FavTab> mTabList = new ArrayList<FavTab>();

	public TabConfig(JSONArray json) {
		for (int i = 0; i < json.length(); i++) {
			try {
				// An entry that is not an object or has no tab_name is logged and skipped. The
				// remaining entries are still parsed.
				JSONObject object = json.getJSONObject(i);

				String name = object.getString(JSON_TAB_NAME);

				// A missing sql_table gives "", so getTable is never null. A missing max_degree
				// gives 0, and a missing force_login gives false.
				String table = object.optString(JSON_TABLE);

				String[] types;
				if (object.has(JSON_TYPE)) {
					final String type = object.getString(JSON_TYPE);
					// Spaces are removed before splitting, so "a, b" becomes ["a", "b"]. An empty
					// type string becomes [""], not an empty array.
					types = type.replaceAll(" ", "").split(JSON_SPLIT_CHAR);// split
																			// on
																			// comma
				} else {
					types = new String[] {};
				}

				String style = object.optString(JSON_STYLE);

				int maxDegree = object.optInt(JSON_MAX_DEGREE);

				boolean forceLogin = object.optBoolean(JSON_FORCE_LOGIN);

				// getString is used instead of optString so that an absent title stays null rather
				// than becoming "".
				String emptyTitle = null;
				try {
					emptyTitle = object.getString(JSON_EMPTY_TITLE);
				} catch (JSONException e) {
					// JSON parse failed so this is null
				}

				String emptySubtitle = null;
				try {
					emptySubtitle = object.getString(JSON_EMPTY_SUBTITLE);
				} catch (JSONException e) {
					// JSON parse failed so this is null
				}

				mTabList.add(new FavTab(types, table, name, style, maxDegree,
						forceLogin, emptyTitle, emptySubtitle));
			} catch (JSONException e) {
				Log.d(TAG, "TabConfig", e);
			}
		}
	}

	public boolean isTypeInList(String type) {
		for (FavTab tab : mTabList) {
			for (String checkType : tab.getTypes()) {
				if (checkType.equalsIgnoreCase(type)) {
					return true;
				}
			}
		}
		return false;
	}

	public String getTabNameForTableName(String table) {
		for (FavTab tab : mTabList) {
			// This match is case-sensitive, while isTableInList ignores case. The method returns
			// "" when no tab matches.
			if (tab.getTable().equals(table)) {
				return tab.getTabName();
			}
		}
		return "";
	}

	public boolean isTableInList(String table) {
		for (FavTab tab : mTabList) {
			if (tab.getTable().equalsIgnoreCase(table)) {
				return true;
			}
		}
		return false;
	}

	public List<FavTab> getTabList() {
		return mTabList;
	}

	public int getNumOfTabs() {
		return mTabList.size();
	}

	/**
	 * 
	 * @param types
	 * @return if the types is null, it will return all. else it will return
	 *         tabs that have all the types in it.
	 */
	public int getNumOfTabs(String[] types) {
		if (types != null) {
			int num = 0;
			for (FavTab tab : mTabList) {
				if (ArrayUtil.containsAllElements(types, tab.getTypes())) {
					num++;
				}
			}
			return num;
		} else {
			return mTabList.size();
		}
	}

	public String[] getTabNames() {
		String[] names = new String[mTabList.size()];
		for (int i = 0; i < mTabList.size(); i++) {
			names[i] = mTabList.get(i).getTabName();
		}
		return names;
	}

	/**
	 * 
	 * @param types
	 * @return names of the tabs. if types is null, it will return all. else it
	 *         will return tabs that have all the types in it.
	 */
	public String[] getTabNames(String[] types) {
		String[] names = new String[getNumOfTabs(types)];
		int counter = 0;
		for (FavTab tab : mTabList) {
			if (ArrayUtil.containsAllElements(types, tab.getTypes())) {
				names[counter] = tab.getTabName();
				counter++;
			}
		}
		return names;
	}

	public String getTabNameAt(int index) {
		return getTabNames()[index];
	}

	/**
	 * 
	 * @param index
	 * @param types
	 * @return name of the tab at the given position among the tabs that have
	 *         all the types; if types is null, the position in the whole list.
	 */
	public String getTabNameAt(int index, String[] types) {
		if (types != null) {
			int counter = 0;
			for (FavTab tab : mTabList) {
				if (ArrayUtil.containsAllElements(types, tab.getTypes())) {
					if (counter == index) {
						break;
					}
					counter++;
				}
			}
			// Throws ArrayIndexOutOfBoundsException when index is not below the number of matching
			// tabs.
			return getTabNames(types)[counter];
		} else {
			return getTabNames()[index];
		}
	}

	
	public FavTab getTabAt(int index) {
		return mTabList.get(index);
	}

	/**
	 * 
	 * @param index
	 * @param types
	 * @return the tab at the given position among the tabs that have all the
	 *         types; if types is null, the position in the whole list.
	 */
	public FavTab getTabAt(int index, String[] types) {
		if (types != null) {
			int counter = 0;
			for (FavTab tab : mTabList) {
				if (ArrayUtil.containsAllElements(types, tab.getTypes())) {
					if (counter == index) {
						return tab;
					}
					counter++;
				}
			}
		}
		// Reached when types is null or fewer than index + 1 tabs match. The index is then taken
		// as a position in the whole list.
		return mTabList.get(index);

	}

	public int getTabPosition(String tabName) {
		for (int i = 0; i < mTabList.size(); i++) {
			// The name match ignores case. Returns -1 when no tab has the name.
			if (mTabList.get(i).getTabName().equalsIgnoreCase(tabName)) {
				return i;
			}
		}
		return -1;
	}

	public static class FavTab {
		private String[] mTypes;
		private String mTable;
		private String mTabName;
		private final String mStyle;
		private final int mMaxDegree;
		private final boolean mIsForceLogin;
		private final String mEmptyTitle;
		private final String mEmptySubtitle;

		public FavTab(String[] types, String table, String name, String style,
				int maxDegree, boolean isForceLogin, String emptyTitle,
				String emptySubTitle) {
			super();
			mTypes = types;
			mTable = table;
			mTabName = name;
			mStyle = style;
			mMaxDegree = maxDegree;
			mIsForceLogin = isForceLogin;
			mEmptyTitle = emptyTitle;
			mEmptySubtitle = emptySubTitle;
		}

		public String[] getTypes() {
			// Returns the array the tab holds, so changes to it change the tab.
			return mTypes;
		}

		public void setTypes(String[] types) {
			mTypes = types;
		}

		public String getTable() {
			return mTable;
		}

		public void setTable(String table) {
			mTable = table;
		}

		public String getTabName() {
			return mTabName;
		}

		public void setTabName(String tabName) {
			mTabName = tabName;
		}

		public String getStyle() {
			return mStyle;
		}

		public int getMaxDegree() {
			return mMaxDegree;
		}

		public boolean isForceLogin() {
			return mIsForceLogin;
		}

		public String getEmptyTitle() {
			return mEmptyTitle;
		}

		public String getEmptySubtitle() {
			return mEmptySubtitle;
		}

	}
}
