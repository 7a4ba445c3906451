/*
 * Contract for a tile that shows a value, a unit text and a unit icon given as a resource id.
 */
package com.valberex.architecture.widget;

public interface DataView {

    void setData(String value, String units, int resId);

    void setValue(String value);

    void setUnits(String units);

    void setUnitIcon(int resId);
}
