/*
 * Static helpers for time strings in yyyy-MM-dd HH:mm:ss: relative-age labels, elapsed-time digit
 * arrays, expiry checks, format conversion, and shifting times between the device zone and a fixed
 * GMT+8 zone. Each call builds its own SimpleDateFormat. Parse failures are printed rather than
 * rethrown, so the methods fall back to a zero difference, "not expired", the unshifted current
 * time, or the current time.
 */
package com.elvezo.byme.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class TimeOperator {

	/**
	 * Holds the device-to-GMT+8 offset in minutes. 100 means it has not been computed yet; the
	 * first TimeZoneOperate call computes it, and the value is then kept.
	 */
	private static int _offset = 100;

	/**
	 * 返回时间差的值
	 */
	public static String getTime(String end, String begin) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long when = 0;
		try {
			when = sdf.parse(end).getTime() - sdf.parse(begin).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int day, hour, miniute, second;
		// Splits the difference into whole days and the hours, minutes and seconds left over.
		// Example: 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second.
		day = (int) (when / 86400000L);
		hour = (int) (when / 3600000L - day * 24);
		miniute = (int) (when / 60000L - day * 24 * 60 - hour * 60);
		second = (int) (when / 1000L - day * 24 * 60 * 60 - hour * 60 * 60 - miniute * 60);

		// Only one unit is shown: seconds under a minute, minutes under an hour, hours under a
		// day, and days beyond that. A negative difference reads as one second ago.
		return when < 0 ? "1秒前" : when < 60 * 1000L ? second + "秒前"
				: when < 60 * 60 * 1000L ? miniute + "分前"
						: when < 24 * 60 * 60 * 1000L ? hour + "小时前"
								: day + "天前";
	}
	
	public static String getCurrentTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

	public static String getCurrentTime(String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date());
	}

	/**
	 * 返回日期差值的数组
	 * 
	 * @param end
	 *            格式为yyyy-MM-dd HH:mm:ss
	 */
	public static String[] getTimeForArray(String begin, String end) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long when = 0;
		String date[] = null;
		try {
			when = sdf.parse(end).getTime() - sdf.parse(begin).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A negative difference gives nine zeros. Otherwise days are padded to three digits and
		// the other units to two, so 1 d 2 h 3 min 4 s gives 001020304 before the split; more than
		// 999 days gives extra digits.
		if (when < 0) {
			date = "000000000".split("");
		} else {
			int day, hour, miniute, second;
			day = (int) (when / 86400000L);
			hour = (int) (when / 3600000L - day * 24);
			miniute = (int) (when / 60000L - day * 24 * 60 - hour * 60);
			second = (int) (when / 1000L - day * 24 * 60 * 60 - hour * 60 * 60 - miniute * 60);
			date = (changeThree(day) + change(hour) + change(miniute) + change(second)).split("");
		}
		return date;
	}
	
	/**
	 * 判断某个时间是否已经过期
	 * 时间的格式为：yyyy-MM-dd HH:mm:ss
	 * @param time
	 * @return true,已经过期，false未过期
	 */
	public static boolean isExpired(String time) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long when = 0;
		try {
			// A time equal to now, or one that fails to parse, counts as not expired.
			when = sdf.parse(time).getTime() - new Date().getTime();
			if(when<0){
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * 数字<10时，在其左边加0
	 */

	public static String change(int number) {
		// The sign is dropped, so -5 gives 05.
		number = Math.abs(number);
		return number < 10 ? ("0" + number) : "" + number;
	}

	//数字不足三位时，在其左边补0
	private static String changeThree(int number) {
		// Pads to three digits: 7 gives 007, 42 gives 042, and 1234 stays 1234.
		number = Math.abs(number);
		return number < 10 ? "00" + number : 
			number < 100 ? "0" + number : 
				number < 1000 ? "" + number :
					number < 10 ? "0" + number : "" + number;
	}
	
	/**
	 * 时区的格式化，从服务器端，到前面显示，减去时区差
	 * 
	 * @param time_stamp
	 */

	public static String TimeZoneOperate(String time_stamp, boolean fromsns) {
		Calendar calender = Calendar.getInstance();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		if (_offset == 100) {
			// --------- 设置Byme系统的时区----------// 其他时区，可以支持GMT，通过其英文表达
			TimeZone systemTZ = new SimpleTimeZone(28800000, "GMT+8");

			// -----系统获得的时区 -----//
			TimeZone userTZ = TimeZone.getDefault();
			if (userTZ == systemTZ || userTZ == null) {
				_offset = 0;
			} else {
				// Offsets are taken at the current time in whole minutes: a UTC+5:30 device
				// gives (8-5.5) h, which is 150 minutes. A UTC device gives 480, so fromsns turns
				// 12:00 into 04:00.
				long now = System.currentTimeMillis();
				int userTZoffset = userTZ.getOffset(now);
				int systemTZoffset = systemTZ.getOffset(now);

				_offset = (systemTZoffset - userTZoffset) / 60000;

			}
		}
		
		try {
			Date date = sdf.parse(time_stamp);

			calender.setTime(date);

			// fromsns subtracts the offset, which turns a GMT+8 server time into device time.
			// Otherwise the offset is added, which turns device time into GMT+8.
			if (fromsns) {
				calender.add(Calendar.MINUTE, -_offset);
			} else {
				calender.add(Calendar.MINUTE, _offset);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return sdf.format(calender.getTime());

	}
	/**
	 * 时间格式化，把时间由一种格式 转到另一种
	 * @param time
	 * @param sourceFormat
	 * @param targetFormat
	 */
	public static String timeFormat(String time,String sourceFormat,String targetFormat) {
		// A time that fails to parse is replaced by the current time, formatted with the target
		// pattern.
		SimpleDateFormat sdf=new SimpleDateFormat(targetFormat);
		SimpleDateFormat sdfsource = new SimpleDateFormat(sourceFormat);
		Date date = new Date();
		try {
			date = sdfsource.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sdf.format(date);
	}
}
