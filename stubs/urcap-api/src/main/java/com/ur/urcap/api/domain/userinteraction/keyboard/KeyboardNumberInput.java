// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.userinteraction.keyboard;

import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;
import javax.swing.JComponent;

public interface KeyboardNumberInput<T> {
	void setErrorValidator(InputValidator<T> validator);

	void setInitialValue(T value);

	void show(JComponent component, KeyboardInputCallback<T> callback);
}
