package com.valberex.architecture.component.shared.domain;

import java.util.List;

/**
 * One page of a list resource; the "next" link points at the following page.
 */
public class Collection<T> extends BaseDomain {

    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
