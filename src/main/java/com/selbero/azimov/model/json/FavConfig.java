/*
 * Lazily builds one shared FavConfig from the favorite-tab JSON array returned by
 * CONFIG.favTabs(). Before TabConfig parses the tabs, any tab without a style is given the fav
 * style. getInstance caches the result until clearInstance drops it, and the next call then reads
 * the configuration again.
 */
package com.selbero.azimov.model.json;

import com.pritelor.config.CONFIG;
import com.selbero.azimov.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavConfig extends TabConfig {

	private static final String STYLE = "style";
	private static final String TAG = FavConfig.class.getName();
	
	public static final String MEETING_STYLE = "meeting";
	public static final String FRIEND_STYLE = "friend";
	public static final String NOTE_STYLE = "note";
	public static final String FAV_STYLE = "fav";
	
	private static FavConfig mInstance;

	private FavConfig(JSONArray json){
		super(json);
	}
	
	public static FavConfig getInstance(){
		if (mInstance == null){
			JSONArray json = CONFIG.favTabs();
			// Runs before the null check and returns at once on null.
			addBackSupport(json);
			// A missing configuration is replaced by a single placeholder tab.
			if(json == null){
				try{
					json = new JSONArray("[{\"tab_name\":\"Json is wrong\",\"type\":\"\",\"sql_table\":\"\",\"style\": \"fav\"}]"); //need to manually enter a json element for the ArrayList to be correct
				}catch(JSONException e){
					Log.e(TAG, "getInstance", e);
				}
			}
			mInstance = new FavConfig(json);
		}
		return mInstance;
	}
	
	public boolean isTypeFavoritable(String type){
		for (FavTab tab : mTabList) {
			for (String checkType : tab.getTypes()) {
				// Type names match case-insensitively, but only tabs of fav or meeting style make
				// a type favoritable.
				if(checkType.equalsIgnoreCase(type)
						&& (FAV_STYLE.equals(tab.getStyle()) || MEETING_STYLE.equals(tab.getStyle()))){
					return true;
				}
			}
		}
		return false;
	}
	
	private static void addBackSupport(JSONArray json){
		if (json == null) {
			return;
		}
		for(int i=0; i< json.length(); i++){
			try{
				JSONObject object = json.getJSONObject(i);
				 if(!object.has(STYLE)){
					 object.put(STYLE, FAV_STYLE); 
				 }
			} catch (JSONException e) {
				Log.e(TAG, "addBackSupport", e);
			}
		}
	}
	
	public static void clearInstance() {
		mInstance = null;
	}

}
