/*
 * Backs one URCap program node that drives a tool-mounted gripper over Modbus, keeping every
 * setting in the node's DataModel and turning them into URScript. The view calls the
 * actionPerformed handlers, which store a value through an undoable setter and then call
 * openViewMainUI to push every stored value back into the view. A newly created node binds nine
 * global variables that the read-mode script fills with device status. generateScript emits one of
 * three scripts: read mode (write parameters, then read status), option 0 (homing with a timed
 * poll), or options 1 to 3 (write a target position). A shared programmaticChange flag keeps the
 * slider handlers from writing back values that openViewMainUI has just set.
 */
package com.garvivel.MagswitchGripper.impl;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.io.IOModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;
import com.ur.urcap.api.domain.value.expression.InvalidExpressionException;
import com.ur.urcap.api.domain.variable.Variable;
import com.ur.urcap.api.domain.variable.VariableException;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

/**
 * Settings live only in the DataModel under the short keys below, so they follow the node through
 * save, load and undo; each getter falls back to the matching DEFAULT constant when its key is
 * absent.
 */
public class MagswitchGripperProgramNodeContribution implements ProgramNodeContribution {
	/**
	 * Control option: -1 means nothing chosen yet, 0 home, 1 full on (position 100), 2 full off
	 * (position 0), 3 partial on at the stored percentage, as getTitle and generateScript map
	 * them.
	 */
	private static final String MS_CONTROL_OPTION_KEY = "pms_c_o_key";
    private final static int MS_CONTROL_OPTION_KEY_DEFAULT = -1;
	/**
	 * Partial-on percentage used as the position for option 3; the keypad bounds it with the
	 * installation's MIN_PARTIAL_ON and MAX_PARTIAL_ON.
	 */
	private static final String PARTIAL_ON_POS_KEY = "ppo_p_key";
    private final static int PARTIAL_ON_POS_KEY_DEFAULT = 50;
	private static final String LEARNED_PART_KEY = "l_p_key";
    private final static int LEARNED_PART_KEY_DEFAULT = 0;
	private static final String SENSITIVITY_KEY = "s_key";
    private final static int SENSITIVITY_KEY_DEFAULT = 0;
	/**
	 * When true the node reads status instead of moving, and this takes precedence over the
	 * control option in getTitle, isDefined and generateScript.
	 */
	private static final String READ_ONLY_KEY = "ro_key";
    private final static boolean READ_ONLY_KEY_DEFAULT = false;
    
    /**
     * Display names of the global variables the read-mode script assigns; an existing program
     * variable with the same name is reused rather than duplicated.
     */
    private static final String READ_TEMP_HANDLE = "READ_TEMP";
    private static final String FULL_ON_HANDLE = "FULL_ON";
    private static final String FULL_OFF_HANDLE = "FULL_OFF";
    private static final String PARTIAL_ON_HANDLE = "PARTIAL_ON";
    private static final String ACTUAL_POS_HANDLE = "ACTUAL_POS";
    private static final String PART_PRESENT_HANDLE = "PART_PRESENT";
    private static final String N_POLE_HANDLE = "N_POLE";
    private static final String S_POLE_HANDLE = "S_POLE";
    private static final String HOMED_HANDLE = "HOMED";
    
    /**
     * DataModel keys under which this node stores the Variable object bound to each handle above.
     */
    private static final String READ_TEMP_HANDLE_KEY = "rt_key";
    private static final String FULL_ON_HANDLE_KEY = "fon_key";
    private static final String FULL_OFF_HANDLE_KEY = "foff_key";
    private static final String PARTIAL_ON_HANDLE_KEY = "po_key";
    private static final String ACTUAL_POS_HANDLE_KEY = "ap_key";
    private static final String PART_PRESENT_HANDLE_KEY = "pp_key";
    private static final String N_POLE_HANDLE_KEY = "np_key";
    private static final String S_POLE_HANDLE_KEY = "sp_key";
    private static final String HOMED_HANDLE_KEY = "homed_key";
    
