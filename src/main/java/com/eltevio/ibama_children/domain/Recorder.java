/*
 * Pairs a float time with a string rul; both fields are public and also have accessors, and the
 * only constructor requires both values.
 */
package com.eltevio.ibama_children.domain;

public class Recorder {

    public float time;
    public String rul;

    public Recorder(float time, String rul) {
        this.time = time;
        this.rul = rul;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public String getRul() {
        return rul;
    }

    public void setRul(String rul) {
        this.rul = rul;
    }
}
