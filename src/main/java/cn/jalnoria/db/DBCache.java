/*
 * Holds one lazily built instance that parses the asset once into a list kept in file order and an
 * index by location_id. getLocations filters that list by level, and getLocation looks up the
 * index.
 */
package cn.jalnoria.db;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.model.Location;
import cn.jalnoria.utils.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The province/city/area tree for the address picker, read once from assets/locations.json.
 */
public class DBCache {

	private static final String FILE = "locations.json";
	/**
	 * Created on the first getInstance under the class lock and kept even when loading failed, so
	 * a bad file is not read again.
	 */
	private static DBCache sInstance;

	private final List<Location> mLocations = new ArrayList<Location>();
	private final Map<Integer, Location> mById = new HashMap<Integer, Location>();

	public static synchronized DBCache getInstance() {
		if (sInstance == null) {
			sInstance = new DBCache();
		}
		return sInstance;
	}

	private DBCache() {
		Reader reader = null;
		try {
			reader = new InputStreamReader(JalnoriaApplication.getContext().getAssets().open(FILE), "UTF-8");
			List<Location> list = new Gson().fromJson(reader, new TypeToken<List<Location>>() {
			}.getType());
			if (list != null) {
				for (Location l : list) {
					mLocations.add(l);
					// A repeated location_id keeps both entries in the list, but the index keeps
					// only the later one.
					mById.put(l.location_id, l);
				}
			}
		} catch (Exception e) {
			// A parse error leaves both collections empty, and getLocations then returns empty
			// lists; entries added before a later failure stay.
			Logger.error("DBCache", "cannot read " + FILE + ": " + e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/** Locations of one level (0 province, 1 city, 2 area), in file order; a new list each call. */
	public List<Location> getLocations(int level) {
		List<Location> list = new ArrayList<Location>();
		for (Location l : mLocations) {
			if (l.level == level) {
				list.add(l);
			}
		}
		return list;
	}

	/** Null when the id is unknown. */
	public Location getLocation(int id) {
		return mById.get(id);
	}
}
