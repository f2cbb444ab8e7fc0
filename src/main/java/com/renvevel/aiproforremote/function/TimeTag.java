/*
 * Formats epoch-millisecond timestamps and durations into display strings: fixed patterns through
 * SimpleDateFormat, relative "ago" labels in Chinese, HH:mm:ss clocks, Chinese month names, and a
 * minute-based elapsed time between two timestamps. The Long overloads of dateFomart turn the
 * value into a decimal string and reuse the String overload. dateDuration builds its result
 * through decimalFormat and formatTranslate. All methods are static and keep no state.
 */
package com.renvevel.aiproforremote.function;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTag {
	public static final String DEFAULT_PATTEN = "yyyy-MM-dd HH:mm:ss";
	public static final String TIME_PATTEN = "HH:mm:ss";

	/*
	 * 将时间戳转换为时间
	 */
	public static String dateFomart(String time, String patten) {
		// A new SimpleDateFormat is made on each call, using the default time zone and locale; a
		// non-numeric time throws NumberFormatException.
		SimpleDateFormat sdf = new SimpleDateFormat(patten);
		Date date = new Date(Long.parseLong(time));
		String formatDate = sdf.format(date);
		return formatDate;
	}

	public static String getIntervalTime(long time) {
		String intervalTime;
		Date date = new Date();
		// Elapsed milliseconds since time; a future time gives a negative value and falls through
		// to 刚刚. Example: a time 2 h 30 min ago yields 2小时前, because each branch keeps only whole
		// units of the largest unit reached.
		long commentTime = date.getTime() - time;

		// 毫秒数: 分钟, 小时, 天
		final long ONE_MINUTE = 60 * 1000;
		final long ONE_HOUR = 60 * ONE_MINUTE;
		final long ONE_DAY = 24L * ONE_HOUR;

		if (commentTime >= ONE_DAY) {
			intervalTime = ((int) (commentTime / ONE_DAY)) + "天前";
		} else if (commentTime >= ONE_HOUR) {
			intervalTime = ((int) commentTime / ONE_HOUR) + "小时前";
		} else if (commentTime >= ONE_MINUTE) {
			intervalTime = ((int) commentTime / ONE_MINUTE) + "分钟前";
		} else {
			intervalTime = "刚刚";
		}
		return intervalTime;
	}

	public static String dateFomart(Long time) {
		return dateFomart(time + "", DEFAULT_PATTEN);
	}

	public static String dateFomart(Long time, String patten) {
		return dateFomart(time + "", patten);
	}

	/**
	 * time format HH:mm:ss
	 */
	public static String timeFormat(Long time) {
		// Example: 3725000 ms gives 3725 s, formatted as 01:02:05; hours are not wrapped at 24.
		int realtime = (int) (time / 1000);
		return String.format("%02d:%02d:%02d", realtime / 3600, realtime % 3600 / 60, realtime % 3600 % 60);
	}

	public static String transChineseDate(String month) {
		int temp = Integer.parseInt(month);
		String trans = "";
		// Values outside 1 to 12 leave trans as an empty string.
		switch (temp) {
		case 1:
			trans = "一月";
			break;
		case 2:
			trans = "二月";
			break;
		case 3:
			trans = "三月";
			break;
		case 4:
			trans = "四月";
			break;
		case 5:
			trans = "五月";
			break;
		case 6:
			trans = "六月";
			break;
		case 7:
			trans = "七月";
			break;
		case 8:
			trans = "八月";
			break;
		case 9:
			trans = "九月";
			break;
		case 10:
			trans = "十月";
			break;
		case 11:
			trans = "十一月";
			break;
		case 12:
			trans = "十二月";
			break;
		}
		return trans;
	}
	public static String dateDuration(String startTime, String endTime){
		Long distance= Long.parseLong(endTime) - Long.parseLong(startTime);
		// Elapsed time in minutes, which decimalFormat rounds to one decimal. The digit after the
		// separator is tenths of a minute, so multiplying it by 6 gives seconds. Example: 90500 ms
		// is 1.508 minutes, formatted as 1.5, giving m = 1 and 5 × 6 = 30 seconds, so the result
		// is 00:01:30.
		String dis=(float) (distance*1.0/1000.0/60.0)+"";
		String disStr=decimalFormat(dis);;
		// decimalFormat uses the default locale, so the separator is looked up the same way rather
		// than assumed to be a dot.
		int index = disStr.indexOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
		String hour ="00:";
		int m=Integer.parseInt(disStr.substring(0, index));
		String min ="";
		if(m>=60){
			int h=Math.round(m/60);
			hour=formatTranslate(h);
			int tmp=m%60;
			min=formatTranslate(tmp);
		}else{
			min=formatTranslate(m);
		}
		String sec=formatTranslate(Integer.parseInt(disStr.substring(index + 1))*6);
		// The trailing colon that formatTranslate appends is cut from the seconds part only.
		String time =hour+min+sec.substring(0,sec.lastIndexOf(":"));
		return time;
	}
	public static String decimalFormat(String dis){
		DecimalFormat decimalFormat=new DecimalFormat("0.0");//保留1位小数,不足以0补足.
		String disStr=decimalFormat.format(Double.parseDouble(dis));//format 返回的是字符串
		return disStr;
	}
	
	private static String formatTranslate(int t){
		String time="";
		// Only 1 to 9 get a leading zero; 0 and values of 10 or more are written as they are, each
		// followed by a colon.
		if(t>0&&t<10){
			time="0"+t+":";
		}else{
			time=t+":";
		}
		return time;
	}

}
