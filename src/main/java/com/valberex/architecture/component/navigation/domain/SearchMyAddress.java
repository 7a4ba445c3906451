/*
 * MyAddress extended with a mutable search counter.
 */
package com.valberex.architecture.component.navigation.domain;

public class SearchMyAddress extends MyAddress {

    /**
     * Starts at zero, because the constructor never sets it.
     */
    private int searchCount;

    public SearchMyAddress(MyAddress myAddress) {
        // Copies the text and position from the given address; a null argument throws.
        super(myAddress.getAddress(), myAddress.getPosition());
    }

    public int getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }
}
