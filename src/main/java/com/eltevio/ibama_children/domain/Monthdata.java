/*
 * Pairs a long average value with an int index for one month. The accessors are named
 * getAvghr/setAvghr and getWindex/setWindex but read and write avgdata and mindex, and toString
 * labels them avghr and windex.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

/**
 * 心率，呼吸，疲劳表的月数据
 */
public class Monthdata implements Serializable {

	private static final long serialVersionUID = 801699648L;
	private long avgdata;
	private int mindex;

	public long getAvghr() {
		return avgdata;
	}

	public void setAvghr(long avghr) {
		this.avgdata = avghr;
	}

	public int getWindex() {
		return mindex;
	}

	public void setWindex(int windex) {
		this.mindex = windex;
	}

	public Monthdata() {
		super();
	}

	public Monthdata(long avghr, int windex) {
		super();
		this.avgdata = avghr;
		this.mindex = windex;
	}

	@Override
	public String toString() {
		return "Monthdata [avghr = " + avgdata + ", windex = " + mindex + "]";
	}


}