    /**
     * Names used only inside the homing script; they are assigned directly in the generated code
     * and are never created as program variables.
     */
    private static final String HOME_STATUS_HANDLE = "r27ms_hs"; 
    private static final String HOME_WAIT_HANDLE = "r27ms_hs_w";
	
	private ProgramAPIProvider apiProvider;
	private MagswitchGripperProgramNodeView view;
	private DataModel model;
    private ProgramAPI programAPI;
    private IOModel iomodel;
    private UndoRedoManager undoRedoManager;
    
    private MagswitchGripperInstallationNodeContribution installation;
    /**
     * Set while a keypad callback refreshes the view, so the slider change events that refresh
     * fires are ignored instead of being stored again.
     */
    private boolean programmaticChange;
    
	public MagswitchGripperProgramNodeContribution(ProgramAPIProvider apiProvider,
                                					MagswitchGripperProgramNodeView view, DataModel model, CreationContext context) {
		this.apiProvider = apiProvider;
		this.view = view;
		this.model = model;
        this.programAPI = this.apiProvider.getProgramAPI();
        this.programmaticChange = false;
        iomodel = programAPI.getIOModel();
        undoRedoManager = this.apiProvider.getProgramAPI().getUndoRedoManager();
        this.installation = this.apiProvider.getProgramAPI().getInstallationNode(MagswitchGripperInstallationNodeContribution.class);

        // Only a freshly inserted node gets defaults and variables; a loaded node already carries
        // them in its DataModel, and setModelDefaults would overwrite the stored settings.
        if (context.getNodeCreationType() == CreationContext.NodeCreationType.NEW) {
            setModelDefaults();
            // READ_TEMP starts as an 11-element list, the same count the read-mode script later
            // requests from the device into it.
            createIfNotExists(READ_TEMP_HANDLE_KEY, READ_TEMP_HANDLE, "[0,0,0,0,0,0,0,0,0,0,0]");
            createIfNotExists(FULL_ON_HANDLE_KEY, FULL_ON_HANDLE, "False");
            createIfNotExists(FULL_OFF_HANDLE_KEY, FULL_OFF_HANDLE, "False");
            createIfNotExists(PARTIAL_ON_HANDLE_KEY, PARTIAL_ON_HANDLE, "False");
            createIfNotExists(ACTUAL_POS_HANDLE_KEY, ACTUAL_POS_HANDLE, "0");
            createIfNotExists(PART_PRESENT_HANDLE_KEY, PART_PRESENT_HANDLE, "False");
            createIfNotExists(N_POLE_HANDLE_KEY, N_POLE_HANDLE, "False");
            createIfNotExists(S_POLE_HANDLE_KEY, S_POLE_HANDLE, "False");
            createIfNotExists(HOMED_HANDLE_KEY, HOMED_HANDLE, "False");
        }

	}
    
    /**
     * Binds key to a global variable in three steps: keep an existing binding, else adopt any
     * program variable whose display name equals handle, else create a new one; several nodes
     * therefore share one variable per handle.
     */
    private void createIfNotExists(String key, String handle, String initValue) {
        try {
            // A key that is already bound needs nothing more, which also makes repeated calls for
            // the same key harmless.
            if (getGlobalVariable(key) != null) return;
            Collection<Variable> vars = programAPI.getVariableModel().getAll();
            for (Variable v : vars) {
                if (v.getDisplayName().equals(handle)) {
                    setGlobalVar(key,v);
                    return;
                }
            }
            // A null or empty initValue creates the variable without an initial expression.
            if (initValue != null && !initValue.equals("")) {
                createGlobalVarWithValue(key, handle, initValue);
            } else {
                createGlobalVar(key, handle);
            }
        } catch (Exception e) {
            System.out.println("Could not properly create " + handle + " variable.");
            e.printStackTrace();
        }
    }
    
