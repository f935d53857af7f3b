/*
 * Holds one bracelet's summary for a user: identity (nickname, bracelet id, account id), daily
 * totals, nested heart-rate, sleep and step records, and public pressure and sugar summaries. The
 * nested classes are plain Serializable holders reached through getStep, getHreatrate and
 * getSleep. The top-level steps and sleeptime fields are separate from Step.sumstep, and nothing
 * here copies one into the other.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

public class Breacelets implements Serializable
{

	/**
	 * The outer class and all three nested classes share this serialVersionUID value; changing it
	 * breaks reading previously serialized data.
	 */
	private static final long serialVersionUID = 1770504219L;

	private Step step;
	private Hreatrate hreatrate;
	private String nickname;
	private String braceletid;
	private Sleep sleep;
	private long steps;
	private long sleeptime;
	/**
	 * Public and not set by either constructor, as are the three summary fields below, so they
	 * stay null until assigned directly.
	 */
	public String accountid;
	public PressureBean maxAndMinPressure;//压力最大值，最小值
	public PressureAndSugarBean pressureAndSugar;//压力和血糖当前值
	public MaxAndMinSugarBean maxAndMinSugar;//血糖最大值，最小值

	public Step getStep() {
		return step;
	}

	public void setStep(Step step) {
		this.step = step;
	}

	public Hreatrate getHreatrate() {
		return hreatrate;
	}

	public void setHreatrate(Hreatrate hreatrate) {
		this.hreatrate = hreatrate;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getBraceletid() {
		return braceletid;
	}

	public void setBraceletid(String braceletid) {
		this.braceletid = braceletid;
	}

	public Sleep getSleep() {
		return sleep;
	}

	public void setSleep(Sleep sleep) {
		this.sleep = sleep;
	}

	public long getSteps() {
		return steps;
	}

	public void setSteps(long steps) {
		this.steps = steps;
	}

	public long getSleeptime() {
		return sleeptime;
	}

	public void setSleeptime(long sleeptime) {
		this.sleeptime = sleeptime;
	}

	public Breacelets(){}

	/**
	 * Copies the seven arguments as given, without null checks, so a null nested record stays null
	 * and its getter returns null.
	 */
	public Breacelets(Step step, Hreatrate hreatrate, String nickname, String braceletid, Sleep sleep, long steps, long sleeptime) {
		this.step = step;
		this.hreatrate = hreatrate;
		this.nickname = nickname;
		this.braceletid = braceletid;
		this.sleep = sleep;
		this.steps = steps;
		this.sleeptime = sleeptime;
	}

	@Override
	public String toString() {
		// Includes the nested records through their own toString methods, but leaves out accountid
		// and the three public summary fields.
		return "Breacelets [step = " + step + ", hreatrate = " + hreatrate + ", nickname = " + nickname + ", braceletid = " + braceletid + ", sleep = " + sleep + ", steps = " + steps + ", sleeptime = " + sleeptime + "]";
	}

	/**
	 * A non-static inner class, like Sleep and Step, so its instances are created from a
	 * Breacelets object, and serializing one also writes that enclosing object.
	 */
	public class Hreatrate implements Serializable
	{
		private static final long serialVersionUID = 1770504219L;

		/**
		 * An int, unlike the long min, average and max values. The four-argument constructor does
		 * not set it, so it stays 0 there.
		 */
		private int lastHeart;
		private String recordtime;
		private long minhr;
		private long avghr;
		private long maxhr;

		public int getLastHeart() {
			return lastHeart;
		}

		public void setLastHeart(int lastHeart) {
			this.lastHeart = lastHeart;
		}

		public String getRecordtime() {
			return recordtime;
		}

		public void setRecordtime(String recordtime) {
			this.recordtime = recordtime;
		}

		public long getMinhr() {
			return minhr;
		}

		public void setMinhr(long minhr) {
			this.minhr = minhr;
		}

		public long getAvghr() {
			return avghr;
		}

		public void setAvghr(long avghr) {
			this.avghr = avghr;
		}

		public long getMaxhr() {
			return maxhr;
		}

		public void setMaxhr(long maxhr) {
			this.maxhr = maxhr;
		}

		public Hreatrate(){}

		public Hreatrate(String recordtime, long minhr, long avghr, long maxhr) {
			this.recordtime = recordtime;
			this.minhr = minhr;
			this.avghr = avghr;
			this.maxhr = maxhr;
		}

		@Override
		public String toString() {
			// Leaves lastHeart out of the printed fields.
			return "Hreatrate [recordtime = " + recordtime + ", minhr = " + minhr + ", avghr = " + avghr + ", maxhr = " + maxhr + "]";
		}

	}

	public class Sleep implements Serializable
	{
		private static final long serialVersionUID = 1770504219L;

		/**
		 * The sleep values use boxed Long so they can be null; unboxing a null one into a long
		 * throws NullPointerException.
		 */
		private Long avgts;
		private Long avgls;
		/**
		 * Times are kept as strings, and no format is enforced here.
		 */
		private String recordtime;
		private String getuptime;
		private String insleeptime;
		private Long avgds;

		public Long getAvgts() {
			return avgts;
		}

		public void setAvgts(Long avgts) {
			this.avgts = avgts;
		}

		public Long getAvgls() {
			return avgls;
		}

		public void setAvgls(Long avgls) {
			this.avgls = avgls;
		}

		public String getRecordtime() {
			return recordtime;
		}

		public void setRecordtime(String recordtime) {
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

		public Long getAvgds() {
			return avgds;
		}

		public void setAvgds(Long avgds) {
			this.avgds = avgds;
		}

		public Sleep(){}

		public Sleep(Long avgts, Long avgls, String recordtime, String getuptime, String insleeptime, Long avgds) {
			this.avgts = avgts;
			this.avgls = avgls;
			this.recordtime = recordtime;
			this.getuptime = getuptime;
			this.insleeptime = insleeptime;
			this.avgds = avgds;
		}

		@Override
		public String toString() {
			return "Sleep [avgts = " + avgts + ", avgls = " + avgls + ", recordtime = " + recordtime + ", getuptime = " + getuptime + ", insleeptime = " + insleeptime + ", avgds = " + avgds + "]";
		}

	}

	public class Step implements Serializable
	{
		private static final long serialVersionUID = 1770504219L;

		/**
		 * Doubles that the two-argument constructor leaves at 0.0; only the setters fill them.
		 */
		private double sumcalorie;
		private double sumdistance;
		private String recordtime;
		/**
		 * The step total as a long; a newly created Step has 0.
		 */
		private long sumstep;

		public double getSumdistance() {
			return sumdistance;
		}

		public void setSumdistance(double sumdistance) {
			this.sumdistance = sumdistance;
		}

		public double getSumcalorie() {
			return sumcalorie;
		}

		public void setSumcalorie(double sumcalorie) {
			this.sumcalorie = sumcalorie;
		}

		public String getRecordtime() {
			return recordtime;
		}

		public void setRecordtime(String recordtime) {
			this.recordtime = recordtime;
		}

		public long getSumstep() {
			return sumstep;
		}

		public void setSumstep(long sumstep) {
			this.sumstep = sumstep;
		}

		public Step(){}

		public Step(String recordtime, long sumstep) {
			this.recordtime = recordtime;
			this.sumstep = sumstep;
		}

		@Override
		public String toString() {
			// Prints only recordtime and sumstep.
			return "Step [recordtime = " + recordtime + ", sumstep = " + sumstep + "]";
		}

	}


}
