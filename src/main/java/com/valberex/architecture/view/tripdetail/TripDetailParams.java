/*
 * Immutable holder pairing a drawable id, a string id and a display value for one trip metric
 * tile.
 */
package com.valberex.architecture.view.tripdetail;

class TripDetailParams {
    public final int rIcon;
    public final int rText;
    public final String value;

    public TripDetailParams(int rIcon, int rText, String value) {
        this.rIcon = rIcon;
        this.rText = rText;
        this.value = value;
    }

}
