/*
 * Receives the Ring the user picked by tapping inside a RingProgress.
 */
package com.eltevio.ibama_children.widget.RingProgress;

/**
 * 点中 RingProgress 的一个环时回调
 */
public interface OnSelectRing {
    void Selected(Ring ring);
}
