/*
 * Plain stand-in for MoboPlayer's subtitle reader: it reads no subtitle track out of a video. A
 * video's subtitles are an SRT file beside it, with the same name and the extension ".srt"; one
 * file is open at a time, and getSubtitleByTime_2 gives the text shown at a time ("" for none).
 * RemoteManager reads GPS from such text as "<anything>/E<deg> <min> <sec>/N<deg> <min> <sec>".
 */
package com.talrolio.moboplayer.android.nil.codec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubtitleJni {
	private static final SubtitleJni instance = new SubtitleJni();
	private static final Pattern TIMES = Pattern.compile(
			"(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

	/** The open file's cues: start ms, end ms, text. */
	private final List<Object[]> cues = new ArrayList<Object[]>();

	public static SubtitleJni getInstance() {
		return instance;
	}

	private static File srtOf(String videoPath) {
		int dot = videoPath.lastIndexOf('.');
		return new File((dot > videoPath.lastIndexOf('/') ? videoPath.substring(0, dot) : videoPath) + ".srt");
	}

	/** 1 when the video has subtitles, 0 when not. */
	public synchronized int isSubtitleExits(String videoPath) {
		return srtOf(videoPath).isFile() ? 1 : 0;
	}

	/** Opens the video's subtitles: 0, or -1 when they cannot be read. The type is not used. */
	public synchronized int openSubtitleFile_2(String videoPath, int type) {
		cues.clear();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(srtOf(videoPath)), "UTF-8"));
			try {
				Object[] cue = null;
				for (String line; (line = in.readLine()) != null;) {
					Matcher m = TIMES.matcher(line);
					if (m.find()) {
						cue = new Object[] { ms(m, 1), ms(m, 5), "" };
						cues.add(cue);
					} else if (cue != null && line.trim().length() > 0) {
						cue[2] = ((String) cue[2]).length() == 0 ? line : cue[2] + "\n" + line;
					} else {
						cue = null;
					}
				}
			} finally {
				in.close();
			}
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	private static long ms(Matcher m, int group) {
		return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
				+ Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
	}

	public synchronized String getSubtitleByTime_2(int timeMs) {
		for (Object[] cue : cues)
			if ((Long) cue[0] <= timeMs && timeMs < (Long) cue[1])
				return (String) cue[2];
		return "";
	}

	public synchronized void closeSubtitle_2() {
		cues.clear();
	}
}
