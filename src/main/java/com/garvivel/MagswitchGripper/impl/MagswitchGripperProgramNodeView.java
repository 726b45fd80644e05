/*
 * Swing view of the gripper program node. buildUI creates the main panel and adds it to the panel
 * the framework supplies, and the setters then push stored values into that panel's controls.
 * Every setter reads mp, so each one needs buildUI to have run first or it throws a
 * NullPointerException. setMagswitchControls reads its option as 0 home, 1 full on, 2 full off and
 * 3 partial on; it marks the matching label selected by swapping icons and enables the partial-on
 * inputs only for option 3.
 */
package com.garvivel.MagswitchGripper.impl;

import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MagswitchGripperProgramNodeView implements SwingProgramNodeView<MagswitchGripperProgramNodeContribution> {

    private MagswitchGripperProgramNodeMainPanel mp;
    private int versionNum;

    public MagswitchGripperProgramNodeView(int versionNum) {
        this.versionNum = versionNum;
    }

    @Override
    public void buildUI(JPanel panel, ContributionProvider<MagswitchGripperProgramNodeContribution> provider) {
        mp = new MagswitchGripperProgramNodeMainPanel(provider);
        panel.add(mp);
    }

    /**
     * Each call builds a new icon from a classpath-root image, so the selected state is shown only
     * by which picture is set.
     */
    private void toggleButton(JLabel lbl, boolean selected) {
        if (selected == true)
            lbl.setIcon(new ImageIcon(this.getClass().getResource("/RoundedSelected.png")));
        else
            lbl.setIcon(new ImageIcon(this.getClass().getResource("/RoundedUnselected.png")));
    }

    /**
     * Example: option 3 selects the partial-on label, clears the other three and enables the
     * label, text field and slider; a value outside 0 to 3 clears all four labels and disables the
     * partial-on inputs.
     */
    public void setMagswitchControls(int magswitchControlOption) {
        toggleButton(mp.getLblHomeMagswitch(), (magswitchControlOption == 0));
        toggleButton(mp.getLblTurnMagswitchFullOn(), (magswitchControlOption == 1));
        toggleButton(mp.getLblTurnMagswitchFullOff(), (magswitchControlOption == 2));
        toggleButton(mp.getLblTurnMagswitchPartialOn(), (magswitchControlOption == 3));

        mp.getLblRequestedPosition().setEnabled(magswitchControlOption == 3);
        mp.getTxtPartialOn().setEnabled(magswitchControlOption == 3);
        mp.getSliderPartialOn().setEnabled(magswitchControlOption == 3);
    }

    /**
     * The slider and the text field are set from the same value so they agree; a null argument
     * throws when the value is unboxed.
     */
    public void setPartialOn(Integer partialOn) {
        mp.getSliderPartialOn().setValue(partialOn);
        mp.getTxtPartialOn().setText(partialOn.toString());
    }

    public void setLearnedPartIO() {
        mp.setLearnedPartIO();
    }

    public void setLearnedPart(Integer learnedPart) {
        // The combo box is selected by the number's string form, such as "2", not by the Integer
        // itself.
        mp.getCbxLearnedPart().getModel().setSelectedItem(learnedPart.toString());
    }

    public void setSensitivity(Integer sensitivity) {
        mp.getSliderSensitivity().setValue(sensitivity);
        mp.getTxtSensitivity().setText(sensitivity.toString());
    }

    public void setReadOnly(boolean readOnly) {
        mp.getChckbxReadStateOnly().setSelected(readOnly);
    }

}
