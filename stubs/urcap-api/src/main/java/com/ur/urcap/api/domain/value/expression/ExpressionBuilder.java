// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.value.expression;

public interface ExpressionBuilder {
	ExpressionBuilder append(String expression);

	Expression build() throws InvalidExpressionException;
}
