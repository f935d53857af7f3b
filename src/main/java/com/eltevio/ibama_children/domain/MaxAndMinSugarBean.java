/*
 * Carries a pair of float bounds, maxsugar and minsugar, as public fields with no accessors.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

/**
 * 个人档案最大、小血氧
 */
public class MaxAndMinSugarBean implements Serializable {

    private static final long serialVersionUID = 1l;
    public float maxsugar;
    public float minsugar;
}
