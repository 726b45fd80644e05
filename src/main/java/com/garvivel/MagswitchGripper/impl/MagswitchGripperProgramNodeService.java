/*
 * Registers a Swing program node with the URCap framework under a fixed id and title. createView
 * builds the node's view and passes it only the major part of the robot software version.
 * createNode builds a contribution for each node instance from that view, the data model and the
 * creation context. configureContribution leaves the default configuration unchanged.
 */
package com.garvivel.MagswitchGripper.impl;

import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.program.ContributionConfiguration;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.Locale;

public class MagswitchGripperProgramNodeService implements
        SwingProgramNodeService<MagswitchGripperProgramNodeContribution, MagswitchGripperProgramNodeView> {

    /**
     * The returned id tells the framework which node type this is, so changing the string makes it
     * a different node type.
     */
    public String getId() {
        return "MagswitchGripperNode";
    }

    public void configureContribution(ContributionConfiguration configuration) {
    }

    public String getTitle(Locale locale) {
        return "Magswitch Gripper";
    }

    @Override
    public MagswitchGripperProgramNodeView createView(ViewAPIProvider viewAPIProvider) {
        return new MagswitchGripperProgramNodeView(
                viewAPIProvider.getSystemAPI().getSoftwareVersion().getMajorVersion());
    }

    @Override
    public MagswitchGripperProgramNodeContribution createNode(ProgramAPIProvider apiProvider, MagswitchGripperProgramNodeView view, DataModel model, CreationContext context) {
        return new MagswitchGripperProgramNodeContribution(apiProvider, view, model, context);
    }


}
