/*
 * Immutable discrete state of a characteristic, made of a numeric value plus name and image
 * resource strings. The constructor takes the name before the image.
 */
package com.valberex.architecture.standinModels;

public class State {

	private final long value;
	private final String imageRes;
	private final String nameRes;


	public State(long value, String nameRes, String imageRes) {
		this.value = value;
		this.imageRes = imageRes;
		this.nameRes = nameRes;
	}

	public long getValue() {
		return value;
	}

	public String getImageRes() {
		return imageRes;
	}

	public String getNameRes() {
		return nameRes;
	}
}
