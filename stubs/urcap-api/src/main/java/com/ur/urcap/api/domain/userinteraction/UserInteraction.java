// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.userinteraction;

import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidationFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;

public interface UserInteraction {
	KeyboardInputFactory getKeyboardInputFactory();

	InputValidationFactory getInputValidationFactory();
}
