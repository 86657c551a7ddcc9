package com.bririvan.shopService.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Comment texts carry their images as {@code <img>key</img>} tags.
 */
public class ImgTool {

	/**
	 * The reluctant .*? stops at the first closing tag, so two tags give two keys. DOTALL lets a
	 * key span lines.
	 */
	private static final Pattern IMG = Pattern.compile("<img>(.*?)</img>", Pattern.DOTALL);

	/**
	 * The text without its img tags.
	 */
	public static String removeImg(String text) {
		return IMG.matcher(text).replaceAll("");
	}

	/**
	 * The keys inside the img tags, in order.
	 */
	public static List<String> loadImgUrl(String text) {
		List<String> urls = new ArrayList<String>();
		Matcher matcher = IMG.matcher(text);
		while (matcher.find()) {
			urls.add(matcher.group(1));
		}
		return urls;
	}
}
