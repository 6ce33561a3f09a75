package com.alrilia.colorformula.api.datamodel;

import java.util.ArrayList;

/**
 * One page of formulas and the server's total count. count is not derived from the list size.
 */
public class SearchResult {
    private long count;
    private ArrayList<Formula> formulas = new ArrayList<Formula>();

    public void setCount(long count) {
        this.count = count;
    }

    public ArrayList<Formula> getFormulas() {
        return formulas;
    }

    public void addFormular(Formula formula) {
        formulas.add(formula);
    }
}
