// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.variable;

import com.ur.urcap.api.domain.value.expression.Expression;

public interface VariableFactory {
	GlobalVariable createGlobalVariable(String suggestedName) throws VariableException;

	GlobalVariable createGlobalVariable(String suggestedName, Expression initialValue) throws VariableException;
}
