/*
 * Orders LocalMediaItem objects by an episode number read from each title, so
 * MediaFolder.sortFiles puts episodes in numeric order.
 */
package com.mi.dlabs.vr.commonbiz.localmedia;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class EpisodeComparator implements Comparator {
	EpisodeComparator(MediaFolder mediaFolder) {
	}

	/**
	 * Takes the first digit run framed by the pattern's two fixed characters and strips one
	 * character from each end; no match, or too many digits for an int, gives 0.
	 */
	private static int extractEpisodeNumber(String paramString) {
		Matcher localMatcher = Pattern.compile("\\u7b2c[0-9]+\\u96c6").matcher(paramString);
		int i;
		if (localMatcher.find()) {
			String str = localMatcher.group();
			try {
				i = Integer.valueOf(str.substring(1, str.length() - 1)).intValue();
				return i;
			} catch (Exception localException) {
			}
		}
		i = 0;
		return i;
	}

	@Override
	public final int compare(Object paramObject1, Object paramObject2) {
		return extractEpisodeNumber(((LocalMediaItem) paramObject1).title)
				- extractEpisodeNumber(((LocalMediaItem) paramObject2).title);
	}
}
