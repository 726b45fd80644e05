// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.domain.io.IOModel;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.value.ValueFactoryProvider;
import com.ur.urcap.api.domain.variable.VariableModel;

public interface ProgramAPI {
	IOModel getIOModel();

	UndoRedoManager getUndoRedoManager();

	<T extends InstallationNodeContribution> T getInstallationNode(Class<T> installationType);

	VariableModel getVariableModel();

	ValueFactoryProvider getValueFactoryProvider();
}
