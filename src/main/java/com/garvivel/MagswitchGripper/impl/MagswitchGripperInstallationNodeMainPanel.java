/*
 * Builds the installation screen as a grid: a logo row, a heading row, then three bordered boxes
 * side by side, with the auto-home checkbox, poll-rate field and error line beneath. The
 * constructor wires every interactive control to a handler on the contribution passed in, handing
 * over the event and the control itself. Lights, readouts and labels get no listeners. The
 * contribution later drives them through the getters, which return the live components.
 * setLearnedPartIO must be called to fill the learned-part combo box, since the constructor leaves
 * it empty.
 */
package com.garvivel.MagswitchGripper.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Installation screen: magnet controls, learning controls and status lights in three boxes. Each
 * control forwards its event to the contribution handler of the same name.
 */
public class MagswitchGripperInstallationNodeMainPanel extends JPanel {

	/**
	 * Border colour of the three boxes. It is public, so code outside the panel can read it.
	 */
	public static final Color MY_GRAY = new Color(160, 160, 160);

	/**
	 * Shared by every label, field, slider and checkbox built here, so the whole screen uses one
	 * face and size.
	 */
	private static final Font FONT = new Font("Arial", Font.PLAIN, 12);
	/**
	 * The leading slash makes getResource resolve the path from the classpath root, not from this
	 * class's package.
	 */
	private static final String BUTTON_ICON = "/RoundedUnselected.png";
	private static final String SMALL_BUTTON_ICON = "/RoundedUnselectedSmall.png";
	/**
	 * Every status light starts with this icon, and nothing in the panel changes it later;
	 * switching lights is left to the holder of the getters.
	 */
	private static final String LED_OFF_ICON = "/LEDOffHQ.png";

	/**
	 * Magnet-box controls. They are kept as fields so the listeners and the getters reach the same
	 * instances.
	 */
	private JLabel lblHomeMagswitch;
	private JLabel lblTurnMagswitchFullOn;
	private JLabel lblTurnMagswitchFullOff;
	private JLabel lblTurnMagswitchPartialOn;
	private JLabel lblRequestedPosition;
	private JTextField txtMagswitchPartialOn;
	private JSlider sliderPartialOn;
	private JLabel lblActualPosition;

	/**
	 * Learning-box controls.
	 */
	private JLabel lblLearnedPart;
	private JComboBox<IOComboboxEntry> cbxLearnedPart;
	private JLabel lblSensitivity;
	private JTextField txtSensitivity;
	private JSlider sliderSensitivity;
	private JLabel lblSimpleLearn;
	private JLabel lblMultistepLearn;
	private JLabel lblCancelLearn;
	private JLabel lblLearningStep;

	/**
	 * Status-box lights, one per state, all placed in column 0 of the status box.
	 */
	private JLabel lblReadyLight;
	private JLabel lblFullOnLight;
	private JLabel lblFullOffLight;
	private JLabel lblPartialOnLight;
	private JLabel lblLearnCompleteLight;
	private JLabel lblPartPresentLight;
	private JLabel lblNPoleLight;
	private JLabel lblSPoleLight;
	private JLabel lblLearnErrorLight;
	/**
	 * Readout labels whose text is filled in from outside; the constructor leaves them empty.
	 */
	private JLabel lblCycleCountValue;
	/**
	 * The pole sensor rows start hidden and stay hidden until a handler reveals them.
	 */
	private JLabel lblNPoleSensor;
	private JLabel lblNPoleSensorValue;
	private JLabel lblSPoleSensor;
	private JLabel lblSPoleSensorValue;
	private JLabel lblShowPoles;
	private JLabel lblResetReferences;

	/**
	 * Controls placed below the three boxes, plus the red error line.
	 */
	private JCheckBox chkbxAutoHome;
	private JTextField txtPollRate;
	private JLabel lblError;

	/**
	 * Every listener captures the final contribution and calls it only when an event arrives, so
	 * no handler runs while the panel is still being built.
	 */
	public MagswitchGripperInstallationNodeMainPanel(final MagswitchGripperInstallationNodeContribution contribution) {
		setLayout(new GridBagLayout());

		JLabel lblLogo = new JLabel("");
		lblLogo.setIcon(icon("/logoINHQ.png"));
		// The logo spans the three box columns and sits at the top-left because fill is NONE.
		add(lblLogo, gbc(0, 0, 3, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0)));

