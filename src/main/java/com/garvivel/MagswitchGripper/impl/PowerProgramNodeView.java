/*
 * Shows one checkbox for tool power. Each user toggle is passed to the node's contribution, while
 * setPower lets the contribution show a stored state without triggering that handler again.
 * buildUI must run before setPower, because it creates the checkbox.
 */
package com.garvivel.MagswitchGripper.impl;

import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class PowerProgramNodeView implements SwingProgramNodeView<PowerProgramNodeContribution> {

    private JCheckBox chckbxPower;

    @Override
    public void buildUI(JPanel panel, final ContributionProvider<PowerProgramNodeContribution> provider) {
        chckbxPower = new JCheckBox("Tool Power On (24 V)");
        chckbxPower.setFont(new Font("Arial", Font.PLAIN, 12));
        // An ActionListener fires on user toggles only, so setPower below does not call back.
        chckbxPower.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // provider.get() looks up the contribution when the event fires, rather than
                // holding one captured when the UI was built.
                provider.get().actionPerformedPower(chckbxPower.isSelected());
            }
        });
        panel.add(chckbxPower);
    }

    /**
     * Call only after buildUI; before that the field is null.
     */
    public void setPower(boolean power) {
        chckbxPower.setSelected(power);
    }
}
