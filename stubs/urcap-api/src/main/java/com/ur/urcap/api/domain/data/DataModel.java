// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.data;

import com.ur.urcap.api.domain.variable.Variable;

public interface DataModel {
	int get(String key, int defaultValue);

	boolean get(String key, boolean defaultValue);

	Variable get(String key, Variable defaultValue);

	void set(String key, int value);

	void set(String key, boolean value);

	void set(String key, Variable value);
}
