/*
 * Holds one name string that serves as both the name resource key and the unique identifier.
 */
package com.valberex.architecture.standinModels;

public class Metadata {

	private final String nameRes;

	public Metadata(String nameRes) {
		this.nameRes = nameRes;
	}

	public String getNameRes() {
		return nameRes;
	}

	public String getUniqueIdentifier() {
		return nameRes;
	}
}
