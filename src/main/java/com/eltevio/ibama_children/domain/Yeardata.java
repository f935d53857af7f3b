/*
 * Has the same shape as Weekdata, but avgdata is a long. A fractional average therefore needs an
 * explicit cast from the caller, which drops the fraction: 87.98 becomes 87.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

public class Yeardata implements Serializable {
	private static final long serialVersionUID = 801699648L;
	/**
	 * avgdata : 85
	 * mindex : 1
	 */

	private long avgdata;
	private int mindex;

	public long getAvghr() {
		return avgdata;
	}

	public void setAvghr(long avghr) {
		this.avgdata = avghr;
	}

	public int getMindex() {
		return mindex;
	}

	public void setMindex(int mindex) {
		this.mindex = mindex;
	}

	public Yeardata() {
		super();
	}

	public Yeardata(long avghr, int mindex) {
		super();
		this.avgdata = avghr;
		this.mindex = mindex;
	}

	@Override
	public String toString() {
		return "Yeardata [avghr = " + avgdata + ", mindex = " + mindex + "]";
	}

}
