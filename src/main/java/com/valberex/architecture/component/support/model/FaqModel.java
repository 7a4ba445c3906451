/*
 * Model holding a list of Faq entries that starts out as null and clones by copying the list.
 */
package com.valberex.architecture.component.support.model;

import com.valberex.architecture.component.shared.model.Model;
import com.valberex.architecture.component.support.domain.Faq;

import java.util.ArrayList;
import java.util.List;

public class FaqModel extends Model<List<Faq>> {

    @Override
    protected List<Faq> getInitialData() {
        return null;
    }

    @Override
    protected List<Faq> clone(List<Faq> data) {
        // Copies only the list, so changes to the copy leave the held list alone; the Faq objects
        // stay shared.
        return new ArrayList<>(data);
    }

}
