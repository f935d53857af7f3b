/*
 * Signals, through two flags that default to false, which kinds of data have arrived.
 */
package com.eltevio.ibama_children.domain;

public class BehaviorDataEvent {
	
	public boolean isBehaviorComing = false;//行为包是否拿到
	public boolean isYunduanComing= false;//云端五种数据是否拿到

}