    private void createGlobalVar(final String key, final String handle) {
        try {
            setGlobalVar(key, apiProvider.getProgramAPI().getVariableModel().getVariableFactory().createGlobalVariable(handle));
        } catch (VariableException e) {
            e.printStackTrace();
        }
    }
    
    private void createGlobalVarWithValue(final String key, final String handle, final String value) {
        try {
            // The initial value text is parsed as a URScript expression, so "False" becomes a
            // boolean and "[0,0,...]" a list.
            setGlobalVar(
                key, apiProvider.getProgramAPI().getVariableModel().getVariableFactory().createGlobalVariable(
                        handle,
                        apiProvider.getProgramAPI().getValueFactoryProvider().createExpressionBuilder().append(value).build()));
        } catch (VariableException e) {
            e.printStackTrace();
        } catch (InvalidExpressionException e) {
            e.printStackTrace();
        }
    }
    
    private void setGlobalVar(String key, Variable v) {
        model.set(key, v);
    }
    
    /**
     * Returns null when the key has never been bound.
     */
    private Variable getGlobalVariable(String key) {
        return model.get(key, null);
    }

    /**
     * Each setter records its own undoable change, so the defaults arrive as five separate model
     * writes.
     */
    private void setModelDefaults() {
	   setMagswitchControlOption(MS_CONTROL_OPTION_KEY_DEFAULT);
	   setPartialOn(PARTIAL_ON_POS_KEY_DEFAULT);
	   setLearnedPart(LEARNED_PART_KEY_DEFAULT);
	   setSensitivity(SENSITIVITY_KEY_DEFAULT);
	   setReadOnly(READ_ONLY_KEY_DEFAULT);
	}

