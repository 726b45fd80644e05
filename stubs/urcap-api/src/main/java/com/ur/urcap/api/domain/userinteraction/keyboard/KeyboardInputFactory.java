// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.userinteraction.keyboard;

public interface KeyboardInputFactory {
	KeyboardNumberInput<Integer> createPositiveIntegerKeypadInput();

	KeyboardNumberInput<Integer> createIntegerKeypadInput();

	KeyboardTextInput createPasswordKeyboardInput();
}