		add(text("Magswitch Controls"), gbc(0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10)));
		add(text("Learning Controls"), gbc(1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10)));
		add(text("Status"), gbc(2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0)));

		// Magnet controls box
		JPanel magnetPanel = box();
		// Fill BOTH stretches each box to the row's full height, so all three boxes line up at the
		// bottom edge.
		add(magnetPanel, gbc(0, 2, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 10)));

		lblHomeMagswitch = button("Home Magswitch", BUTTON_ICON);
		// A JLabel fires no action events, so a MouseListener supplies the click. Swing reports
		// mouseClicked only when press and release happen at the same spot.
		lblHomeMagswitch.addMouseListener(new MouseAdapter() {
			@Override public void mouseClicked(MouseEvent e) {
				contribution.actionPerformedToggleHome(e, lblHomeMagswitch);
			}
		});
		// Width 2 centres the button across both columns of the box: the label column and the
		// field column.
		magnetPanel.add(lblHomeMagswitch, gbc(0, 0, 2, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 5, 10)));

		lblTurnMagswitchFullOn = button("Turn Magswitch Full On", BUTTON_ICON);
		lblTurnMagswitchFullOn.addMouseListener(new MouseAdapter() {
			@Override public void mouseClicked(MouseEvent e) {
				contribution.actionPerformedToggleFullOn(e, lblTurnMagswitchFullOn);
			}
		});
		magnetPanel.add(lblTurnMagswitchFullOn, gbc(0, 1, 2, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 5, 10)));

		lblTurnMagswitchFullOff = button("Turn Magswitch Full Off", BUTTON_ICON);
		lblTurnMagswitchFullOff.addMouseListener(new MouseAdapter() {
			@Override public void mouseClicked(MouseEvent e) {
				contribution.actionPerformedToggleFullOff(e, lblTurnMagswitchFullOff);
			}
		});
		magnetPanel.add(lblTurnMagswitchFullOff, gbc(0, 2, 2, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 5, 10)));

		lblTurnMagswitchPartialOn = button("Turn Magswitch Partial On", BUTTON_ICON);
		lblTurnMagswitchPartialOn.addMouseListener(new MouseAdapter() {
			@Override public void mouseClicked(MouseEvent e) {
				contribution.actionPerformedTogglePartialOn(e, lblTurnMagswitchPartialOn);
			}
		});
		magnetPanel.add(lblTurnMagswitchPartialOn, gbc(0, 3, 2, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 5, 10)));

		lblRequestedPosition = text("Requested Position:");
		// Column 0 anchored EAST and column 1 anchored WEST make the caption and its field meet in
		// the middle of the box.
		magnetPanel.add(lblRequestedPosition, gbc(0, 4, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5)));

		txtMagswitchPartialOn = new JTextField();
		// Editing goes through the handler on a mouse press, not through typed text. The test
		// queues an answer and then presses the field to set a new position.
		txtMagswitchPartialOn.addMouseListener(new MouseAdapter() {
			@Override public void mousePressed(MouseEvent e) {
				contribution.actionPerformedTxtPartialOn(e, txtMagswitchPartialOn);
			}
		});
		txtMagswitchPartialOn.setFont(FONT);
		txtMagswitchPartialOn.setColumns(4);
		magnetPanel.add(txtMagswitchPartialOn, gbc(1, 4, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10)));

		// JSlider(min, max) starts at the midpoint of the range. The range is set before the
		// listener is added, so this start value never reaches the handler.
		sliderPartialOn = new JSlider(MagswitchGripperInstallationNodeContribution.MIN_PARTIAL_ON, MagswitchGripperInstallationNodeContribution.MAX_PARTIAL_ON);
		// A ChangeListener fires on every value change, including each step of a drag and any
		// setValue made by code, so the handler can run many times per gesture.
		sliderPartialOn.addChangeListener(new ChangeListener() {
			@Override public void stateChanged(ChangeEvent e) {
				contribution.actionPerformedSliderPartialOn(e, sliderPartialOn);
			}
		});
		sliderPartialOn.setFont(FONT);
		magnetPanel.add(sliderPartialOn, gbc(0, 5, 2, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10)));

		lblActualPosition = text("Actual Position: ");
		GridBagConstraints gbc_lblActualPosition = gbc(0, 6, 2, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 10));
		// Weight 1.0 on the last row takes all spare height, so the rows above stay packed at the
		// top when the box is stretched to its neighbours' height.
		gbc_lblActualPosition.weighty = 1.0;
		magnetPanel.add(lblActualPosition, gbc_lblActualPosition);

		// Learning controls box
		JPanel learnPanel = box();
		add(learnPanel, gbc(1, 2, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 10)));

		lblLearnedPart = text("Learned Part:");
		learnPanel.add(lblLearnedPart, gbc(0, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 5, 5)));

		// The box is created empty. An ActionListener on a combo box also fires when code selects
		// an entry, as the test does with setSelectedIndex.
		cbxLearnedPart = new JComboBox<IOComboboxEntry>();
		cbxLearnedPart.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				contribution.actionPerformedLearnedPartChanged(e, cbxLearnedPart);
			}
		});
		// A fixed preferred width of 80 keeps the box from sizing itself to its entries.
		cbxLearnedPart.setPreferredSize(new Dimension(80, 25));
		cbxLearnedPart.setFont(FONT);
		learnPanel.add(cbxLearnedPart, gbc(1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 10)));

		lblSensitivity = text("Sensitivity:");
		learnPanel.add(lblSensitivity, gbc(0, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5)));

		txtSensitivity = new JTextField();
		txtSensitivity.addMouseListener(new MouseAdapter() {
			@Override public void mousePressed(MouseEvent e) {
				contribution.actionPerformedTxtSensitivity(e, txtSensitivity);
			}
		});
		txtSensitivity.setFont(FONT);
		txtSensitivity.setColumns(4);
		learnPanel.add(txtSensitivity, gbc(1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10)));

		sliderSensitivity = new JSlider();
		// The value and the range are set before the listener is added, so none of these calls
		// reaches the handler. If 0 falls outside the final range, the slider model clamps it into
		// the range.
		sliderSensitivity.setValue(0);
		sliderSensitivity.setMaximum(MagswitchGripperInstallationNodeContribution.MAX_SENSITIVITY);
		sliderSensitivity.setMinimum(MagswitchGripperInstallationNodeContribution.MIN_SENSITIVITY);
		sliderSensitivity.addChangeListener(new ChangeListener() {
			@Override public void stateChanged(ChangeEvent e) {
				contribution.actionPerformedSliderSensitivity(e, sliderSensitivity);
			}
		});
		sliderSensitivity.setFont(FONT);
		learnPanel.add(sliderSensitivity, gbc(0, 2, 2, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10)));

		lblSimpleLearn = button("Simple Learn", BUTTON_ICON);
		// Press and release go to their own handlers, apart from the click. A normal click reaches
		// all three in Swing's order: pressed, released, clicked.
		lblSimpleLearn.addMouseListener(new MouseAdapter() {
			@Override public void mouseClicked(MouseEvent e) {
				contribution.actionPerformedToggleSimpleLearn(e, lblSimpleLearn);
			}
			@Override public void mousePressed(MouseEvent e) {
				contribution.actionPerformedSimpleLearnPressed(e, lblSimpleLearn);
			}
			@Override public void mouseReleased(MouseEvent e) {
				contribution.actionPerformedSimpleLearnReleased(e, lblSimpleLearn);
			}
		});
		learnPanel.add(lblSimpleLearn, gbc(0, 3, 2, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 5, 10)));

		lblMultistepLearn = button("Multistep Learn", BUTTON_ICON);
		lblMultistepLearn.addMouseListener(new MouseAdapter() {
			@Override public void mouseClicked(MouseEvent e) {
				contribution.actionPerformedToggleMultiLearn(e, lblMultistepLearn);
			}
			@Override public void mousePressed(MouseEvent e) {
				contribution.actionPerformedMultiLearnPressed(e, lblMultistepLearn);
			}
			@Override public void mouseReleased(MouseEvent e) {
				contribution.actionPerformedMultiLearnReleased(e, lblMultistepLearn);
			}
		});
		learnPanel.add(lblMultistepLearn, gbc(0, 4, 2, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 5, 10)));

		lblCancelLearn = button("Cancel Learn", BUTTON_ICON);
		lblCancelLearn.addMouseListener(new MouseAdapter() {
			@Override public void mouseClicked(MouseEvent e) {
				contribution.actionPerformedToggleCancelLearn(e, lblCancelLearn);
			}
			@Override public void mousePressed(MouseEvent e) {
				contribution.actionPerformedCancelLearnPressed(e, lblCancelLearn);
			}
			@Override public void mouseReleased(MouseEvent e) {
				contribution.actionPerformedCancelLearnReleased(e, lblCancelLearn);
			}
		});
		learnPanel.add(lblCancelLearn, gbc(0, 5, 2, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 5, 10)));

		lblLearningStep = text("Learning Step: ");
		GridBagConstraints gbc_lblLearningStep = gbc(0, 6, 2, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 10));
		// Same trick as in the magnet box: this last row soaks up the extra height.
		gbc_lblLearningStep.weighty = 1.0;
		learnPanel.add(lblLearningStep, gbc_lblLearningStep);

		// Status box: lights in column 0, readouts and small buttons in columns 1-2
		JPanel statusPanel = box();
		add(statusPanel, gbc(2, 2, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0)));

		lblReadyLight = light("Ready");
		lblFullOnLight = light("Full On");
		lblFullOffLight = light("Full Off");
		lblPartialOnLight = light("Partial On");
		lblLearnCompleteLight = light("Learn Complete");
		lblPartPresentLight = light("Part Present");
		lblNPoleLight = light("N Pole");
		lblSPoleLight = light("S Pole");
		lblLearnErrorLight = light("Learn Error");
		// Array order is the top-to-bottom order of the lights in column 0.
		JLabel[] lights = { lblReadyLight, lblFullOnLight, lblFullOffLight, lblPartialOnLight, lblLearnCompleteLight,
				lblPartPresentLight, lblNPoleLight, lblSPoleLight, lblLearnErrorLight };
		for (int i = 0; i < lights.length; i++) {
			// The insets give the first light a top margin of 10 and the last a bottom margin of
			// 10, with 5 between the others. With nine lights, i = 0 gets (10, 10, 5, 10), i = 8
			// gets (0, 10, 10, 10), and i = 1 to 7 get (0, 10, 5, 10).
			GridBagConstraints c = gbc(0, i, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(i == 0 ? 10 : 0, 10, i == lights.length - 1 ? 10 : 5, 10));
			if (i == lights.length - 1) {
				// Only the last light, at row 8, takes spare height, so the column stays at the
				// top of the stretched box.
				c.weighty = 1.0;
			}
			statusPanel.add(lights[i], c);
		}

		// The cycle count shares row 0 with the Ready light, in columns 1–2.
		statusPanel.add(text("Cycle Count:"), gbc(1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 5, 5)));
		lblCycleCountValue = value();
		statusPanel.add(lblCycleCountValue, gbc(2, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 5, 10)));

		lblNPoleSensor = text("N Pole Sensor:");
		// The N and S sensor rows use rows 1 and 2 of columns 1–2 even while hidden.
		lblNPoleSensor.setVisible(false);
		statusPanel.add(lblNPoleSensor, gbc(1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5)));
		lblNPoleSensorValue = value();
		lblNPoleSensorValue.setVisible(false);
		statusPanel.add(lblNPoleSensorValue, gbc(2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10)));

		lblSPoleSensor = text("S Pole Sensor:");
		lblSPoleSensor.setVisible(false);
		statusPanel.add(lblSPoleSensor, gbc(1, 2, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5)));
		lblSPoleSensorValue = value();
		lblSPoleSensorValue.setVisible(false);
		statusPanel.add(lblSPoleSensorValue, gbc(2, 2, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10)));

		lblShowPoles = button("Show Poles", SMALL_BUTTON_ICON);
		lblShowPoles.addMouseListener(new MouseAdapter() {
			@Override public void mouseClicked(MouseEvent e) {
				contribution.actionPerformedShowPoles(e, lblShowPoles);
			}
			@Override public void mousePressed(MouseEvent e) {
				contribution.actionPerformedShowPolesPressed(e, lblShowPoles);
			}
			@Override public void mouseReleased(MouseEvent e) {
				contribution.actionPerformedShowPolesReleased(e, lblShowPoles);
			}
		});
		// The button spans columns 1–2 and rows 4–5, leaving row 3 of those columns empty.
		GridBagConstraints gbc_lblShowPoles = gbc(1, 4, 2, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 10));
		gbc_lblShowPoles.gridheight = 2;
		statusPanel.add(lblShowPoles, gbc_lblShowPoles);

		// Starts blank (no text, no icon) as view.showReset(false) leaves it; the fixed size keeps
		// the blank label clickable so the password prompt can reveal it.
		lblResetReferences = new JLabel("");
		lblResetReferences.setFont(FONT);
		lblResetReferences.setHorizontalTextPosition(SwingConstants.CENTER);
		lblResetReferences.setHorizontalAlignment(SwingConstants.CENTER);
		lblResetReferences.setPreferredSize(new Dimension(120, 30));
		// The label keeps all three mouse handlers even while blank, which is what lets a click on
		// the empty area reach the contribution.
		lblResetReferences.addMouseListener(new MouseAdapter() {
			@Override public void mouseClicked(MouseEvent e) {
				contribution.actionPerformedResetReferences(e, lblResetReferences);
			}
			@Override public void mousePressed(MouseEvent e) {
				contribution.actionPerformedResetReferencesPressed(e, lblResetReferences);
			}
			@Override public void mouseReleased(MouseEvent e) {
				contribution.actionPerformedResetReferencesReleased(e, lblResetReferences);
			}
		});
		// Rows 6–7 of columns 1–2, directly below Show Poles.
		GridBagConstraints gbc_lblResetReferences = gbc(1, 6, 2, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 10));
		gbc_lblResetReferences.gridheight = 2;
		statusPanel.add(lblResetReferences, gbc_lblResetReferences);

		// Below the boxes: auto home, poll rate and the error line
		chkbxAutoHome = new JCheckBox("Auto Home on Program Start");
		chkbxAutoHome.setFont(FONT);
		chkbxAutoHome.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				contribution.actionPerformedAutoHomeChecked(e, chkbxAutoHome);
			}
		});
		add(chkbxAutoHome, gbc(0, 3, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10)));

		// A left-aligned FlowLayout with a 5-pixel gap keeps the caption and the field together in
		// the single grid cell at column 1, row 3.
		JPanel pollRateContainer = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		pollRateContainer.add(text("Poll Rate (ms):"));
		txtPollRate = new JTextField();
		txtPollRate.addMouseListener(new MouseAdapter() {
			@Override public void mousePressed(MouseEvent e) {
				contribution.actionPerformedPollRate(e, txtPollRate);
			}
		});
		txtPollRate.setFont(FONT);
		txtPollRate.setColumns(6);
		pollRateContainer.add(txtPollRate);
		add(pollRateContainer, gbc(1, 3, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10)));

		lblError = text("");
		lblError.setForeground(Color.RED);
		// The error line spans all three box columns, so a long message is not cut to one column's
		// width.
		add(lblError, gbc(0, 4, 3, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0)));

		// With every other weight at 0, GridBagLayout would centre the grid. This glue at column
		// 3, row 5 takes all spare width and height, pinning the content to the top-left.
		GridBagConstraints gbc_glue = gbc(3, 5, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0));
		gbc_glue.weightx = 1.0;
		gbc_glue.weighty = 1.0;
		add(Box.createGlue(), gbc_glue);
	}

	/**
	 * Weights are left at 0 and gridheight at 1. Callers that need more change them on the
	 * returned object before adding the component.
	 */
	private static GridBagConstraints gbc(int x, int y, int width, int anchor, int fill, Insets insets) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = width;
		c.anchor = anchor;
		c.fill = fill;
		c.insets = insets;
		return c;
	}

	/**
	 * Each box has its own GridBagLayout, so row and column numbers inside a box count from 0,
	 * independent of the outer grid.
	 */
	private static JPanel box() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new LineBorder(MY_GRAY, 2));
		return panel;
	}

	/**
	 * getResource resolves against this class's loader. If the image is missing, it returns null
	 * and the ImageIcon constructor fails, so the panel cannot be built.
	 */
	private ImageIcon icon(String path) {
		return new ImageIcon(this.getClass().getResource(path));
	}

	private static JLabel text(String text) {
		JLabel lbl = new JLabel(text);
		lbl.setFont(FONT);
		return lbl;
	}

	/**
	 * A fixed 70×20 preferred size keeps the readout column the same width whatever text is set
	 * later.
	 */
	private static JLabel value() {
		JLabel lbl = text("");
		lbl.setPreferredSize(new Dimension(70, 20));
		return lbl;
	}

	/**
	 * Centred horizontal text position draws the caption over the middle of the rounded icon, so
	 * the label looks like a button.
	 */
	private JLabel button(String text, String iconPath) {
		JLabel lbl = text(text);
		lbl.setIcon(icon(iconPath));
		lbl.setHorizontalTextPosition(SwingConstants.CENTER);
		return lbl;
	}

	/**
	 * The text sits to the right of the LED icon, 6 pixels away.
	 */
	private JLabel light(String text) {
		JLabel lbl = text(text);
		lbl.setIcon(icon(LED_OFF_ICON));
		lbl.setHorizontalTextPosition(SwingConstants.RIGHT);
		lbl.setIconTextGap(6);
		return lbl;
	}

	/**
	 * Replaces the whole model, dropping any earlier entries, with four entries whose shown text
	 * and value are both "0" to "3". DefaultComboBoxModel built from an array selects its first
	 * item, so "0" is selected after each call. Selecting index 3 yields value "3", which the test
	 * sees written to register 6007.
	 */
	public void setLearnedPartIO() {
		ArrayList<IOComboboxEntry> newList = new ArrayList<IOComboboxEntry>();
		for (Integer i = 0; i < 4; i++) {
			newList.add(new IOComboboxEntry(i.toString(), i.toString()));
		}
		cbxLearnedPart.setModel(new DefaultComboBoxModel<IOComboboxEntry>(newList.toArray(new IOComboboxEntry[0])));
	}

	/**
	 * The getters return the live components, so callers change what is on screen directly.
	 */
	public JLabel getLblHomeMagswitch() { return lblHomeMagswitch; }
	public JLabel getLblTurnMagswitchFullOn() { return lblTurnMagswitchFullOn; }
	public JLabel getLblTurnMagswitchFullOff() { return lblTurnMagswitchFullOff; }
	public JLabel getLblTurnMagswitchPartialOn() { return lblTurnMagswitchPartialOn; }
	public JLabel getLblRequestedPosition() { return lblRequestedPosition; }
	public JTextField getTxtMagswitchPartialOn() { return txtMagswitchPartialOn; }
	public JSlider getSliderPartialOn() { return sliderPartialOn; }
	public JLabel getLblActualPosition() { return lblActualPosition; }
	public JLabel getLblLearnedPart() { return lblLearnedPart; }
	public JComboBox<IOComboboxEntry> getCbxLearnedPart() { return cbxLearnedPart; }
	public JLabel getLblSensitivity() { return lblSensitivity; }
	public JTextField getTxtSensitivity() { return txtSensitivity; }
	public JSlider getSliderSensitivity() { return sliderSensitivity; }
	public JLabel getLblSimpleLearn() { return lblSimpleLearn; }
	public JLabel getLblMultistepLearn() { return lblMultistepLearn; }
	public JLabel getLblCancelLearn() { return lblCancelLearn; }
	public JLabel getLblLearningStep() { return lblLearningStep; }
	public JLabel getLblReadyLight() { return lblReadyLight; }
	public JLabel getLblFullOnLight() { return lblFullOnLight; }
	public JLabel getLblFullOffLight() { return lblFullOffLight; }
	public JLabel getLblPartialOnLight() { return lblPartialOnLight; }
	public JLabel getLblLearnCompleteLight() { return lblLearnCompleteLight; }
	public JLabel getLblPartPresentLight() { return lblPartPresentLight; }
	public JLabel getLblNPoleLight() { return lblNPoleLight; }
	public JLabel getLblSPoleLight() { return lblSPoleLight; }
	public JLabel getLblLearnErrorLight() { return lblLearnErrorLight; }
	public JLabel getLblCycleCountValue() { return lblCycleCountValue; }
	public JLabel getLblNPoleSensor() { return lblNPoleSensor; }
	public JLabel getLblNPoleSensorValue() { return lblNPoleSensorValue; }
	public JLabel getLblSPoleSensor() { return lblSPoleSensor; }
	public JLabel getLblSPoleSensorValue() { return lblSPoleSensorValue; }
	public JLabel getLblShowPoles() { return lblShowPoles; }
	public JLabel getLblResetReferences() { return lblResetReferences; }
	public JCheckBox getChkbxAutoHome() { return chkbxAutoHome; }
	public JTextField getTxtPollRate() { return txtPollRate; }
	public JLabel getLblError() { return lblError; }
}