	public void setMagswitchControlOption(final int value) {
		// Doing the model write inside recordChanges lets the undo manager revert it as one step;
		// value is captured as final for the inner class.
		undoRedoManager.recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
                model.set(MS_CONTROL_OPTION_KEY, value);
			}
		});
	}

	public int getMagswitchControlOption() {
        return model.get(MS_CONTROL_OPTION_KEY, MS_CONTROL_OPTION_KEY_DEFAULT);
	}
    
    public void setPartialOn(final int value) {
		undoRedoManager.recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
                model.set(PARTIAL_ON_POS_KEY, value);
			}
		});
	}

	public int getPartialOn() {
        return model.get(PARTIAL_ON_POS_KEY, PARTIAL_ON_POS_KEY_DEFAULT);
	}
    
    public void setLearnedPart(final int value) {
		undoRedoManager.recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
                model.set(LEARNED_PART_KEY, value);
			}
		});
	}

	public int getLearnedPart() {
        return model.get(LEARNED_PART_KEY, LEARNED_PART_KEY_DEFAULT);
	}
    
    public void setSensitivity(final int value) {
		undoRedoManager.recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
                model.set(SENSITIVITY_KEY, value);
			}
		});
	}

	public int getSensitivity() {
        return model.get(SENSITIVITY_KEY, SENSITIVITY_KEY_DEFAULT);
	}
    
    /**
     * Private because only the read-state checkbox handler and the defaults change it.
     */
    private void setReadOnly(final boolean value) {
        undoRedoManager.recordChanges(new UndoableChanges() {
            @Override
            public void executeChanges() {
                model.set(READ_ONLY_KEY, value);
            }
        });
    }

    private boolean getReadOnly() {
        return model.get(READ_ONLY_KEY, READ_ONLY_KEY_DEFAULT);
    }

	/**
	 * Pushes every stored setting into the view, so each handler can change one value and then
	 * call this to resync the whole screen; setLearnedPartIO runs before the stored learned part
	 * is applied.
	 */
	private void openViewMainUI() {
        view.setMagswitchControls(getMagswitchControlOption());
        view.setPartialOn(getPartialOn());
        view.setLearnedPartIO();
        view.setLearnedPart(getLearnedPart());
        view.setSensitivity(getSensitivity());
        view.setReadOnly(getReadOnly());
	}
    
	public void openView() {
        openViewMainUI();
	}

	public void closeView() {
	}

	/**
	 * Read mode wins over the control option; for example option 3 with a partial-on of 35 yields
	 * "... - 35%", and the default option -1 falls through to the plain title.
	 */
	public String getTitle() {
        if (getReadOnly()) return "Magswitch Gripper: Read";
		else if (getMagswitchControlOption() == 0) return "Magswitch Gripper - Home";
		else if (getMagswitchControlOption() == 1) return "Magswitch Gripper - 100%";
		else if (getMagswitchControlOption() == 2) return "Magswitch Gripper - 0%";
        else if (getMagswitchControlOption() == 3)
            return "Magswitch Gripper - " + getPartialOn() + "%";
        else return "Magswitch Gripper";
	}

	/**
	 * A new node starts at option -1, so it stays undefined until one of the four option labels is
	 * pressed or read mode is turned on.
	 */
	public boolean isDefined() {
        if (getReadOnly()) {
            return true;
        }
        else {
            // if invalid value for ms control options, return false
		    if (getMagswitchControlOption() < 0 || getMagswitchControlOption() > 3) return false;
            // everything ok
            return true;
        }
	}
    
    @Override
    public void generateScript(ScriptWriter writer) {
        // Read mode first writes the learned part and sensitivity exactly as the move branch does,
        // then reads 11 registers and splits them into the shared globals.
        if (getReadOnly()){
            // Resolving once and reusing the name keeps every later expression pointing at the
            // same list variable.
            String read_temp = writer.getResolvedVariableName(getGlobalVariable(READ_TEMP_HANDLE_KEY));
            writer.appendLine("modbus_xmlrpc.tool_modbus_write(to_num(\"0x1777\"), [" + getLearnedPart() + "])");
		    // get upper two bytes (upper word) by shifting right 16
		    int sensitivity1stword = getSensitivity() >>> 16;
		    // get lower two bytes (lower word) by bitwise anding with FFFF
		    int sensitivity2ndword = getSensitivity() & 0xFFFF;
            // write sensitivity as two 16-bit registers (high word, low word)
            writer.appendLine("modbus_xmlrpc.tool_modbus_write(to_num(\"0x1778\"), [" + sensitivity1stword + ", " + sensitivity2ndword + "])");
            //read params
            writer.assign(read_temp, "modbus_xmlrpc.tool_modbus_read(to_num(\"0x1388\"), 11)");
            //bit0 && bit1 ==2
            writer.assign(writer.getResolvedVariableName(getGlobalVariable(FULL_ON_HANDLE_KEY)), "(getfirstbyteofword(" + read_temp + "[2]) == 2)");
            //bit0 && bit1 ==0
            writer.assign(writer.getResolvedVariableName(getGlobalVariable(FULL_OFF_HANDLE_KEY)), "(getfirstbyteofword(" + read_temp + "[2]) == 0)");
            //bit0 && bit1 ==1
            writer.assign(writer.getResolvedVariableName(getGlobalVariable(PARTIAL_ON_HANDLE_KEY)), "(getfirstbyteofword(" + read_temp + "[2]) == 1)");
            //bits0-7
            writer.assign(writer.getResolvedVariableName(getGlobalVariable(ACTUAL_POS_HANDLE_KEY)), "getfirstbyteofword(" + read_temp + "[0])");
            //part and pole flags from word 4
            writer.assign(writer.getResolvedVariableName(getGlobalVariable(PART_PRESENT_HANDLE_KEY)), "(" + read_temp + "[4] == 4)");
            // N_POLE is true for word-4 values 4, 3 or 1; for example 3 gives N_POLE and S_POLE
            // true but PART_PRESENT false.
            writer.assign(writer.getResolvedVariableName(getGlobalVariable(N_POLE_HANDLE_KEY)), "(" + read_temp + "[4] == 4 or " + read_temp + "[4] == 3 or " + read_temp + "[4] == 1)");
            // S_POLE uses the same set as N_POLE except that 2 replaces 1, so a value of 2 sets
            // only S_POLE.
            writer.assign(writer.getResolvedVariableName(getGlobalVariable(S_POLE_HANDLE_KEY)), "(" + read_temp + "[4] == 4 or " + read_temp + "[4] == 3 or " + read_temp + "[4] == 2)");
            //homed flag from word 10
            writer.assign(writer.getResolvedVariableName(getGlobalVariable(HOMED_HANDLE_KEY)), "(" + read_temp + "[10] == 1)");
        }
        else if (getMagswitchControlOption() == 0){
            // Homing is skipped entirely when the status register already reads 1; otherwise 1 is
            // written to 0x1771 and the status is re-read.
            writer.assign(HOME_STATUS_HANDLE, "modbus_xmlrpc.tool_modbus_read(to_num(\"0x1392\"), 1)");
            writer.ifCondition(HOME_STATUS_HANDLE + " != 1");
            writer.appendLine("modbus_xmlrpc.tool_modbus_write(to_num(\"0x1771\"), [1])");
            writer.assign(HOME_STATUS_HANDLE, "modbus_xmlrpc.tool_modbus_read(to_num(\"0x1392\"), 1)");
            writer.assign(HOME_WAIT_HANDLE, "0");
            // Polls every 0.1 s while the status is not 1; the wait counter grows by 0.1 per pass,
            // so after about 50 passes it reaches 5 and the loop stops.
            writer.whileCondition(HOME_STATUS_HANDLE + " != 1 and " + HOME_WAIT_HANDLE + " < 5");
            writer.assign(HOME_WAIT_HANDLE, HOME_WAIT_HANDLE + " + 0.1");
            writer.sleep(0.1);
            writer.assign(HOME_STATUS_HANDLE, "modbus_xmlrpc.tool_modbus_read(to_num(\"0x1392\"), 1)");
            // This end closes the while loop; the next if tests the status left by the last poll.
            writer.end();
            //check if error with homing
            writer.ifCondition(HOME_STATUS_HANDLE + " != 1");
            // A status still not 1 after the timeout raises a blocking error popup.
            writer.appendLine("popup(\"Could not home!\", title=\"Home Error\", warning=False, error=True, blocking=True)");
            writer.end();
            // 0x1771 is written back to 0 whether or not homing succeeded, since this line sits
            // after the popup block but inside the outer if.
            writer.appendLine("modbus_xmlrpc.tool_modbus_write(to_num(\"0x1771\"), [0])");
            // Closes the outer if opened by the first status check.
            writer.end();
        }
        else {
            // Sensitivity is sent as two 16-bit words, high first: 70000 gives 70000 >>> 16 = 1
            // and 70000 & 0xFFFF = 4464, since 1 * 65536 + 4464 = 70000.
            writer.appendLine("modbus_xmlrpc.tool_modbus_write(to_num(\"0x1777\"), [" + getLearnedPart() + "])");
            // get upper two bytes (upper word) by shifting right 16
            int sensitivity1stword = getSensitivity() >>> 16;
            // get lower two bytes (lower word) by bitwise anding with FFFF
            int sensitivity2ndword = getSensitivity() & 0xFFFF;
            // write sensitivity as two 16-bit registers (high word, low word)
            writer.appendLine("modbus_xmlrpc.tool_modbus_write(to_num(\"0x1778\"), [" + sensitivity1stword + ", " + sensitivity2ndword + "])");
            // Position is chosen from the option: 1 gives 100, 2 gives 0, 3 gives the stored
            // partial-on, for example 35; any other option leaves it at 0.
            int position = 0;
            if(getMagswitchControlOption() == 1){
                position = 100;
            } else if(getMagswitchControlOption() == 2){
                position = 0;
            } else if(getMagswitchControlOption() == 3){
                position = getPartialOn();
            }
            // 0x1771 is zeroed before the target is written to 0x1773 and then set to 2, so each
            // run writes a change of that register from 0 to 2.
            writer.appendLine("modbus_xmlrpc.tool_modbus_write(to_num(\"0x1771\"), [0])");
            writer.appendLine("modbus_xmlrpc.tool_modbus_write(to_num(\"0x1773\"), ["+ position + "])");
            writer.appendLine("modbus_xmlrpc.tool_modbus_write(to_num(\"0x1771\"), [2])");
        }
    }

    // parses the text in the textbox returning a null if the string is empty, meaning no changes
    // should be made
    private Integer parseTextToInt(String value) {
        return value.equals("") ? null : Integer.parseInt(value);
    }

    // keyboard input for positive whole number fields
    private KeyboardNumberInput<Integer> getKeyboardForNumFieldPositiveInteger(Integer initValue, Integer min, Integer max) {
        // Positive-only keypad, used for the partial-on percentage.
        KeyboardNumberInput<Integer> keyboardInput = apiProvider.getUserInterfaceAPI().getUserInteraction().getKeyboardInputFactory().createPositiveIntegerKeypadInput();
        // The range validator is attached only when both bounds are given; with either bound null
        // any value the keypad accepts is passed on.
        if (min != null && max != null) {
            keyboardInput.setErrorValidator(apiProvider.getUserInterfaceAPI().getUserInteraction().getInputValidationFactory().createIntegerRangeValidator(min, max));
        }
        if (initValue != null) {
            keyboardInput.setInitialValue(initValue);
        }
        return keyboardInput;
    }
    
    // keyboard input for whole number fields
    private KeyboardNumberInput<Integer> getKeyboardForNumFieldInteger(Integer initValue, Integer min, Integer max) {
        // Signed integer keypad, used for sensitivity.
        KeyboardNumberInput<Integer> keyboardInput = apiProvider.getUserInterfaceAPI().getUserInteraction().getKeyboardInputFactory().createIntegerKeypadInput();
        if (min != null && max != null) {
            keyboardInput.setErrorValidator(apiProvider.getUserInterfaceAPI().getUserInteraction().getInputValidationFactory().createIntegerRangeValidator(min, max));
        }
        if (initValue != null) {
            keyboardInput.setInitialValue(initValue);
        }
        return keyboardInput;
    }

    // helper function that catches NumberFormatExceptions
    private KeyboardNumberInput<Integer> getPosIntegerHelper(Integer init, Integer min, Integer max) {
        try {
            return getKeyboardForNumFieldPositiveInteger(init, min, max);
        } catch (NumberFormatException nfe) {
            // Retries with min as the initial value, leaving the same bounds in place.
            return getKeyboardForNumFieldPositiveInteger(min, min, max);
        }
    }
    
    // helper function that catches NumberFormatExceptions
    private KeyboardNumberInput<Integer> getIntegerHelper(Integer init, Integer min, Integer max) {
        try {
            return getKeyboardForNumFieldInteger(init, min, max);
        } catch (NumberFormatException nfe) {
            return getKeyboardForNumFieldInteger(min, min, max);
        }
    }
    
    /**
     * The labels act as buttons; a disabled label ignores clicks so the stored option cannot
     * change while the view has it locked.
     */
    public void actionPerformedActivateHome(MouseEvent e, JLabel lbl) {
        if (!lbl.isEnabled()) return;
		setMagswitchControlOption(0);
        openViewMainUI();
	}

	public void actionPerformedActivateFullOn(MouseEvent e, JLabel lbl) {
        if (!lbl.isEnabled()) return;
		setMagswitchControlOption(1);
        openViewMainUI();
	}

	public void actionPerformedActivateFullOff(MouseEvent e, JLabel lbl) {
        if (!lbl.isEnabled()) return;
		setMagswitchControlOption(2);
        openViewMainUI();
	}
    
    public void actionPerformedActivatePartialOn(MouseEvent e, JLabel lbl) {
        if (!lbl.isEnabled()) return;
		setMagswitchControlOption(3);
        openViewMainUI();
	}
    
    public void actionPerformedTxtPartialOn(MouseEvent e, JTextField txt) {
        if (!txt.isEnabled()) return;
        // Empty text opens the keypad with no initial value, otherwise with the current number,
        // and range checking uses the installation's partial-on bounds.
        getPosIntegerHelper(parseTextToInt(txt.getText()), MagswitchGripperInstallationNodeContribution.MIN_PARTIAL_ON, MagswitchGripperInstallationNodeContribution.MAX_PARTIAL_ON).show(txt, new KeyboardInputCallback<Integer>() {
            @Override
            public void onOk(Integer value) {
                setPartialOn(value);
                // Refreshing the view moves the partial-on slider, which fires
                // actionPerformedSliderPartialOn; the flag makes that handler return early.
                programmaticChange = true;
                openViewMainUI();
                programmaticChange = false;
            }
        });
    }
    
    public void actionPerformedSliderPartialOn(ChangeEvent e, JSlider slider) {
        // Ignores events from a disabled slider and those caused by a keypad-driven refresh.
        if (!slider.isEnabled() || programmaticChange) return;
        setPartialOn(slider.getValue());
        openViewMainUI();
    }
    
    public void actionPerformedLearnedPartChanged(ActionEvent e, JComboBox <IOComboboxEntry> cbx) {
        if (!cbx.isEnabled()) return;

        // The selected entry's value string is parsed as the integer to store.
        IOComboboxEntry entry = cbx.getModel().getElementAt(cbx.getSelectedIndex());
        if (entry == null) return;

        int lp = Integer.parseInt(entry.value);
        // Writing only on a real change avoids recording an undo step and refreshing the view when
        // the selection already matches the stored value.
        if (getLearnedPart() != lp) {
            setLearnedPart(lp);
            openViewMainUI();
        }
    }
    
    // called when text field for sensitivity is clicked on to create a pop-up number pad
    public void actionPerformedTxtSensitivity(MouseEvent e, JTextField txt) {
        if (!txt.isEnabled()) return;
        // Uses the signed keypad, bounded by the installation's MIN_SENSITIVITY and
        // MAX_SENSITIVITY.
        getIntegerHelper(parseTextToInt(txt.getText()), MagswitchGripperInstallationNodeContribution.MIN_SENSITIVITY, MagswitchGripperInstallationNodeContribution.MAX_SENSITIVITY).show(txt, new KeyboardInputCallback<Integer>() {
            @Override
            public void onOk(Integer value) {
                setSensitivity(value);
                // checked for programmatic change because "setSensitivity" and "openView"
                // update the slider, which calls "actionPerformedSliderSensitivity", which would
                // cause an infinite loop without this check
                programmaticChange = true;
                openViewMainUI();
                programmaticChange = false;
            }
        });
    }
    
    // called when sensitivity slider is changed
    public void actionPerformedSliderSensitivity(ChangeEvent e, JSlider slider) {
        // the programmaticChange check is necessary because "setSensitivity"
        // and thereby "openView" is called when the number pad pops up and the user
        // presses 'OK', which might lead to an infinite loop if we're not careful
        if (!slider.isEnabled() || programmaticChange) return;
        setSensitivity(slider.getValue());
        openViewMainUI();
    }
    
    /**
     * Toggles read mode without an enabled check; switching it leaves the control option stored,
     * so turning read mode off restores the previous move or home choice.
     */
    public void actionPerformedReadState(ActionEvent e, JCheckBox chkBx) {
        setReadOnly(chkBx.isSelected());
        openViewMainUI();
    }
}
