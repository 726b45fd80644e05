/*
 * Program node that stores one boolean power flag in its data model. The title and the generated
 * script follow that flag: on emits set_tool_voltage(24) and off emits set_tool_voltage(0). Every
 * change goes through the undo/redo manager. actionPerformedPower stores the new value and then
 * reopens the view so the control shows the stored state.
 */
package com.garvivel.MagswitchGripper.impl;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

public class PowerProgramNodeContribution implements ProgramNodeContribution {
	private static final String POWER_KEY = "ms_p_key";
	private static final boolean POWER_KEY_DEFAULT = false;

	private ProgramAPIProvider apiProvider;
	private PowerProgramNodeView view;
	private DataModel model;
	private UndoRedoManager undoRedoManager;

	
	public PowerProgramNodeContribution(ProgramAPIProvider apiProvider, PowerProgramNodeView view, DataModel model, CreationContext context) {
		this.apiProvider = apiProvider;
		this.view = view;
		this.model = model;
		undoRedoManager = this.apiProvider.getProgramAPI().getUndoRedoManager();
		
		// Only brand-new nodes get the default written, so loaded or copied nodes keep their
		// stored flag.
		if(context.getNodeCreationType() == CreationContext.NodeCreationType.NEW) {
			setModelDefaults();
		}
	}
	
	private void setModelDefaults() {
		setPower(POWER_KEY_DEFAULT);
	}
	
	private void setPower(final boolean value) {
		// Wrapping the model write in recordChanges makes it one undoable step.
		undoRedoManager.recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
				model.set(POWER_KEY, value);
			}
		});
	}
	
	public boolean getPower() {
		// Returns false when the key was never stored.
		return model.get(POWER_KEY, POWER_KEY_DEFAULT);
	}
	

	@Override
	public void openView() {
		view.setPower(getPower());
	}

	@Override
	public void closeView() {
	}

	@Override
	public String getTitle() {
		if(getPower())
			return "Magswitch Power: On";
		else
			return "Magswitch Power: Off";
	}

	@Override
	public boolean isDefined() {
		// Both states emit a valid script line, so the node never needs further setup.
		return true;
	}

	@Override
	public void generateScript(ScriptWriter writer) {
		if(getPower())
			writer.appendLine("set_tool_voltage(24)");
		else
			writer.appendLine("set_tool_voltage(0)");
	}

	public void actionPerformedPower(boolean b) {
		setPower(b);
		// Pushes the value just stored back into the view.
		openView();
	}



}
