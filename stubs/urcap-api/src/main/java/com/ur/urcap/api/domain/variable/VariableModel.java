// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.variable;

import java.util.Collection;

public interface VariableModel {
	Collection<Variable> getAll();

	VariableFactory getVariableFactory();
}
