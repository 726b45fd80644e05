// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.value.simple;

public interface SimpleValueFactory {
	Mass createMass(double value, Mass.Unit unit);
}
