// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.script;

import com.ur.urcap.api.domain.variable.Variable;

public interface ScriptWriter {
	void appendRaw(String script);

	void appendLine(String line);

	void assign(String variableName, String expression);

	void ifCondition(String expression);

	void elseCondition();

	void whileCondition(String expression);

	void sleep(double seconds);

	void end();

	String getResolvedVariableName(Variable variable);
}
