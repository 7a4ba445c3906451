/*
 * Deprecated description of one vehicle value: an identifier, its discrete states, a unit, a
 * metric and whether it can be written. Unit, metric and the writable flag can change after
 * construction; the identifier and states cannot.
 */
package com.valberex.architecture.standinModels;

@Deprecated
public class Characteristic {

	private String name;

	private State[] states;
	private Unit unit;
	private Metric metric;

	private boolean writable;

	/**
	 * The metadata argument becomes the identifier that getUniqueIdentifier returns.
	 */
	public Characteristic(String metadata, State[] state, Unit unit, Metric metric, boolean writable) {
        this.name = metadata;
		this.states = state;
		this.unit = unit;
		this.metric = metric;
		this.writable = writable;
	}

	public Metric getMetric() {
		return metric;
	}

	public Unit getUnit() {
		return unit;
	}

	/**
	 * Returns the stored array itself, so changes to it show in this object.
	 */
	public State[] getStates() {
		return states;
	}

	public void setMetric(Metric metric) {
		this.metric = metric;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	public String getUniqueIdentifier() {
		return name;
	}

	public boolean isWritable() {
		return writable;
	}

	public void setWritable(boolean writable) {
		this.writable = writable;
	}
}
