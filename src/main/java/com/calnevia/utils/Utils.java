package com.calnevia.utils;

import com.calnevia.MainActivity;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

public class Utils {

	/**
	 * Reads the remote named name from the asset codes/name, spaces written as underscores. The
	 * file holds {"name": {"key": "code", ...}}.
	 */
	public static JSONObject getJSONObjectFromFile(String name) throws Exception {
		InputStream in = MainActivity.getContext().getAssets().open("codes/" + name.replace(" ", "_"));
		try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return new JSONObject(s.next());
		}
	}

	/**
	 * Converts a Pronto learned code ("0000 006D 0022 0002 0155 ...") to "frequency,count,...":
	 * the frequency in Hz from the second word, then each burst count after the four-word header,
	 * in carrier cycles.
	 */
	public static String convertProntoHexStringToIntString(String code) {
		String[] words = code.trim().split("\\s+");
		StringBuilder out = new StringBuilder();
		out.append((int) (1000000 / (Integer.parseInt(words[1], 16) * 0.241246)));
		for (int i = 4; i < words.length; i++) {
			out.append(',').append(Integer.parseInt(words[i], 16));
		}
		return out.toString();
	}
}
