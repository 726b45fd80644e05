// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.userinteraction.inputvalidation;

public interface InputValidator<T> {
	boolean isValid(T value);

	String getMessage(T value);
}
