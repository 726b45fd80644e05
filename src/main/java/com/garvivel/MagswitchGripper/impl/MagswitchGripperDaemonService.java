/*
 * Supplies the gripper daemon to the URCap framework. init keeps the contribution and installs the
 * resources under daemon/, and getExecutable points at the Python script in that folder.
 */
package com.garvivel.MagswitchGripper.impl;

import com.ur.urcap.api.contribution.DaemonContribution;
import com.ur.urcap.api.contribution.DaemonService;

import java.net.MalformedURLException;
import java.net.URL;

public class MagswitchGripperDaemonService implements DaemonService {

    private DaemonContribution daemonContribution;
    @Override
    public void init(DaemonContribution daemonContribution) {
        this.daemonContribution = daemonContribution;
        try {
            this.daemonContribution.installResource(new URL("file:daemon/"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public URL getExecutable() {
        try {
            return new URL("file:daemon/modbus_xmlrpc.py");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A malformed URL is only printed, so the caller gets null instead of an executable.
            return null;
        }
    }

    /**
     * Returns null until init has run.
     */
    public DaemonContribution getDaemonContribution() {
        return daemonContribution;
    }
}
