// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.value;

import com.ur.urcap.api.domain.value.expression.ExpressionBuilder;
import com.ur.urcap.api.domain.value.simple.SimpleValueFactory;

public interface ValueFactoryProvider {
	SimpleValueFactory getSimpleValueFactory();

	PositionFactory getPositionFactory();

	PoseFactory getPoseFactory();

	ExpressionBuilder createExpressionBuilder();
}
