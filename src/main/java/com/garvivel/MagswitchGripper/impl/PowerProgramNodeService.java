/*
 * Registers the "Magswitch Power" program node. It gives a fixed id and title, creates the
 * PowerProgramNodeView, and builds each PowerProgramNodeContribution from the API provider, that
 * view, the node's data model and the creation context.
 */
package com.garvivel.MagswitchGripper.impl;

import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.program.ContributionConfiguration;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.Locale;

public class PowerProgramNodeService implements
        SwingProgramNodeService<PowerProgramNodeContribution, PowerProgramNodeView> {

    /**
     * ActivatorIT expects this exact id next to the title.
     */
    public String getId() {
        return "MagswitchPowerNode";
    }

    /**
     * Leaves the contribution configuration at its defaults.
     */
    public void configureContribution(ContributionConfiguration configuration) {
    }

    /**
     * The locale is ignored, so every language shows the same title.
     */
    public String getTitle(Locale locale) {
        return "Magswitch Power";
    }

    @Override
    public PowerProgramNodeView createView(ViewAPIProvider viewAPIProvider) {
        return new PowerProgramNodeView();
    }

    @Override
    public PowerProgramNodeContribution createNode(ProgramAPIProvider apiProvider, PowerProgramNodeView view, DataModel model, CreationContext context) {
        return new PowerProgramNodeContribution(apiProvider, view, model, context);
    }
}
