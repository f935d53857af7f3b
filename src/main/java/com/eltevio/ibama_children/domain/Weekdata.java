/*
 * Holds one weekly chart point: an average value and its index. getAvghr/setAvghr read and write
 * the avgdata field, which is a double, so fractional averages such as 87.98 are kept. toString
 * prints that value under the avghr label.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

public class Weekdata implements Serializable {
	private static final long serialVersionUID = 1271603044L;
	/**
	 * avgdata : 85
	 * mindex : 1
	 */
	private double avgdata;
	private int mindex;

	public double getAvghr() {
		return avgdata;
	}

	public void setAvghr(double avghr) {
		this.avgdata = avghr;
	}

	public int getMindex() {
		return mindex;
	}

	public void setMindex(int mindex) {
		this.mindex = mindex;
	}

	public Weekdata() {
	}

	public Weekdata(double avghr, int mindex) {
		super();
		this.avgdata = avghr;
		this.mindex = mindex;
	}

	@Override
	public String toString() {
		return "Weekdata [avghr = " + avgdata + ", mindex = " + mindex + "]";
	}

}
