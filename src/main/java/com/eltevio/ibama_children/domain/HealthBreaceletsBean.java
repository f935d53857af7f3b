/*
 * Wraps a list of Breacelets entries, set through setBreacelets or the three-argument constructor.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 电子手环列表Bean
 */

public class HealthBreaceletsBean implements Serializable {

    private static final long serialVersionUID = 1770504219L;
    private List<Breacelets> breacelets;

    public List<Breacelets> getBreacelets() {
        return breacelets;
    }

    public void setBreacelets(List<Breacelets> breacelets) {
        this.breacelets = breacelets;
    }

    public HealthBreaceletsBean() {
        super();
    }

    /**
     * Only breacelets is stored; retMsg and retCode are accepted but have no field here to hold
     * them.
     */
    public HealthBreaceletsBean(String retMsg, String retCode, List<Breacelets> breacelets) {
        super();
        this.breacelets = breacelets;
    }

}
