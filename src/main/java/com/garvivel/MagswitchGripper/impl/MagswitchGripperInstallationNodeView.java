/*
 * Swing view of the gripper's installation screen. buildUI places a main panel bound to the
 * contribution, and the public setters then push gripper state into that panel's widgets. Buttons
 * and indicator lights are drawn by swapping between paired selected/unselected or on/off images.
 * Integer status codes decide which widget in each group is highlighted.
 */
package com.garvivel.MagswitchGripper.impl;

import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeView;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MagswitchGripperInstallationNodeView implements SwingInstallationNodeView<MagswitchGripperInstallationNodeContribution> {

    /**
     * Assigned only in buildUI, and every setter below dereferences it, so none of them may run
     * before buildUI.
     */
    private MagswitchGripperInstallationNodeMainPanel mp;
    private int versionNum;
	public MagswitchGripperInstallationNodeView(int majorVersion) {
		versionNum = majorVersion;
	}

	@Override
	public void buildUI(JPanel panel, final MagswitchGripperInstallationNodeContribution contribution) {
		mp = new MagswitchGripperInstallationNodeMainPanel(contribution);
		panel.add(mp);
	}

	/**
	 * Highlights at most one of the three control buttons: 1 selects full on, 2 full off, 3
	 * partial on. Any other value, such as 0, leaves all three unselected.
	 */
	public void setMagswitchControls(int magswitchControlOption) {
		toggleButton(mp.getLblTurnMagswitchFullOn(), magswitchControlOption == 1);
		toggleButton(mp.getLblTurnMagswitchFullOff(), magswitchControlOption == 2);
		toggleButton(mp.getLblTurnMagswitchPartialOn(), magswitchControlOption == 3);
	}

	/**
	 * The icon image is loaded from the class's resources on every call, with separate files for
	 * the selected and unselected look.
	 */
	public void toggleButton(JLabel lbl, boolean selected) {
		if (selected) {
			lbl.setIcon(new ImageIcon(this.getClass().getResource("/RoundedSelected.png")));
		} else {
			lbl.setIcon(new ImageIcon(this.getClass().getResource("/RoundedUnselected.png")));
		}
	}

	public void toggleSmallButton(JLabel lbl, boolean selected) {
		// Labels with empty text are left untouched, so an emptied small button does not get an
		// icon back.
		if (lbl.getText().equals("")) {
			return;
		}
		if (selected) {
			lbl.setIcon(new ImageIcon(this.getClass().getResource("/RoundedSelectedSmall.png")));
		} else {
			lbl.setIcon(new ImageIcon(this.getClass().getResource("/RoundedUnselectedSmall.png")));
		}
	}

	private void toggleLight(JLabel lbl, boolean selected) {
		if (selected) {
			lbl.setIcon(new ImageIcon(this.getClass().getResource("/LEDOnHQ.png")));
		} else {
			lbl.setIcon(new ImageIcon(this.getClass().getResource("/LEDOffHQ.png")));
		}
	}

	/**
	 * Keeps the slider and the text field in step by writing the same value to both. A null
	 * position fails when it is unboxed for the slider.
	 */
	public void setPartialOn(Integer partialOnPosition) {
		mp.getSliderPartialOn().setValue(partialOnPosition);
		mp.getTxtMagswitchPartialOn().setText(partialOnPosition.toString());
	}

	public void setLearnedPartIO() {
		mp.setLearnedPartIO();
	}
	public void setLearnedPart(Integer learnedPart) {
		// The combo box is given the value's string form, so 3 selects the item "3".
		mp.getCbxLearnedPart().getModel().setSelectedItem(learnedPart.toString());
	}

	/**
	 * Learn codes: 0 highlights simple learn, 1 multistep, 2 cancel. Other values clear all three.
	 */
	public void setLearnControls(int learnControlOption) {
		toggleButton(mp.getLblSimpleLearn(), learnControlOption == 0);
		toggleButton(mp.getLblMultistepLearn(), learnControlOption == 1);
		toggleButton(mp.getLblCancelLearn(), learnControlOption == 2);
	}

	public void setSensitivity(Integer sensitivity) {
		mp.getSliderSensitivity().setValue(sensitivity);
		mp.getTxtSensitivity().setText(sensitivity.toString());
	}

	/**
	 * Magnet state codes light 0 full off, 1 partial on, 2 full on, so each call lights at most
	 * one.
	 */
	public void setMagnetState(int magnetState) {
		toggleLight(mp.getLblFullOnLight(), magnetState == 2);
		toggleLight(mp.getLblFullOffLight(), magnetState == 0);
		toggleLight(mp.getLblPartialOnLight(), magnetState == 1);
	}

	/**
	 * The ready light and the enabling of controls both follow homeStatus == 1, and any other
	 * status counts as not homed.
	 */
	public void setMagswitchReady(int homeStatus, int magswitchControlOption) {
		toggleLight(mp.getLblReadyLight(), homeStatus == 1);
		setHomedControls(homeStatus == 1, magswitchControlOption);
	}

	/**
	 * Enabling is inverted: the home button is usable only while not homed, and every other
	 * control only once homed.
	 */
	public void setHomedControls(boolean isHomed, int magswitchControlOption) {
		mp.getLblHomeMagswitch().setEnabled(!isHomed);
		mp.getLblTurnMagswitchFullOn().setEnabled(isHomed);
		mp.getLblTurnMagswitchFullOff().setEnabled(isHomed);
		mp.getLblTurnMagswitchPartialOn().setEnabled(isHomed);
		mp.getLblSimpleLearn().setEnabled(isHomed);
		mp.getLblMultistepLearn().setEnabled(isHomed);
		mp.getLblCancelLearn().setEnabled(isHomed);
		mp.getLblLearnedPart().setEnabled(isHomed);
		mp.getCbxLearnedPart().setEnabled(isHomed);
		mp.getLblSensitivity().setEnabled(isHomed);
		mp.getTxtSensitivity().setEnabled(isHomed);
		mp.getSliderSensitivity().setEnabled(isHomed);
		mp.getLblRequestedPosition().setEnabled(isHomed);
		mp.getTxtMagswitchPartialOn().setEnabled(isHomed);
		mp.getSliderPartialOn().setEnabled(isHomed);
	}

	/**
	 * Unlike setHomedControls, this sets the home button the same way as all the other controls.
	 */
	public void setAllControls(boolean isEnabled) {
		mp.getLblHomeMagswitch().setEnabled(isEnabled);
		mp.getLblTurnMagswitchFullOn().setEnabled(isEnabled);
		mp.getLblTurnMagswitchFullOff().setEnabled(isEnabled);
		mp.getLblTurnMagswitchPartialOn().setEnabled(isEnabled);
		mp.getLblSimpleLearn().setEnabled(isEnabled);
		mp.getLblMultistepLearn().setEnabled(isEnabled);
		mp.getLblCancelLearn().setEnabled(isEnabled);
		mp.getLblLearnedPart().setEnabled(isEnabled);
		mp.getCbxLearnedPart().setEnabled(isEnabled);
		mp.getLblSensitivity().setEnabled(isEnabled);
		mp.getTxtSensitivity().setEnabled(isEnabled);
		mp.getSliderSensitivity().setEnabled(isEnabled);
		mp.getLblRequestedPosition().setEnabled(isEnabled);
		mp.getTxtMagswitchPartialOn().setEnabled(isEnabled);
		mp.getSliderPartialOn().setEnabled(isEnabled);
	}

	public void setLearnComplete(int inCalibration) {
		// The light is on only while the gripper reports 0, not in calibration.
		toggleLight(mp.getLblLearnCompleteLight(), inCalibration == 0);
	}

	public void setLearningStep(Integer learningStep) {
		if (learningStep == null) {
			mp.getLblLearningStep().setText("Learning Step: ");
		} else {
			mp.getLblLearningStep().setText("Learning Step: " + learningStep);
		}
	}

	/**
	 * Worked cases: 4 lights part present plus both poles, 3 both poles only, 1 only N, 2 only S.
	 * Any other value turns all three off.
	 */
	public void setCalibrationState(int calibrationState) {
		toggleLight(mp.getLblPartPresentLight(), calibrationState == 4);
		toggleLight(mp.getLblNPoleLight(), calibrationState == 4 || calibrationState == 3 || calibrationState == 1);
		toggleLight(mp.getLblSPoleLight(), calibrationState == 4 || calibrationState == 3 || calibrationState == 2);
	}

	public void setNPoleValue(Integer nPoleValue) {
		// A null value clears the label rather than showing "null". The S pole and cycle count
		// setters below do the same.
		if (nPoleValue == null) {
			mp.getLblNPoleSensorValue().setText("");
		} else {
			mp.getLblNPoleSensorValue().setText(nPoleValue.toString());
		}
	}

	public void setSPoleValue(Integer sPoleValue) {
		if (sPoleValue == null) {
			mp.getLblSPoleSensorValue().setText("");
		} else {
			mp.getLblSPoleSensorValue().setText(sPoleValue.toString());
		}
	}

	public void setCycleValue(Integer cycleCount) {
		if (cycleCount == null) {
			mp.getLblCycleCountValue().setText("");
		} else {
			mp.getLblCycleCountValue().setText(cycleCount.toString());
		}
	}

	public void setActualPosition(Integer actualPosition) {
		if (actualPosition == null) {
			mp.getLblActualPosition().setText("Actual Position: ");
		} else {
			mp.getLblActualPosition().setText("Actual Position: " + actualPosition.toString());
		}
	}
	
	public void showPoles(boolean show) {
		// The show-poles label and the sensor readouts exclude each other: showing the readouts
		// hides and disables that label.
		mp.getLblShowPoles().setVisible(!show);
		mp.getLblShowPoles().setEnabled(!show);
		mp.getLblNPoleSensor().setVisible(show);
		mp.getLblNPoleSensorValue().setVisible(show);
		mp.getLblSPoleSensor().setVisible(show);
		mp.getLblSPoleSensorValue().setVisible(show);
	}

	public void setLearnError(boolean isError) {
		toggleLight(mp.getLblLearnErrorLight(), isError);
	}

	public void setError(String errorString) {
		mp.getLblError().setText(errorString);
	}

	public void showReset(boolean showReset) {
		// Hiding clears both the icon and the text, which also makes toggleSmallButton skip this
		// label until it is shown again.
		if (showReset) {
			mp.getLblResetReferences().setIcon(new ImageIcon(this.getClass().getResource("/RoundedUnselectedSmall.png")));
			mp.getLblResetReferences().setText("Reset References");
		} else {
			mp.getLblResetReferences().setIcon(null);
			mp.getLblResetReferences().setText("");
		}
	}

	public void setAutoHome(boolean autoHome) {
		mp.getChkbxAutoHome().setSelected(autoHome);
	}

}
