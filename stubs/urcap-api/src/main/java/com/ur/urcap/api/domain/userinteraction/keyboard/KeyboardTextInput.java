// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.userinteraction.keyboard;

import javax.swing.JComponent;

public interface KeyboardTextInput {
	void show(JComponent component, KeyboardInputCallback<String> callback);
}
