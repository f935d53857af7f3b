/*
 * Holds one user's health snapshot: identity fields, a bracelet block, heart rate, sugar and
 * pressure readings, and separate sleep and step records. Every top-level field is public and
 * mutable, with no accessors and no validation. Each nested type is a non-static inner class that
 * is Serializable in its own right. Sleep and Step store their values under names that differ from
 * their accessors, so the accessor names, not the field names, line up with the sample keys.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

public class UserHealthDataDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id : 6
	 * sequancenum : 1
	 * nickname :
	 * bracelet : {"braceletid":"100001","steps":[{"sumstep":100,"recordtime":1700004380},{"sumstep":200,"recordtime":1700006210},{"sumstep":300,"recordtime":1700008820},{"sumstep":400,"recordtime":1700017260}],"sleeptime":[{"avgts":85,"avgls":26,"recordtime":"2014-02-14","getuptime":"2014-02-14 07=13:13","insleeptime":"2014-02-14 06=13:13"},{"avgts":30,"avgls":75,"recordtime":"2014-02-13","getuptime":"2014-02-13 07=24:43","insleeptime":"2014-02-13 06=14:43"}]}
	 * heartrate : {"braceletid":"100001","heartrate":100,"minrate":70,"maxrate":120,"avghr":87.98,"recordtime":2223232323}
	 * sugars : {"sugar":8.2,"record_time":1294389140}
	 * pressures : {"high":120,"low":80,"record_time":1298973900}
	 * maxAndMinSugar : {"max":13.9,"min":3.9}
	 * maxAndMinPressure : {"mindiastolic":80,"maxdiastolic":120,"minsystolic":60,"maxsystolic":100,"record_time":1294389140}
	 * accountid : 100001222
	 * deviceid : asdasd
	 * record_time : 1418801559831
	 */
	public Sugars sugars;
	/**
	 * pressures and maxAndMinPressure share the PressureBean type; a single reading and a min/max
	 * range therefore use the same holder.
	 */
	public PressureBean pressures;
	public MaxAndMinSugarBean maxAndMinSugar;
	public PressureBean maxAndMinPressure;

	public int id;
	public int sequancenum;
	public String nickname;
	public Bracelet bracelet;
	public Hreatrate heartrate;
	public String accountid;
	public String deviceid;
	/**
	 * The record time is kept as a String here, unlike the long time fields in the nested types,
	 * and it is never parsed.
	 */
	public String record_time;
	/**
	 * Stays null unless something assigns it; the no-argument constructor creates none of the
	 * nested objects.
	 */
	public Sleep sleep;
	public Step step;

	public UserHealthDataDetailBean() {
	}

	/**
	 * Keeps the bracelet id and account id together with the steps and sleep data, which are held
	 * only as plain String fields. Structured per-record values live in the separate Step and
	 * Sleep types.
	 */
	public class Bracelet implements Serializable {
		/**
		 * braceletid : 100001
		 * steps : [{"sumstep":100,"recordtime":1700004380},{"sumstep":200,"recordtime":1700006210},{"sumstep":300,"recordtime":1700008820},{"sumstep":400,"recordtime":1700017260}]
		 * sleeptime : [{"avgts":85,"avgls":26,"recordtime":"2014-02-14","getuptime":"2014-02-14 07=13:13","insleeptime":"2014-02-14 06=13:13"},{"avgts":30,"avgls":75,"recordtime":"2014-02-13","getuptime":"2014-02-13 07=24:43","insleeptime":"2014-02-13 06=14:43"}]
		 */
		private static final long serialVersionUID = 1L;
		public String braceletid;
		public String steps;
		public String sleeptime;
		public String accountid;
	}

	/**
	 * All the counts are primitives, so any field that is not set reads as 0 rather than null.
	 */
	public class Hreatrate implements Serializable {
		/**
		 * braceletid : 100001
		 * heartrate : 100
		 * minrate : 70
		 * maxrate : 120
		 * avghr : 87.98
		 * recordtime : 2223232323
		 * lastHeart : 10
		 */
		private static final long serialVersionUID = 1L;
		public String braceletid;
		public int heartrate;
		public int minrate;
		public int maxrate;
		public long avghr;
		public long recordtime;
		public int lastHeart;
	}

	public class Sugars implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The sugar reading is a float, so fractional values such as 8.2 are kept.
		 */
		public float sugar;
		public long record_time;
	}

	/**
	 * Stores its data under different names than its accessors show: getAvgts/setAvgts use
	 * totalsleep, getAvgls/setAvgls use lightsleep, and getAvgds/setAvgds use deepsleep. For
	 * example, new Sleep(85, 26, t, up, in, 100) sets totalsleep 85, lightsleep 26 and deepsleep
	 * 100.
	 */
	public class Sleep implements Serializable {
		private static final long serialVersionUID = 1770504219L;
		/**
		 * avgts : 85
		 * avgls : 26
		 * recordtime : 1400010939
		 * getuptime : 2014-02-14 07=13:13
		 * insleeptime : 2014-02-14 06=13:13
		 * avgds : 100
		 */
		public String braceletid;
		private long totalsleep;
		private long lightsleep;
		private long recordtime;
		/**
		 * The get-up and fall-asleep times are kept as the raw strings received; nothing here
		 * parses or checks them.
		 */
		private String getuptime;
		private String insleeptime;
		private long deepsleep;

		public long getAvgts() {
			return totalsleep;
		}

		public void setAvgts(long avgts) {
			this.totalsleep = avgts;
		}

		public long getAvgls() {
			return lightsleep;
		}

		public void setAvgls(long avgls) {
			this.lightsleep = avgls;
		}

		public long getRecordtime() {
			return recordtime;
		}

		public void setRecordtime(long recordtime) {
			this.recordtime = recordtime;
		}

		public String getGetuptime() {
			return getuptime;
		}

		public void setGetuptime(String getuptime) {
			this.getuptime = getuptime;
		}

		public String getInsleeptime() {
			return insleeptime;
		}

		public void setInsleeptime(String insleeptime) {
			this.insleeptime = insleeptime;
		}

		public long getAvgds() {
			return deepsleep;
		}

		public void setAvgds(long avgds) {
			this.deepsleep = avgds;
		}

		public Sleep() {
		}

		/**
		 * Parameters are in the order total, light, record time, get-up, in-sleep, deep. Deep
		 * sleep comes last even though it sits next to light sleep in meaning.
		 */
		public Sleep(long avgts, long avgls, long recordtime, String getuptime,
				String insleeptime, long avgds) {
			super();
			this.totalsleep = avgts;
			this.lightsleep = avgls;
			this.recordtime = recordtime;
			this.getuptime = getuptime;
			this.insleeptime = insleeptime;
			this.deepsleep = avgds;
		}

		@Override
		public String toString() {
			// Prints each field under its accessor-style label and leaves out braceletid.
			return "Sleep [avgts = " + totalsleep + ", avgls = " + lightsleep + ", recordtime = "
					+ recordtime + ", getuptime = " + getuptime + ", insleeptime = " + insleeptime
					+ ", avgds = " + deepsleep + "]";
		}

	}

	/**
	 * Distance and calorie are stored as long and returned as double through
	 * getSumdistance/getSumcalorie. For example, setSumdistance(300) makes getSumdistance() return
	 * 300.0.
	 */
	public class Step implements Serializable {
		private static final long serialVersionUID = 1770504219L;
		/**
		 * sumstep : 400
		 * recordtime : 1400010939
		 * sumcalorie:20
		 * sumdistance:300
		 */
		public String braceletid;
		private long recordtime;
		private long calorie;
		private long distance;
		private long step;

		public double getSumdistance() {
			return distance;
		}

		public void setSumdistance(long sumdistance) {
			this.distance = sumdistance;
		}

		public double getSumcalorie() {
			return calorie;
		}

		public void setSumcalorie(long sumcalorie) {
			this.calorie = sumcalorie;
		}

		public long getRecordtime() {
			return recordtime;
		}

		public void setRecordtime(long recordtime) {
			this.recordtime = recordtime;
		}

		public long getSumstep() {
			return step;
		}

		public void setSumstep(long sumstep) {
			this.step = sumstep;
		}

		public Step() {
		}

		/**
		 * Sets only the time and step count; calorie and distance stay 0.
		 */
		public Step(long recordtime, long sumstep) {
			super();
			this.recordtime = recordtime;
			this.step = sumstep;
		}

		@Override
		public String toString() {
			// Prints only the time and step count; braceletid, calorie and distance are left out.
			return "Step [recordtime = " + recordtime + ", sumstep = " + step + "]";
		}

	}

}
