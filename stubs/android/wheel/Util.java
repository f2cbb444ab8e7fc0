/*
 * Small working replacement for the region lists of the wheel picker: the provinces and their cities
 * come from the plain data file regions.txt beside this class (read from the class path once), one
 * province a line: "<code>|<province>|<city>,<city>,...".
 */
package android.wheel;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Util {
	private static final Map<Integer, String[]> cities = new LinkedHashMap<Integer, String[]>();
	private static final List<String> provinces = new ArrayList<String>();

	private static synchronized void load() {
		if (!provinces.isEmpty())
			return;
		InputStream in = Util.class.getResourceAsStream("regions.txt");
		if (in == null)
			throw new IllegalStateException("android/wheel/regions.txt is not on the class path");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				if (line.startsWith("#") || line.trim().length() == 0)
					continue;
				String[] parts = line.split("\\|");
				provinces.add(parts[1]);
				cities.put(Integer.valueOf(parts[0]), parts[2].split(","));
			}
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The provinces, in the order of their lines. */
	public static List<String> getCity(Context context) {
		load();
		return new ArrayList<String>(provinces);
	}

	/** The cities of the province with this code (none for an unknown code). */
	public static String[] getCityList(Context context, int code) {
		load();
		String[] list = cities.get(code);
		return list == null ? new String[0] : list.clone();
	}
}
